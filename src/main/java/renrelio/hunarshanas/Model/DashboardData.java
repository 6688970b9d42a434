/*
 * Holds one dashboard row that Gson reads from JSON: a service the user offers at a location and
 * sub-location, its charge, currency and charge unit, the job count and rating, and the user's
 * contact details and note. Gson writes the fields directly from the keys named in
 * @SerializedName. The getters and setters are plain pass-throughs with no checks, and a key
 * missing from the JSON leaves its field null.
 */
package renrelio.hunarshanas.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DashboardData {

    /**
     * SerID, UserID, LocID and UserSerLocID are Double here, unlike the Integer IDs of AllService,
     * so an ID sent as 12 comes back from the getter as 12.0; code that needs a whole number
     * converts it with intValue(), which drops any fraction.
     */
    @SerializedName("SerID")
    @Expose
    private Double serID;
    @SerializedName("UserID")
    @Expose
    private Double userID;
    @SerializedName("LocID")
    @Expose
    private Double locID;
    /**
     * Charges is a Double, so a JSON number maps directly, and Gson's number reading also takes a
     * quoted value such as "500" as 500.0, while non-numeric text makes the parse fail.
     */
    @SerializedName("Charges")
    @Expose
    private Double charges;
    @SerializedName("PerCharges")
    @Expose
    private String perCharges;
    @SerializedName("Currency")
    @Expose
    private String currency;
    /**
     * Jobs and SubLocID stay Integer while the other IDs are Double, so a fractional Jobs value
     * such as 2.5 makes Gson reject the record instead of storing it.
     */
    @SerializedName("Jobs")
    @Expose
    private Integer jobs;
    @SerializedName("Rating")
    @Expose
    private Double rating;
    @SerializedName("LocName")
    @Expose
    private String locName;
    @SerializedName("SerName")
    @Expose
    private String serName;
    @SerializedName("UNo")
    @Expose
    private String uNo;
    @SerializedName("Note")
    @Expose
    private String note;
    @SerializedName("UserSerLocID")
    @Expose
    private Double userSerLocID;
    @SerializedName("UImage")
    @Expose
    private String uImage;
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

    public String getSerName() {
        return serName;
    }

    public void setSerName(String serName) {
        this.serName = serName;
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

    public String getUNo() {
        return uNo;
    }

    public void setUNo(String uNo) {
        this.uNo = uNo;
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

    public Double getSerID() {
        return serID;
    }

    public void setSerID(Double serID) {
        this.serID = serID;
    }

    public Double getUserID() {
        return userID;
    }

    public void setUserID(Double userID) {
        this.userID = userID;
    }

    public Double getCharges() {
        return charges;
    }

    public void setCharges(Double charges) {
        this.charges = charges;
    }

    public Double getUserSerLocID() {
        return userSerLocID;
    }

    public void setUserSerLocID(Double userSerLocID) {
        this.userSerLocID = userSerLocID;
    }

    public Double getLocID() {
        return locID;
    }

    public void setLocID(Double locID) {
        this.locID = locID;
    }

    public String getPerCharges() {
        return perCharges;
    }

    public void setPerCharges(String perCharges) {
        this.perCharges = perCharges;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getLocName() {
        return locName;
    }

    public void setLocName(String locName) {
        this.locName = locName;
    }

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

    /**
     * Returns the Double unchanged, which is null when Rating was absent; any rounding or
     * formatting for display is left to the caller.
     */
    public Double getRating() {
        return rating;
    }

    public void setRating(Double rating) {
        this.rating = rating;
    }

    public Integer getJobs() {
        return jobs;
    }

    public void setJobs(Integer jobs) {
        this.jobs = jobs;
    }
}
