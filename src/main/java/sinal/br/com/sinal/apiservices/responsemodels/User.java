package sinal.br.com.sinal.apiservices.responsemodels;

import com.google.gson.annotations.SerializedName;

/**
 * A user as the server sends it; AccessPointResponseModel reads the id of an access point's owner.
 */
public class User {

    /**
     * A primitive, so an id the JSON omits reads as 0.
     */
    @SerializedName("id")
    long id;

    @SerializedName("email")
    String email;

    public long getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }
}
