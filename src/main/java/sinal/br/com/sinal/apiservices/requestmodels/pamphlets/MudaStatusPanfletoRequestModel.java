/*
 * Builds a body whose only key, pamphlet, wraps the given status string as a nested
 * transmission_status field.
 */
package sinal.br.com.sinal.apiservices.requestmodels.pamphlets;

import com.google.gson.annotations.SerializedName;

public class MudaStatusPanfletoRequestModel {

	@SerializedName("pamphlet")
	PanfletoModel pamphlet;

	public MudaStatusPanfletoRequestModel(String status) {
		this.pamphlet = new PanfletoModel(status);
	}
}
