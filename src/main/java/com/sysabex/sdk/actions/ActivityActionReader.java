package com.sysabex.sdk.actions;

/**
 * Tracks an action of the activity itself, such as "activate", "back", "menu" or a volume key;
 * like TapActionReader without a point.
 */
public class ActivityActionReader extends BaseActionReader {

	private String mOrientation;

	public ActivityActionReader(String orientation) {
		mOrientation = orientation;
	}

	@Override
	protected EventTrackInfo initTrackInfo() {
		EventTrackInfo trackInfo = super.initTrackInfo();

		trackInfo.Orientation = mOrientation;

		return trackInfo;
	}

	@Override
	protected String getTrackInfoElement() {
		return "form";
	}

	@Override
	protected String getTrackInfoId() {
		return null;
	}
}
