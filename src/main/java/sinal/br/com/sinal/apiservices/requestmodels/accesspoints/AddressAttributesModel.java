package sinal.br.com.sinal.apiservices.requestmodels.accesspoints;

import com.google.gson.annotations.SerializedName;

/**
 * Where an access point is; a primitive, so a coordinate the JSON omits reads as 0.
 */
public class AddressAttributesModel {

    /**
     * A real 0 and an omitted coordinate read the same to callers.
     */
    @SerializedName("latitude")
    double latitude;

    @SerializedName("longitude")
    double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
