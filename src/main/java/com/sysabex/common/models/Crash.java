/*
 * Carries one crash report: identifiers (requirement, user, app id, API key, access token), the
 * stack trace, a creation time, device state and extra tags. serialize turns it into a JSON object
 * under ApiField keys, with the stack trace Base64-encoded and the DeviceEnvironment nested;
 * desiarialize rebuilds an instance from such an object and reverses the encoding. It is filled
 * either by the full constructor or by getEmpty followed by the setters.
 */
package com.sysabex.common.models;

import android.text.TextUtils;
import android.util.Base64;

import com.sysabex.common.containers.ExtraDataMap;
import com.sysabex.common.utils.IJsonSerializable;
import com.sysabex.common.utils.JSONSerializeHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Crash implements IJsonSerializable, Serializable {

    private Long mRid;
    private Long mUid;
    private String mApiKey;
    private String mAccessToken;
    private String mAppId;
    private String mExceptionMessage;
    private String mExceptionStackTrace;
    private DeviceEnvironment mState;
    private long mCreatedAt;
    /**
     * Set by setLogCat and read by getLogCat, but neither serialize nor desiarialize touches it;
     * the exception message is likewise left out of the JSON.
     */
    private String mLogCat;
    private ExtraDataMap mExtraDataMap;

    /**
     * Returns an instance with every field null or zero, to be filled in through the setters.
     */
    public static Crash getEmpty() {
        return new Crash();
    }

    /**
     * The device state, message, stack trace and logcat are not parameters here and stay null
     * until their setters run.
     */
    public Crash(Long rid, Long uid, String apiKey, String appId, String accessToken, long time, ExtraDataMap extraDataContainer) {
        mRid = rid;
        mUid = uid;
        mApiKey = apiKey;
        mAccessToken = accessToken;
        mAppId = appId;
        mCreatedAt = time;
        mExtraDataMap = extraDataContainer;
    }

    public void setCurrentRequirementId(long reqId) {
        mRid = reqId;
    }

    public void setUserId(long userId) {
        mUid = userId;
    }

    public void setApiKey(String apiKey) {
        mApiKey = apiKey;
    }

    public void setAppId(String appID) {
        mAppId = appID;
    }

    public void setAccessToken(String token) {
        mAccessToken = token;
    }

    public void setTime(long value) {
        mCreatedAt = value;
    }

    private Crash() {
    }

    public void setState(DeviceEnvironment state) {
        mState = state;
    }

    public DeviceEnvironment getState() {
        return mState;
    }

    public void setMessage(String message) {
        mExceptionMessage = message;
    }

    public void setStackTrace(String stackTrace) {
        mExceptionStackTrace = stackTrace;
    }

    public void setLogCat(String logCat) {
        mLogCat = logCat;
    }

    public String getExceptionMessage() {
        return mExceptionMessage;
    }

    public String getExceptionStackTrace() {
        return mExceptionStackTrace;
    }

    public Long getRid() {
        return mRid;
    }

    public Long getUid() {
        return mUid;
    }

    public String getApiKey() {
        return mApiKey;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public long getTime() {
        return mCreatedAt;
    }

    public String getLogCat() {
        return mLogCat;
    }

    @Override
    public String toString() {
        // serialize uses this as the log payload, so a crash without a stack trace is written as
        // an encoded empty string.
        return mExceptionStackTrace != null ? mExceptionStackTrace : "";
    }

    @Override
    public JSONObject serialize() {
        // Collects the plain fields first so JSONSerializeHelper builds the object in one step;
        // the nested device state is added to the result afterwards.
        Map<String, Object> mask = new HashMap<>();
        mask.put(ApiField.ACCESS_TOKEN, mAccessToken);
        mask.put(ApiField.API_KEY, mApiKey);
        String message =
                toString();
        // Base64.DEFAULT inserts line breaks; decode uses the same flag, so both sides must change
        // together.
        message = Base64.encodeToString(message.getBytes(), Base64.DEFAULT);
        mask.put(ApiField.LOG, message);
        mask.put(ApiField.USER_ID, mUid);
        mask.put(ApiField.REQUIREMENT_ID, mRid);
        mask.put(ApiField.APP_ID, mAppId);
        mask.put(ApiField.ACTION_TIME, mCreatedAt);
        // Extras are written only when both the map and its backing HashMap exist; otherwise the
        // key is absent.
        if (mExtraDataMap != null && mExtraDataMap.getHashMap() != null) {
            mask.put(ApiField.EXTRA, new JSONObject(mExtraDataMap.getHashMap()));
        }

        JSONObject crash = JSONSerializeHelper.serialize(mask);

        try {
            // A JSONException here drops only the device state; the rest of the object is still
            // returned.
            if (mState != null) {
                crash.put(ApiField.DEVICE_ENV, mState.serialize());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return crash;
    }

    public static Crash desiarialize(JSONObject object) {
        Crash crash = new Crash();

        try {
            crash.mAccessToken = JSONSerializeHelper.getString(object, ApiField.ACCESS_TOKEN);
            crash.mApiKey = JSONSerializeHelper.getString(object, ApiField.API_KEY);
            String encodedLog = JSONSerializeHelper.getString(object, ApiField.LOG);
            if (!TextUtils.isEmpty(encodedLog)) {
                // Decodes with the same flag and the platform charset that serialize used through
                // getBytes, so the text round-trips.
                crash.mExceptionStackTrace = new String(Base64.decode(encodedLog, Base64.DEFAULT));
            }
            crash.mAppId = JSONSerializeHelper.getString(object, ApiField.APP_ID);
            crash.mUid = JSONSerializeHelper.getLong(object, ApiField.USER_ID);
            crash.mRid = JSONSerializeHelper.getLong(object, ApiField.REQUIREMENT_ID);
            crash.mCreatedAt = JSONSerializeHelper.getLong(object, ApiField.ACTION_TIME);

            JSONObject jsState = JSONSerializeHelper.getJSONObject(object, ApiField.DEVICE_ENV);
            if (jsState != null) {
                crash.mState = DeviceEnvironment.desiarialize(jsState);
            }

            JSONObject jsTags = JSONSerializeHelper.getJSONObject(object, ApiField.EXTRA);
            if (jsTags != null) {
                // Each extra is read back as a string under its original key into a fresh
                // ExtraDataMap.
                Iterator<String> keys = jsTags.keys();
                crash.mExtraDataMap = new ExtraDataMap();
                while (keys.hasNext()) {
                    String key = keys.next();
                    crash.mExtraDataMap.add(key, jsTags.getString(key));
                }
            }
        } catch (JSONException e) {
            // A JSONException keeps the fields read so far and returns the partly filled crash.
            e.printStackTrace();
        } catch (Exception e) {
            // Any other exception discards the object, so callers must handle a null result.
            crash = null;
        }
        return crash;
    }

    public void setExtraDataMap(ExtraDataMap extraDataMap) {
        this.mExtraDataMap = extraDataMap;
    }
}
