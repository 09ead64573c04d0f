package sinal.br.com.sinal.apiservices.requestmodels.accesspoints;

import com.google.gson.annotations.SerializedName;

/**
 * The new password, nested under "access_point" by UpdateAccessPointPasswordModel.
 */
public class AccessPointUpdatePasswordModel {

    /**
     * Gson omits this field from the body when it is null.
     */
    @SerializedName("password")
    String password;

    public AccessPointUpdatePasswordModel(String password) {
        this.password = password;
    }
}
