/*
 * Wrapper holding one Advertisement under the advertisement key, so callers reach the ad through
 * getAdvertisement.
 */
package sinal.br.com.sinal.apiservices.responsemodels.pamphlet;

import com.google.gson.annotations.SerializedName;

public class Campaign {

	@SerializedName("advertisement")
	Advertisement advertisement;

	public Campaign(Advertisement advertisement) {
		this.advertisement = advertisement;
	}

	public Advertisement getAdvertisement() {
		return advertisement;
	}
}
