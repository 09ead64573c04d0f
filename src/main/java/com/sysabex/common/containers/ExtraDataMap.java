package com.sysabex.common.containers;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Extra key-value pairs that the app adds to a crash or an issue before it is sent.
 */
public class ExtraDataMap implements Serializable {

    private HashMap<String, String> mHashMap = new HashMap<String, String>();

    public void add(String key, String value) {
        mHashMap.put(key, value);
    }

    public HashMap<String, String> getHashMap() {
        return mHashMap;
    }

    public void setHashMap(HashMap<String, String> hashMap) {
        mHashMap = hashMap;
    }
}
