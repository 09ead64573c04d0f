/*
 * Contract for objects that can turn themselves into a JSON object.
 */
package com.sysabex.common.utils;

import org.json.JSONObject;

public interface IJsonSerializable {
    JSONObject serialize();

}
