/*
 * Gson request body for one access point: the constructor sets all four fields, and Gson writes
 * each one under its SerializedName key when the enclosing model is serialized.
 */
package sinal.br.com.sinal.apiservices.requestmodels.accesspoints;

import com.google.gson.annotations.SerializedName;

/**
 * The access point fields of the create body, nested under "access_point".
 */
public class AccessPointModel {

    @SerializedName("name")
    String name;

    @SerializedName("ssid")
    String ssid;

    @SerializedName("bssid")
    String bssid;

    @SerializedName("password")
    String password;

    public AccessPointModel(String name, String ssid, String bssid, String password) {
        this.name = name;
        this.ssid = ssid;
        this.bssid = bssid;
        this.password = password;
    }
}
