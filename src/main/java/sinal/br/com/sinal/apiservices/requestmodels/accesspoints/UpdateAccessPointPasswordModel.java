/*
 * Wraps password update data under the access_point key, forming the body that
 * SinalApi.updateAccessPointPassword sends by PATCH.
 */
package sinal.br.com.sinal.apiservices.requestmodels.accesspoints;

import com.google.gson.annotations.SerializedName;

public class UpdateAccessPointPasswordModel {

    @SerializedName("access_point")
    AccessPointUpdatePasswordModel accessPoint;

    public UpdateAccessPointPasswordModel(AccessPointUpdatePasswordModel accessPoint) {
        this.accessPoint = accessPoint;
    }
}
