/*
 * Builds a tracking event for one user action and sends it out. performAction fills an
 * EventTrackInfo through initTrackInfo, which subclasses extend and which gets element and id from
 * the abstract getters. It then serializes the event to JSON and passes the string to trackAction,
 * which logs it and hands it to the ActivityTracker. setParent is optional; when set, the parent
 * activity's class name and title are added.
 */
package com.sysabex.sdk.actions;

import android.app.Activity;
import android.util.Log;

import com.sysabex.sdk.utility.ActivityTracker;

public abstract class BaseActionReader {
	protected static final String TAG = "SYSABEX";
	protected static final String SEPARATOR = ":";
	private String mAction;
	protected Activity mParent;
	
	protected String mElementTag;
	
	public void setParent(Activity parent){
		mParent = parent;
	}
	
	public void performAction(String action){
		// The action must be stored before the event is built, because initTrackInfo reads it
		// through getAction.
		setAction(action);
		performAction();
	}
	
	public void performAction(){
		EventTrackInfo trackInfo = initTrackInfo();
		String trackStr = trackInfo.serialize();
		trackAction(trackStr);
	}
	
	protected void setAction(String action) {
		this.mAction = action;
	}
	
	protected String getAction(){
		return mAction;
	}

	protected EventTrackInfo initTrackInfo() {
		EventTrackInfo trackInfo = createTrackInfo();
		trackInfo.Element = getTrackInfoElement();
		trackInfo.Id = getTrackInfoId();
		trackInfo.Action = getAction();
		
		// Without a parent the event carries no parent object.
		if (mParent != null) {
			EventTrackParent parentInfo = new EventTrackParent();
			parentInfo.Type = mParent.getClass().getSimpleName();

			if (mParent.getTitle() != null) {
				parentInfo.Title = mParent.getTitle().toString();
			}
			
			trackInfo.Parent = parentInfo;
		}
		
		return trackInfo;
	}
	
	/**
	 * Subclasses override this to return a subtype that serializes extra fields, and their
	 * initTrackInfo casts the result back to it.
	 */
	protected EventTrackInfo createTrackInfo(){
		return new EventTrackInfo();
	}
	
	protected void trackAction(String action) {
		Log.i(TAG, action);
		ActivityTracker.getInstance().track(action);
	}

	
	protected abstract String getTrackInfoElement();
	protected abstract String getTrackInfoId();

}
