/*
 * Maps an access point JSON record from the server into the local AccessPointDBModel. Gson fills
 * the fields by their serialized names, and getAccessPoint then copies them into a fresh database
 * model. A missing user or address turns into null values instead of an exception.
 */
package sinal.br.com.sinal.apiservices.responsemodels;

import com.google.gson.annotations.SerializedName;

import sinal.br.com.sinal.apiservices.requestmodels.accesspoints.AddressAttributesModel;
import sinal.br.com.sinal.models.AccessPointDBModel;

public class AccessPointResponseModel {
	@SerializedName("id")

	public long id;

	@SerializedName("name")
	public String name;

	@SerializedName("bssid")
	public String bssid;

	@SerializedName("ssid")
	public String ssid;

	@SerializedName("password")
	public String password;

	/**
	 * Private and read only inside getAccessPoint, where just its id is taken.
	 */
	@SerializedName("user")
	private User user;

	@SerializedName("ownership_permanently_moved")
	private boolean ownershipPermanentlyMoved;

	@SerializedName("address_attributes")
	public AddressAttributesModel addressAttributes;

	@SerializedName("establishment_name")
	public String establishmentName;

	public AccessPointResponseModel(long id, String name, String bssid, String ssid, String password, User user, boolean ownershipPermanentlyMoved, AddressAttributesModel addressAttributes, String establishmentName) {
		this.id = id;
		this.name = name;
		this.bssid = bssid;
		this.ssid = ssid;
		this.password = password;
		this.user = user;
		this.ownershipPermanentlyMoved = ownershipPermanentlyMoved;
		this.addressAttributes = addressAttributes;
		this.establishmentName = establishmentName;

	}

	/**
	 * Builds a new AccessPointDBModel on each call; the server's id goes to setServerId, and name,
	 * bssid, ssid and password are copied as they are.
	 */
	public AccessPointDBModel getAccessPoint() {
		AccessPointDBModel accessPoint = new AccessPointDBModel();
		accessPoint.setServerId(this.id);
		accessPoint.setName(this.name);
		accessPoint.setBssid(this.bssid);
		accessPoint.setSsid(this.ssid);
		accessPoint.setPassword(this.password);
		// A null user gives a null advertiser registration rather than a NullPointerException.
		accessPoint.setAdvertiserRegistration(user != null ? user.id : null);
		accessPoint.setOwnershipPermanentlyMoved(ownershipPermanentlyMoved);
		accessPoint.setLatitude(addressAttributes != null ? addressAttributes.getLatitude() : null);
		// Both coordinates become null when address_attributes is absent; only the longitude is
		// passed through Double.valueOf before the setter.
		accessPoint.setLongitude(addressAttributes != null ? Double.valueOf(addressAttributes.getLongitude()) : null);

		return accessPoint;
	}
}
