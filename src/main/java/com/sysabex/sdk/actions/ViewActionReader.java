/*
 * Base reader for actions on one view. The element is the tag set by the subclass plus the view's
 * class name, and the id is the view's resource entry name.
 */
package com.sysabex.sdk.actions;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.sysabex.sdk.utility.ActivityTracker;

public abstract class ViewActionReader<T extends View> extends BaseActionReader{
	protected T mView; 
	protected int mItemNumber;

	public ViewActionReader(T view) {
		mView = view;
	}
	
	public void setItemNumber(int itemNumber){
		mItemNumber = itemNumber;
	}

	@Override
	protected String getTrackInfoElement() {
		return mElementTag + SEPARATOR + mView.getClass().getSimpleName();
	}

	@Override
	protected String getTrackInfoId() {
		// When the view has no resource name, the id falls back to the tag plus the item number;
		// for example, "edit_text" and 3 give "edit_text3".
		String result = getResourceName();

		if (TextUtils.isEmpty(result)){
			result = mElementTag + mItemNumber;
		}
		
		return result;
	}
	
	@Override
	protected void trackAction(String action) {
		Log.i(TAG, action);
		ActivityTracker.getInstance().track(action);
	}
	
	protected String getResourceName(){
		String result = "";
		// getResourceEntryName throws for a view whose id is not a resource; the exception is
		// caught and an empty name is returned.
		try {
			result = mView.getResources().getResourceEntryName(mView.getId());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}
}
