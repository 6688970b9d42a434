/*
 * Holds one notification entry that Gson reads from JSON. Each entry ties a job and its numeric
 * status to a service offering, the provider's name, number and image, the location, the service
 * name and image, and a call time. Gson fills the fields straight from the keys in
 * @SerializedName; the accessors only get and set them, and a key absent from the JSON leaves its
 * field null.
 */
package renrelio.hunarshanas.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotificationsData {

    @SerializedName("JobID")
    @Expose
    private Integer jobID;
    @SerializedName("UserSerLocID")
    @Expose
    private Integer userSerLocID;
    @SerializedName("ProviderName")
    @Expose
    private String providerName;
    /**
     * JobStatus is kept as the raw Integer sent in the JSON; this class gives the numbers no
     * names, so their meaning is decided wherever the value is read.
     */
    @SerializedName("JobStatus")
    @Expose
    private Integer jobStatus;
    @SerializedName("ByID")
    @Expose
    private Integer byID;
    @SerializedName("UNo")
    @Expose
    private String uNo;
    @SerializedName("UImage")
    @Expose
    private String uImage;
    /**
     * CallTime stays a String exactly as sent, with no date parsing here, so its format is
     * whatever the JSON carries and any parsing must happen where it is read.
     */
    @SerializedName("CallTime")
    @Expose
    private String callTime;
    @SerializedName("LocName")
    @Expose
    private String locName;
    @SerializedName("SerName")
    @Expose
    private String serName;
    @SerializedName("SerImage")
    @Expose
    private String serImage;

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

    public String getLocName() {
        return locName;
    }

    public void setLocName(String locName) {
        this.locName = locName;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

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

    public Integer getJobID() {
        return jobID;
    }

    public void setJobID(Integer jobID) {
        this.jobID = jobID;
    }

    public Integer getUserSerLocID() {
        return userSerLocID;
    }

    public void setUserSerLocID(Integer userSerLocID) {
        this.userSerLocID = userSerLocID;
    }

    public String getCallTime() {
        return callTime;
    }

    public void setCallTime(String callTime) {
        this.callTime = callTime;
    }

    public Integer getByID() {
        return byID;
    }

    public void setByID(Integer byID) {
        this.byID = byID;
    }

    public Integer getJobStatus() {
        return jobStatus;
    }

    public void setJobStatus(Integer jobStatus) {
        this.jobStatus = jobStatus;
    }
}
