package sinal.br.com.sinal.apiservices.responsemodels;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of a login: the token for the Authorization header and the user it belongs to.
 */
public class LoginResponse {

    @SerializedName("access_token")
    String accessToken;

    /**
     * Null when the JSON has no "user" object, so callers reading its email or id must expect
     * that.
     */
    @SerializedName("user")
    User user;

    public String getAccessToken() {
        return accessToken;
    }

    public User getUser() {
        return user;
    }
}
