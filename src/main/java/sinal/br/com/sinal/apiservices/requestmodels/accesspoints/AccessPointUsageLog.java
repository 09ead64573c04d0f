/*
 * Carries one usage record (user id, access point id and mode), serialized by Gson with snake_case
 * keys and nested inside AccessPointUseLogRequestModel.
 */
package sinal.br.com.sinal.apiservices.requestmodels.accesspoints;

import com.google.gson.annotations.SerializedName;

public class AccessPointUsageLog {

    @SerializedName("user_id")
    long userId;
    @SerializedName("access_point_id")
    long accessPointId;
    @SerializedName("mode")
    String mode;

    public AccessPointUsageLog(long userId, long accessPointId, String mode) {
        this.userId = userId;
        this.accessPointId = accessPointId;
        this.mode = mode;
    }
}
