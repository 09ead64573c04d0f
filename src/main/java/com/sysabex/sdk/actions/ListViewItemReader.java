/*
 * Tracks actions on a row inside a list view and reports the row's position in its parent list as
 * the event text.
 */
package com.sysabex.sdk.actions;

import android.view.View;
import android.widget.AbsListView;

public class ListViewItemReader extends ViewActionReader {

	public ListViewItemReader(View view) {
		super(view);
		
		mElementTag="list_item";
	}	

	@Override
	protected EventTrackInfo initTrackInfo() {
		EventTrackInfo trackInfo = super.initTrackInfo();
		
		
		// This cast relies on the direct parent being an AbsListView, which UTViewFactory checks
		// before it picks this reader.
		AbsListView lv = (AbsListView)mView.getParent();
		int position = lv.getPositionForView(mView);
		
		trackInfo.Text = "position:" + position;
		
		return trackInfo;
	}

}
