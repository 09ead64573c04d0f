package com.sysabex.sdk.actions;

import android.widget.TextView;

import com.sysabex.sdk.model.ApiFields;

/**
 * Reader for TextView views; adds the view's text to the event.
 */
public class TextViewReader extends ViewActionReader<TextView> {

	public TextViewReader(TextView view) {
		super(view);

		mElementTag = ApiFields.TEXT_VIEW;
	}

	@Override
	protected EventTrackInfo initTrackInfo() {
		EventTrackInfo trackInfo = super.initTrackInfo();

		trackInfo.Text = String.valueOf(mView.getText());

		return trackInfo;
	}
}
