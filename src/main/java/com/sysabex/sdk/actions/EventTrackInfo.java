/*
 * Holds the fields of one tracked event and turns them into a JSON string. serialize wraps
 * getJsonObject, which subclasses extend to add keys, and returns an empty string if building
 * fails.
 */
package com.sysabex.sdk.actions;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class EventTrackInfo {
	protected String Id;
	protected String Text;
	protected String Action;
	protected String Element;
	protected EventTrackParent Parent;
	protected String Orientation;

	protected JSONObject getJsonObject() throws JSONException{
		JSONObject result = new JSONObject();
		// action and element are always put; for org.json a null value removes the key, so a null
		// action or element is left out.
		result.put("action", Action);
		
		if (!TextUtils.isEmpty(Id)){
			result.put("id", Id);
		}
		
		if (!TextUtils.isEmpty(Id)){
			result.put("text", Text);
		}
		
		if (!TextUtils.isEmpty(Orientation)){
			result.put("orientation", Orientation);
		}
		
		result.put("element", Element);
		
		// The parent is nested under "parent" as its own JSON object.
		if (Parent != null) {
			JSONObject parent = Parent.serialize();
			result.put("parent", parent);
		}
		
		return result;
	}
	
	
	protected String serialize() {
		String result = "";
		try {
			result = getJsonObject().toString();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}
}
