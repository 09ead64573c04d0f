/*
 * Request body with one key, google_access_token, holding the token string passed to the
 * constructor unchanged.
 */
package sinal.br.com.sinal.apiservices.requestmodels.user;

import com.google.gson.annotations.SerializedName;

public class GoogleAuthentication {
	@SerializedName("google_access_token")
	String googleAccessToken;

	public GoogleAuthentication(String googleAccessToken) {
		this.googleAccessToken = googleAccessToken;
	}
}
