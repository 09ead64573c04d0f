/*
 * Builds a scroll event from a start point, the screen orientation and the scroll deltas. The
 * constructor turns dX and dY into one of four slide directions and sets the action to scroll.
 * initTrackInfo then fills the ScrollEventTrackInfo returned by createTrackInfo, whose JSON adds
 * direction and start_point to the base keys.
 */
package com.sysabex.sdk.actions;

import android.graphics.Point;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScrollActionReader extends BaseActionReader {
	private final String SLIDE_UP = "slide_up";
	private final String SLIDE_DOWN = "slide_down";
	private final String SLIDE_RIGHT = "slide_right";
	private final String SLIDE_LEFT = "slide_left";

	private String mOrientation;
	private Point mPoint;
	private String mDirection;

	public ScrollActionReader(Point point, String orientation, float dX, float dY) {
		mOrientation = orientation;
		
		setDirection(dX, dY);

		mPoint = point;

		setAction(Action.SCROLL);
	}
	
	@Override
	protected String getTrackInfoElement() {
		return "form";
	}

	@Override
	protected String getTrackInfoId() {
		return null;
	}

	/**
	 * The larger absolute delta picks the axis, and a tie counts as vertical. A positive delta
	 * maps to slide_left or slide_up. For example, dX=-30, dY=10 gives slide_right, dX=5, dY=5
	 * gives slide_up, and zero deltas give slide_down.
	 */
	private void setDirection(float dX, float dY) {
		boolean isHorisontalScroll = false;
		float diff_scroll_x = Math.abs(dX);
		float diff_scroll_y = Math.abs(dY);
		if (diff_scroll_x > diff_scroll_y) {
			isHorisontalScroll = true;
		}

		if (isHorisontalScroll) {
			if (dX > 0) {
				mDirection = SLIDE_LEFT;
			} else {
				mDirection = SLIDE_RIGHT;
			}
		} else {
			if (dY > 0) {
				mDirection = SLIDE_UP;
			} else {
				mDirection = SLIDE_DOWN;
			}
		}
	}

	@Override
	protected EventTrackInfo createTrackInfo() {
		return new ScrollEventTrackInfo();
	}

	@Override
	protected EventTrackInfo initTrackInfo() {
		// The cast holds because createTrackInfo returns this subtype.
		ScrollEventTrackInfo  trackInfo = (ScrollEventTrackInfo) super.initTrackInfo();
		
		trackInfo.Orientation = mOrientation;

		trackInfo.Direction = mDirection;

		trackInfo.Point = mPoint;

		return trackInfo;
	}

	protected class ScrollEventTrackInfo extends EventTrackInfo {
		protected Point Point;
		protected String Direction;
		@Override
		protected JSONObject getJsonObject() throws JSONException {
			JSONObject result = super.getJsonObject();
			
			if (this.Direction != null){
				result.put("direction", this.Direction );
			}
			
			if (this.Point != null){
				// The point is written as a two-element array [x, y].
				JSONArray point = new JSONArray();
				point.put(Point.x);
				point.put(Point.y);
				result.put("start_point", point);
			}
			
			return result;
		}
	}
}
