/*
 * Records the device state at report time (network, location, free RAM and storage, battery level,
 * external power). It converts to and from a flat JSON object whose keys are the literal strings
 * in serialize and desiarialize. Crash nests one under DEVICE_ENV.
 */
package com.sysabex.common.models;

import android.text.TextUtils;

import com.sysabex.common.utils.IJsonSerializable;
import com.sysabex.common.utils.JSONSerializeHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceEnvironment implements IJsonSerializable , Serializable {

    private String _network;
    private String _location;
    /**
     * These boxed fields can stay null when a value is unknown.
     */
    private Long _freeRam;
    private Long _freeSpace;
    private Integer _batteryLevel;
    private String _externalPower;

    public String getNetwork() {
        return _network;
    }
    public void setNetwork(String network) {
        this._network = network;
    }
    public Long getFreeSpace() {
        return _freeSpace;
    }
    public void setFreeSpace(Long freeSpace) {
        this._freeSpace = freeSpace;
    }
    public int getBatteryLevel() {
        return _batteryLevel;
    }
    public void setBatteryLevel(int batteryLevel) {
        this._batteryLevel = batteryLevel;
    }
    public String getExternalPower() {
        return _externalPower;
    }
    public void setExternalPower(String externalPower) {
        this._externalPower = externalPower;
    }
    public Long getFreeRam() {
        return _freeRam;
    }
    public void setFreeRam(Long freeRam) {
        this._freeRam = freeRam;
    }
    public String getLocation() {
        return _location;
    }
    public void setLocation(String _location) {
        this._location = _location;
    }

    @Override
    public JSONObject serialize() {
        // Keys here must match the ones desiarialize reads; renaming one side loses that field on
        // the other.
        Map<String, Object> mask = new HashMap<>();
        mask.put("network", getNetwork());
        mask.put("location", getLocation());
        mask.put("free_ram", getFreeRam());
        mask.put("free_space", getFreeSpace());
        // Written as text, e.g. 57 becomes "57%"; desiarialize strips the "%" to read it back. An
        // unknown level is left out.
        mask.put("battery_level",
                _batteryLevel != null ? _batteryLevel + "%" : null);
        mask.put("external_power", getExternalPower());
        return JSONSerializeHelper.serialize(mask);
    }

    public static DeviceEnvironment desiarialize(JSONObject object) {
        DeviceEnvironment crashState = new DeviceEnvironment();
        try {
            crashState._network = JSONSerializeHelper.getString(object, "network");
            crashState._location = JSONSerializeHelper.getString(object, "location");
            crashState._freeRam = JSONSerializeHelper.getLong(object, "free_ram");
            crashState._freeSpace = JSONSerializeHelper.getLong(object, "free_space");
            crashState._externalPower = JSONSerializeHelper.getString(object, "external_power");
            // The level arrives as text, e.g. "57%" becomes 57 once the percent sign is removed.
            String batteryLevel = JSONSerializeHelper.getString(object, "battery_level");
            if (!TextUtils.isEmpty(batteryLevel)) {
                crashState._batteryLevel = Integer.parseInt(batteryLevel.replace("%", ""));
            }
        } catch (JSONException e) {
            // A JSONException keeps whatever fields were already read.
            e.printStackTrace();
        } catch (NumberFormatException e) {
            // Unparsable text such as "full" leaves the level null, while the fields read earlier
            // keep their values.
            crashState._batteryLevel = null;
        }
        return crashState;
    }
}
