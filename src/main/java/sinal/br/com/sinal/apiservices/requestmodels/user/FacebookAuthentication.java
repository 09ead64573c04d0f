/*
 * Request body with one key, facebook_access_token, holding the token string passed to the
 * constructor unchanged.
 */
package sinal.br.com.sinal.apiservices.requestmodels.user;

import com.google.gson.annotations.SerializedName;

public class FacebookAuthentication {
	@SerializedName("facebook_access_token")
	String facebookAccessToken;

	public FacebookAuthentication(String facebookAccessToken) {
		this.facebookAccessToken = facebookAccessToken;
	}
}
