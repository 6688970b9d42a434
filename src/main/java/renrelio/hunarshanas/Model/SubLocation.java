/*
 * Maps one sub-location entry from JSON, linking a sub-location ID and name to its parent LocID.
 */
package renrelio.hunarshanas.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubLocation {

    /**
     * The IDs are primitive int, so a missing or null SubLocID or LocID leaves 0 rather than null,
     * and that 0 cannot be told apart from a real ID of zero.
     */
    @SerializedName("SubLocID")
    @Expose
    private int subLocID;
    @SerializedName("LocID")
    @Expose
    private int locID;
    @SerializedName("SubLocName")
    @Expose
    private String subLocName;

    public int getSubLocID() {
        return subLocID;
    }

    public void setSubLocID(int subLocID) {
        this.subLocID = subLocID;
    }

    public int getLocID() {
        return locID;
    }

    public void setLocID(int locID) {
        this.locID = locID;
    }

    public String getSubLocName() {
        return subLocName;
    }

    public void setSubLocName(String subLocName) {
        this.subLocName = subLocName;
    }

}
