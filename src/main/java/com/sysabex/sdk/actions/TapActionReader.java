/*
 * Builds a tap event on the screen as a whole: element "form", no id, plus the orientation and the
 * tap point, which is written as an [x, y] array under "point". The constructor sets no action, so
 * it comes from performAction(String).
 */
package com.sysabex.sdk.actions;

import android.graphics.Point;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TapActionReader extends BaseActionReader {

	private String mOrientation;
	private Point mPoint;

	public TapActionReader(String orientation, Point point) {
		mOrientation = orientation;
		mPoint = point;
	}

	@Override
	protected EventTrackInfo initTrackInfo() {
		// This cast relies on createTrackInfo returning a TapEventTrackInfo, so the two overrides
		// must change together.
		TapEventTrackInfo  trackInfo = (TapEventTrackInfo) super.initTrackInfo();
		
		trackInfo.Orientation = mOrientation;
		trackInfo.Point = mPoint;

		return trackInfo;
	}
	
	@Override
	protected EventTrackInfo createTrackInfo() {
		return new TapEventTrackInfo();
	}

	@Override
	protected String getTrackInfoElement() {
		return "form";
	}

	@Override
	protected String getTrackInfoId() {
		// A null id leaves the "id" key out of the JSON.
		return null;
	}
	

	protected class TapEventTrackInfo extends EventTrackInfo {
		protected Point Point;
		
		@Override
		protected JSONObject getJsonObject() throws JSONException {
			JSONObject result = super.getJsonObject();
			
			if (this.Point != null){
				JSONArray point = new JSONArray();
				point.put(Point.x);
				point.put(Point.y);
				result.put("point", point);
			}
			
			return result;
		}
	}

}
