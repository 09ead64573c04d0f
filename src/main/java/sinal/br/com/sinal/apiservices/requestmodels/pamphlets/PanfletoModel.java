/*
 * Package-private nested object for the status-change body; Gson writes its one string under
 * transmission_status.
 */
package sinal.br.com.sinal.apiservices.requestmodels.pamphlets;

import com.google.gson.annotations.SerializedName;

class PanfletoModel {

	@SerializedName("transmission_status")
	String transmissionStatus;

	public PanfletoModel(String status) {
		this.transmissionStatus = status;
	}
}
