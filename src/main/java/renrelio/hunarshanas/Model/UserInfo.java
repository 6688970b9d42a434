/*
 * Holds a user's profile as Gson reads it from JSON: ID, full name, number, email, image and note,
 * plus the user's average rating and total job count, with plain accessors over each field.
 */
package renrelio.hunarshanas.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserInfo {

    @SerializedName("Note")
    @Expose
    private String note;
    @SerializedName("UImage")
    @Expose
    private String uImage;
    @SerializedName("Email")
    @Expose
    private String email;
    /**
     * UserID is a Double, so an ID of 42 comes back as 42.0, and intValue() is needed where an int
     * is expected.
     */
    @SerializedName("UserID")
    @Expose
    private Double userID;
    @SerializedName("UNo")
    @Expose
    private String uNo;
    @SerializedName("FullName")
    @Expose
    private String fullName;
    /**
     * Here AvgRatings is a Float and AllJobs an Integer, whereas AllService keeps the same two
     * keys as Strings; values taken from one class need converting before they go into the other.
     */
    @SerializedName("AvgRatings")
    @Expose
    private Float avgRatings;
    @SerializedName("AllJobs")
    @Expose
    private Integer allJobs;

    public Double getUserID() {
        return userID;
    }

    public void setUserID(Double userID) {
        this.userID = userID;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getUNo() {
        return uNo;
    }

    public void setUNo(String uNo) {
        this.uNo = uNo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUImage() {
        return uImage;
    }

    public void setUImage(String uImage) {
        this.uImage = uImage;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Float getAvgRatings() {
        return avgRatings;
    }

    public void setAvgRatings(Float avgRatings) {
        this.avgRatings = avgRatings;
    }

    public Integer getAllJobs() {
        return allJobs;
    }

    public void setAllJobs(Integer allJobs) {
        this.allJobs = allJobs;
    }

}
