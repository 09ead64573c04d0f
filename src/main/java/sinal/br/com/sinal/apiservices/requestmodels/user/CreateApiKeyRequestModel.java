/*
 * Holds the email and password that Gson writes as a flat JSON object, stored exactly as passed
 * in.
 */
package sinal.br.com.sinal.apiservices.requestmodels.user;

import com.google.gson.annotations.SerializedName;

public class CreateApiKeyRequestModel {

	@SerializedName("email")
	String email;

	@SerializedName("password")
	String password;

	public CreateApiKeyRequestModel(String email, String password) {
		this.email = email;
		this.password = password;
	}
}
