/*
 * Gson model for one answer that carries three lists side by side, each mapped by its serialized
 * name. A list missing from the JSON is left null rather than empty, so code that iterates these
 * lists needs a null check.
 */
package renrelio.hunarshanas.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for the answer listing every location, sub-location and service.
 */
public class ServicesLocation {

    @SerializedName("Locations")
    @Expose
    private List<Location> locations;
    @SerializedName("SubLocations")
    @Expose
    private List<SubLocation> subLocations;
    @SerializedName("Services")
    @Expose
    private List<Service> services;

    public List<Location> getLocations() {
        return locations;
    }

    public List<SubLocation> getSubLocations() {
        return subLocations;
    }

    public List<Service> getServices() {
        return services;
    }

}
