/*
 * Converts settings and package models to JSON strings and back. The same key constants are used
 * in both directions. Readers treat every key as optional and leave the model's defaults in place
 * for anything absent. Parse errors are printed rather than thrown, so callers get a possibly
 * partly filled object instead of an exception. The nested app and library objects are written by
 * the toJsonObject overloads and read back by toAppInfo and toLibInfo.
 */
package com.sysabex.common.transactions;

import com.sysabex.common.containers.ExtraDataMap;
import com.sysabex.common.models.ActivationMode;
import com.sysabex.common.models.AppInfo;
import com.sysabex.common.models.InitData;
import com.sysabex.common.models.LibraryInfo;
import com.sysabex.common.models.LockingMode;
import com.sysabex.common.models.PackageInfo;
import com.sysabex.common.utils.JSONSerializeHelper;
import com.sysabex.common.utils.StringUtils;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class TransactionConverter {

    /**
     * These keys are shared by the writers and readers, so renaming one makes earlier JSON
     * unreadable for that field.
     */
    private static final String LOCKING_MODE = "locking_mode";
    private static final String ACTIVATION_MODE = "activation_mode";
    private static final String IS_IGNORED = "is_ignored";
    private static final String APP_INFO = "app_info";
    private static final String LIB_INFO = "lib_info";
    private static final String APP_DIR = "app_dir";
    private static final String API_KEY = "api_key";
    private static final String APP_ID = "app_id";
    private static final String VERSION_NAME = "version_name";
    private static final String VERSION_CODE = "version_code";
    private static final String PACKAGE_NAME = "package_name";
    private static final String VERSION = "version";
    private static final String BUILD = "build";
    private static final String API = "api";
    private static final String TYPE = "type";
    private static final String HASH_MAP = "hash_map";

    /**
     * A null map gives null rather than "{}". Otherwise each map entry becomes one top-level JSON
     * key.
     */
    public static String toJson(ExtraDataMap extraDataMap) {
        if (extraDataMap == null) {
            return null;
        }

        JSONObject storage = new JSONObject(extraDataMap.getHashMap());
        return storage.toString();
    }

    /**
     * Null or empty input gives null. Malformed JSON gives an empty ExtraDataMap, because the map
     * is created before parsing and the error is only printed.
     */
    public static ExtraDataMap toExtraDataMap(String json) {
        if (StringUtils.isNullOrEmpty(json)) {
            return null;
        }

        ExtraDataMap extraDataMap = new ExtraDataMap();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);

            // The cast is unchecked: nested JSON values arrive as maps, lists or numbers and fail
            // only when later read as String. The HashMap cast holds because toMap builds a
            // HashMap.
            Map<String, String> map = (Map<String, String>)JSONSerializeHelper.toMap(jsonObject);
            extraDataMap.setHashMap((HashMap<String, String>)map);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return extraDataMap;
    }


    /**
     * initData and both of its modes must be non-null; a NullPointerException here is not caught
     * by the JSONException handler. Each mode is stored as its toString text, which the reader
     * passes to valueOf, so that text must equal the enum constant name.
     */
    public static String toJson(InitData initData) {

        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put(ACTIVATION_MODE, initData.getActivationMode().toString());

            jsonObject.put(LOCKING_MODE, initData.getLockingMode().toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }


    /**
     * Null or empty input gives null. Otherwise the result always starts as a default InitData, so
     * missing keys or malformed JSON leave the defaults in place.
     */
    public static InitData toInitData(String json) {

        if (StringUtils.isNullOrEmpty(json)) {
            return null;
        }

        InitData initData = new InitData();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);

            if (jsonObject.has(ACTIVATION_MODE)) {
                // An unknown or outdated name leaves that mode at its default.
                try {
                    ActivationMode activationMode = ActivationMode.valueOf(jsonObject.getString(ACTIVATION_MODE));
                    initData.setActivationMode(activationMode);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }

            // This mode is parsed on its own, so a bad activation mode does not stop the locking
            // mode from being read.
            if (jsonObject.has(LOCKING_MODE)) {
                try {
                    LockingMode lockingMode = LockingMode.valueOf(jsonObject.getString(LOCKING_MODE));
                    initData.setLockingMode(lockingMode);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return initData;
    }


    /**
     * Both modes must be non-null, as in the InitData writer. With org.json, putting a null value
     * removes the key, so a null appDir, AppInfo or LibraryInfo leaves that key out of the result.
     * The reader then keeps its default.
     */
    public static String toJson(PackageInfo packageInfo) {

        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put(ACTIVATION_MODE, packageInfo.getActivationMode().toString());

            jsonObject.put(LOCKING_MODE, packageInfo.getLockingMode().toString());

            jsonObject.put(IS_IGNORED, packageInfo.getIsIgnored());
            jsonObject.put(APP_DIR, packageInfo.getAppDir());
            jsonObject.put(APP_INFO, toJsonObject(packageInfo.getAppInfo()));
            jsonObject.put(LIB_INFO, toJsonObject(packageInfo.getLibraryInfo()));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }


    /**
     * Keys are read in a fixed order. A JSONException part way through ends the reading, and the
     * fields set so far are kept. For example, if is_ignored is not a boolean, the modes are set
     * but app_dir and both nested infos stay at their defaults.
     */
    public static PackageInfo toPackageInfo(String json) {

        if (StringUtils.isNullOrEmpty(json)) {
            return null;
        }

        PackageInfo packageInfo = new PackageInfo();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);

            if (jsonObject.has(ACTIVATION_MODE)) {
                // An unknown or outdated name leaves that mode at its default.
                try {
                    ActivationMode activationMode = ActivationMode.valueOf(jsonObject.getString(ACTIVATION_MODE));
                    packageInfo.setActivationMode(activationMode);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }

            if (jsonObject.has(LOCKING_MODE)) {
                try {
                    LockingMode lockingMode = LockingMode.valueOf(jsonObject.getString(LOCKING_MODE));
                    packageInfo.setLockingMode(lockingMode);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }

            if (jsonObject.has(IS_IGNORED))
                packageInfo.setIsIgnored(jsonObject.getBoolean(IS_IGNORED));

            if (jsonObject.has(APP_DIR))
                packageInfo.setAppDir(jsonObject.getString(APP_DIR));

            // getJSONObject throws when the value is not an object, which ends parsing at this
            // point.
            if (jsonObject.has(APP_INFO)) {
                AppInfo appInfo = toAppInfo(jsonObject.getJSONObject(APP_INFO));
                packageInfo.setAppInfo(appInfo);
            }

            if (jsonObject.has(LIB_INFO)) {
                LibraryInfo libraryInfo = toLibInfo(jsonObject.getJSONObject(LIB_INFO));
                packageInfo.setLibInfo(libraryInfo);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return packageInfo;
    }

    /**
     * Null gives null, which the package writer then drops from its output. A null getter result
     * leaves its key out.
     */
    public static JSONObject toJsonObject(AppInfo appInfo) {
        if (appInfo == null)
            return null;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(APP_ID, appInfo.getAppId());
            jsonObject.put(VERSION_NAME, appInfo.getVersionName());
            jsonObject.put(VERSION_CODE, appInfo.getVersionCode());
            jsonObject.put(API_KEY, appInfo.getApiKey());
            jsonObject.put(PACKAGE_NAME, appInfo.getPackageName());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }


    /**
     * Creates the object through its declared no-argument constructor with setAccessible, so that
     * constructor need not be public. If anything fails before construction, the result is null.
     * If it fails after construction, a partly filled AppInfo is returned.
     */
    private static AppInfo toAppInfo(JSONObject jsonObject) {
        AppInfo appInfo = null;
        if (jsonObject != null) {

            try {

                Class<?> clazz = Class.forName("com.sysabex.common.models.AppInfo");

                Constructor<?> ctor = clazz.getDeclaredConstructor();
                ctor.setAccessible(true);
                // A null varargs array means no arguments, which matches the no-argument
                // constructor.
                appInfo = (AppInfo) ctor.newInstance(null);


            if (jsonObject.has(APP_ID))
                appInfo.setAppId(jsonObject.getString(APP_ID));

            if (jsonObject.has(VERSION_NAME))
                appInfo.setVersionName(jsonObject.getString(VERSION_NAME));

            if (jsonObject.has(VERSION_CODE))
                appInfo.setVersionCode(jsonObject.getString(VERSION_CODE));

            if (jsonObject.has(API_KEY))
                appInfo.setApiKey(jsonObject.getString(API_KEY));

            if (jsonObject.has(PACKAGE_NAME))
                appInfo.setPackageName(jsonObject.getString(PACKAGE_NAME));

        } catch (Exception e) {
        e.printStackTrace();
        }
        }

        return appInfo;
    }


    /**
     * Null gives null, and a null field leaves its key out, mirroring the AppInfo writer.
     */
    public static JSONObject toJsonObject(LibraryInfo libInfo) {
        if (libInfo == null)
            return null;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(VERSION, libInfo.getVersion());
            jsonObject.put(BUILD, libInfo.getBuild());
            jsonObject.put(API, libInfo.getApi());
            jsonObject.put(TYPE, libInfo.getType());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }


    /**
     * Same reflective construction and failure rules as toAppInfo: null on early failure, a partly
     * filled object on later failure.
     */
    public static LibraryInfo toLibInfo(JSONObject jsonObject) {
        LibraryInfo libInfo = null;

        if (jsonObject != null) {

            try {

                Class<?> clazz = Class.forName("com.sysabex.common.models.LibraryInfo");

                Constructor<?> ctor = clazz.getDeclaredConstructor();
                ctor.setAccessible(true);
                libInfo = (LibraryInfo) ctor.newInstance(null);

                if (jsonObject.has(VERSION))
                    libInfo.setVersion(jsonObject.getString(VERSION));

                if (jsonObject.has(BUILD))
                    libInfo.setBuild(jsonObject.getString(BUILD));

                if (jsonObject.has(API))
                    libInfo.setApi(jsonObject.getString(API));

                if (jsonObject.has(TYPE))
                    libInfo.setType(jsonObject.getString(TYPE));

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return libInfo;
    }

    /**
     * Only static members, so no instances are allowed.
     */
    private TransactionConverter() {
    }

}
