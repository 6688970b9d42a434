/*
 * Holds one review that Gson reads from JSON: the job it belongs to, a review date kept as text, a
 * numeric rating, the review body, and the reviewer's name and image, with plain accessors over
 * the fields.
 */
package renrelio.hunarshanas.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Review {
    /**
     * JobID and Rating are Float, so an ID of 7 is read as 7.0f; a float keeps whole numbers exact
     * only up to 16,777,216, and larger values round to a nearby float.
     */
    @SerializedName("JobID")
    @Expose
    private Float jobID;
    @SerializedName("RevDate")
    @Expose
    private String revDate;
    @SerializedName("Rating")
    @Expose
    private Float rating;
    @SerializedName("Review")
    @Expose
    private String review;
    @SerializedName("UserName")
    @Expose
    private String userName;
    @SerializedName("UImage")
    @Expose
    private String uImage;

    public Float getJobID() {
        return jobID;
    }

    public void setJobID(Float jobID) {
        this.jobID = jobID;
    }

    public String getRevDate() {
        return revDate;
    }

    public void setRevDate(String revDate) {
        this.revDate = revDate;
    }

    public Float getRating() {
        return rating;
    }

    public void setRating(Float rating) {
        this.rating = rating;
    }

    public String getReview() {
        return review;
    }

    public void setReview(String review) {
        this.review = review;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUImage() {
        return uImage;
    }

    public void setUImage(String uImage) {
        this.uImage = uImage;
    }
}
