/*
 * Wraps a UserServicesModel under a top-level user key, so the JSON body nests that object's
 * fields.
 */
package sinal.br.com.sinal.apiservices.requestmodels.user;

import com.google.gson.annotations.SerializedName;

public class CreateUserRequestModel {

	@SerializedName("user")
	UserServicesModel user;

	public CreateUserRequestModel(UserServicesModel user) {
		this.user = user;
	}
}
