/*
 * Holds one service-listing record that Gson parses from JSON. Each record pairs a service (name,
 * image, charges) with the user offering it, the location and sub-location it covers, and that
 * user's job count and rating. Gson fills the private fields straight from the JSON keys named in
 * each @SerializedName, so the getters and setters play no part in parsing and only serve code
 * that reads or builds a record by hand. No field is checked or given a default: a key absent from
 * the JSON leaves its field null.
 */
package renrelio.hunarshanas.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * With no declared constructor, the implicit no-argument one is used, and every field starts as
 * null until Gson or a setter assigns it.
 */
public class AllService {

    @SerializedName("SerID")
    @Expose
    private Integer serID;
    /**
     * SerID, UserID, LocID, UserSerID, UserSerLocID and SubLocID are Integer: Gson reads a JSON
     * value of 3.0 as 3, but a value with a real fraction such as 3.5 makes parsing of the whole
     * record fail.
     */
    @SerializedName("UserID")
    @Expose
    private Integer userID;
    @SerializedName("LocID")
    @Expose
    private Integer locID;
    @SerializedName("UserSerID")
    @Expose
    private Integer userSerID;
    /**
     * AllJobs, AvgRatings, Rating, PerCharges and Charges are kept as String; Gson's String
     * adapter also accepts a JSON number, so "AvgRatings": 4.5 arrives as the text "4.5" and must
     * be parsed before any arithmetic.
     */
    @SerializedName("AllJobs")
    @Expose
    private String allJobs;
    @SerializedName("AvgRatings")
    @Expose
    private String avgRatings;
    @SerializedName("Rating")
    @Expose
    private String rating;
    @SerializedName("UserSerLocID")
    @Expose
    private Integer userSerLocID;
    @SerializedName("PerCharges")
    @Expose
    private String perCharges;
    @SerializedName("Currency")
    @Expose
    private String currency;
    @SerializedName("Charges")
    @Expose
    private String charges;
    @SerializedName("SerImage")
    @Expose
    private String serImage;
    @SerializedName("SerName")
    @Expose
    private String serName;
    @SerializedName("LocName")
    @Expose
    private String locName;
    @SerializedName("UNo")
    @Expose
    private String uNo;
    @SerializedName("UImage")
    @Expose
    private String uImage;
    @SerializedName("Note")
    @Expose
    private String note;
    @SerializedName("Email")
    @Expose
    private String email;
    @SerializedName("FullName")
    @Expose
    private String fullName;
    @SerializedName("SubLocName")
    @Expose
    private String subLocName;
    @SerializedName("SubLocID")
    @Expose
    private Integer subLocID;

    public Integer getSubLocID() {
        return subLocID;
    }

    public void setSubLocID(Integer subLocID) {
        this.subLocID = subLocID;
    }

    public String getSubLocName() {
        return subLocName;
    }

    public void setSubLocName(String subLocName) {
        this.subLocName = subLocName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * The accessors are spelled getUImage/setUImage for the field uImage; Gson maps "UImage"
     * through the annotation on the field, so renaming the accessors does not affect parsing.
     */
    public String getUImage() {
        return uImage;
    }

    public void setUImage(String uImage) {
        this.uImage = uImage;
    }

    public String getUNo() {
        return uNo;
    }

    public void setUNo(String uNo) {
        this.uNo = uNo;
    }

    public String getLocName() {
        return locName;
    }

    public void setLocName(String locName) {
        this.locName = locName;
    }

    public String getSerName() {
        return serName;
    }

    public void setSerName(String serName) {
        this.serName = serName;
    }

    public String getSerImage() {
        return serImage;
    }

    public void setSerImage(String serImage) {
        this.serImage = serImage;
    }

    public String getCharges() {
        return charges;
    }

    public void setCharges(String charges) {
        this.charges = charges;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getPerCharges() {
        return perCharges;
    }

    public void setPerCharges(String perCharges) {
        this.perCharges = perCharges;
    }

    public Integer getUserSerLocID() {
        return userSerLocID;
    }

    public void setUserSerLocID(Integer userSerLocID) {
        this.userSerLocID = userSerLocID;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getAvgRatings() {
        return avgRatings;
    }

    public void setAvgRatings(String avgRatings) {
        this.avgRatings = avgRatings;
    }

    public String getAllJobs() {
        return allJobs;
    }

    public void setAllJobs(String allJobs) {
        this.allJobs = allJobs;
    }

    public Integer getUserSerID() {
        return userSerID;
    }

    public void setUserSerID(Integer userSerID) {
        this.userSerID = userSerID;
    }

    public Integer getLocID() {
        return locID;
    }

    public void setLocID(Integer locID) {
        this.locID = locID;
    }

    public Integer getUserID() {
        return userID;
    }

    public void setUserID(Integer userID) {
        this.userID = userID;
    }

    /**
     * Returns the boxed Integer as stored; unboxing it into an int when SerID was missing from the
     * JSON throws NullPointerException.
     */
    public Integer getSerID() {
        return serID;
    }

    public void setSerID(Integer serID) {
        this.serID = serID;
    }

}
