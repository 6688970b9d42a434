/*
 * Holds one row of a per-service listing that Gson reads from JSON. Each row carries the service,
 * the charge amount with its type and currency, the location and sub-location, the job count and
 * rating, and the provider's name, number, image and note. Gson fills the fields from the keys in
 * @SerializedName, and the accessors are plain pass-throughs. Numeric IDs come as Double or Float
 * depending on the field, and absent keys leave nulls.
 */
package renrelio.hunarshanas.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServiceWiseData {

    @SerializedName("SerID")
    @Expose
    private Double serID;
    /**
     * UserSerLocID is a Float while SerID, UserID, LocID and SubLocID are Double; Float.equals on
     * a Double is always false, so convert both to one type before comparing, and note that a
     * Float rounds above 16,777,216.
     */
    @SerializedName("UserSerLocID")
    @Expose
    private Float userSerLocID;
    @SerializedName("UserID")
    @Expose
    private Double userID;
    @SerializedName("Note")
    @Expose
    private String note;
    /**
     * The JSON key is "CAmount" but the accessors are getcAmount/setcAmount; Gson binds through
     * the field's annotation, so the spelling of the accessors has no effect on parsing.
     */
    @SerializedName("CAmount")
    @Expose
    private Float cAmount;
    @SerializedName("ChargesType")
    @Expose
    private String chargesType;
    @SerializedName("Currency")
    @Expose
    private String currency;
    @SerializedName("LocID")
    @Expose
    private Double locID;
    @SerializedName("LocName")
    @Expose
    private String locName;
    @SerializedName("SubLocID")
    @Expose
    private Double subLocID;
    @SerializedName("SubLocName")
    @Expose
    private String subLocName;
    @SerializedName("Jobs")
    @Expose
    private Integer jobs;
    @SerializedName("Rating")
    @Expose
    private Double rating;
    @SerializedName("SerName")
    @Expose
    private String serName;
    /**
     * UImage is declared as Object, so Gson picks the runtime type from the JSON value: a string
     * arrives as String, a number as Double, an object as a map and JSON null as null; check the
     * type, for example with instanceof String, before casting.
     */
    @SerializedName("UImage")
    @Expose
    private Object uImage;
    @SerializedName("UNo")
    @Expose
    private String uNo;
    @SerializedName("FullName")
    @Expose
    private String fullName;

    public Float getcAmount() {
        return cAmount;
    }

    public void setcAmount(Float cAmount) {
        this.cAmount = cAmount;
    }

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

    public String getUNo() {
        return uNo;
    }

    public void setUNo(String uNo) {
        this.uNo = uNo;
    }

    public Object getUImage() {
        return uImage;
    }

    public void setUImage(Object uImage) {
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

    public Float getUserSerLocID() {
        return userSerLocID;
    }

    public void setUserSerLocID(Float userSerLocID) {
        this.userSerLocID = userSerLocID;
    }

    public String getChargesType() {
        return chargesType;
    }

    public void setChargesType(String chargesType) {
        this.chargesType = chargesType;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public Double getLocID() {
        return locID;
    }

    public void setLocID(Double locID) {
        this.locID = locID;
    }

    public String getLocName() {
        return locName;
    }

    public void setLocName(String locName) {
        this.locName = locName;
    }

    public Double getSubLocID() {
        return subLocID;
    }

    public void setSubLocID(Double subLocID) {
        this.subLocID = subLocID;
    }

    public String getSubLocName() {
        return subLocName;
    }

    public void setSubLocName(String subLocName) {
        this.subLocName = subLocName;
    }

    public Integer getJobs() {
        return jobs;
    }

    public void setJobs(Integer jobs) {
        this.jobs = jobs;
    }

    public Double getRating() {
        return rating;
    }

    public void setRating(Double rating) {
        this.rating = rating;
    }

}
