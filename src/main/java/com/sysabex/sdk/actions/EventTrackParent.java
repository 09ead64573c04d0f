/*
 * Holds the parent screen's type, title and id and turns them into a JSON object for a tracked
 * event; null fields are left out.
 */
package com.sysabex.sdk.actions;

import org.json.JSONObject;

public class EventTrackParent {
	public String Type;
	public String Title;
	public String Id;
	

	protected JSONObject serialize() {
		JSONObject result = new JSONObject();
		
		try {
			result.put("type", Type);
			result.put("title", Title);
			result.put("id", Id);
		} catch(Exception ex){
			ex.printStackTrace();
		}
		
		return result;
	}
}
