package renrelio.hunarshanas.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one service category. The selection flag is not part of the JSON; the add
 * services cards keep it here, and it is false until a card is ticked.
 */
public class Service {

    @SerializedName("SerID")
    @Expose
    private Integer serID;
    @SerializedName("SerName")
    @Expose
    private String serName;
    @SerializedName("SerImage")
    @Expose
    private String serImage;
    private boolean selected;

    public Integer getSerID() {
        return serID;
    }

    public String getSerName() {
        return serName;
    }

    public String getSerImage() {
        return serImage;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
