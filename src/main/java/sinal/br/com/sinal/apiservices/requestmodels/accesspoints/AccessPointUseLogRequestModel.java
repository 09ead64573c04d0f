/*
 * Wraps a usage log under the access_points_usage_log key, giving the JSON body that
 * SinalApi.accessPointUseLog posts.
 */
package sinal.br.com.sinal.apiservices.requestmodels.accesspoints;

import com.google.gson.annotations.SerializedName;

public class AccessPointUseLogRequestModel {

    @SerializedName("access_points_usage_log")
    AccessPointUsageLog accessPointUsageLog;

    public AccessPointUseLogRequestModel(AccessPointUsageLog accessPointUsageLog) {
        this.accessPointUsageLog = accessPointUsageLog;
    }
}
