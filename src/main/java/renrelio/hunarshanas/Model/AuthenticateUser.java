package renrelio.hunarshanas.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one element of the authentication answer. "true" means the number is known.
 */
public class AuthenticateUser {

    @SerializedName("Response")
    @Expose
    private String response;

    public String getResponse() {
        return response;
    }

}
