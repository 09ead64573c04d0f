/*
 * Wraps an access point under the access_point key as the body that SinalApi.createAcessPoint
 * posts.
 */
package sinal.br.com.sinal.apiservices.requestmodels.accesspoints;

import com.google.gson.annotations.SerializedName;

public class CreateAccessPointRequestModel {

    @SerializedName("access_point")
    AccessPointModel accessPoint;

    public CreateAccessPointRequestModel(AccessPointModel accessPoint) {
        this.accessPoint = accessPoint;
    }
}
