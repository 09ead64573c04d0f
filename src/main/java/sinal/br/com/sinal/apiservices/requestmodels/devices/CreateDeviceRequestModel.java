/*
 * Carries a device registration body for Gson: the token and uuid strings as given, plus a numeric
 * id written under user_id as a JSON number.
 */
package sinal.br.com.sinal.apiservices.requestmodels.devices;

import com.google.gson.annotations.SerializedName;

public class CreateDeviceRequestModel {

	@SerializedName("token")
	String token;

	@SerializedName("uuid")
	String uuid;

	@SerializedName("user_id")
	long userId;

	public CreateDeviceRequestModel(String token, String uuid, long userId) {
		this.token = token;
		this.uuid = uuid;
		this.userId = userId;
	}
}
