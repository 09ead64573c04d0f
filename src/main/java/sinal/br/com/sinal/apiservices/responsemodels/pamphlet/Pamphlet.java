/*
 * One pamphlet entry: its server id, the Campaign holding the advertisement content, and a
 * transmission_status string. It is the element type of PamphletsArray.items.
 */
package sinal.br.com.sinal.apiservices.responsemodels.pamphlet;

import com.google.gson.annotations.SerializedName;

public class Pamphlet {

	@SerializedName("id")
	long id;

	@SerializedName("campaign")
	Campaign campaign;

	@SerializedName("transmission_status")
	String transmissionStatus;

	public Pamphlet(long id, Campaign campaign, String transmissionStatus) {
		this.id = id;
		this.campaign = campaign;
		this.transmissionStatus = transmissionStatus;
	}

	public Campaign getCampaign() {
		return campaign;
	}

	public long getId() {
		return id;
	}

	public String getTransmissionStatus() {
		return transmissionStatus;
	}
}
