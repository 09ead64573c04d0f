package sinal.br.com.sinal.apiservices.requestmodels.user;

import com.google.gson.annotations.SerializedName;

/**
 * The user fields of the sign-up body, nested under "user" by CreateUserRequestModel.
 */
public class UserServicesModel {

    @SerializedName("email")
    String email;

    @SerializedName("password")
    String password;

    @SerializedName("password_confirmation")
    String passwordConfirmation;

    /**
     * Stores the three values as given, with no check for emptiness and no check that the
     * confirmation matches.
     */
    public UserServicesModel(String email, String password, String passwordConfirmation) {
        this.email = email;
        this.password = password;
        this.passwordConfirmation = passwordConfirmation;
    }
}
