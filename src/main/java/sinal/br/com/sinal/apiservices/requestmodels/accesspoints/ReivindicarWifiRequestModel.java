/*
 * Holds a code sent as requirement_code in the body that SinalApi.reivindicarPontoDeAcesso posts
 * to secure_requirements.json.
 */
package sinal.br.com.sinal.apiservices.requestmodels.accesspoints;

import com.google.gson.annotations.SerializedName;

public class ReivindicarWifiRequestModel {

    @SerializedName("requirement_code")
    String requirementCode;

    public ReivindicarWifiRequestModel(String requirementCode) {
        this.requirementCode = requirementCode;
    }
}
