package renrelio.hunarshanas.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for one location. AllServices holds the user's own services there and is absent
 * from the plain locations list.
 */
public class Location {

    @SerializedName("LocID")
    @Expose
    private Integer locID;
    @SerializedName("LocName")
    @Expose
    private String locName;
    @SerializedName("AllServices")
    @Expose
    private List<AllService> allServices;

    public Integer getLocID() {
        return locID;
    }

    public String getLocName() {
        return locName;
    }

    public List<AllService> getAllServices() {
        return allServices;
    }

}
