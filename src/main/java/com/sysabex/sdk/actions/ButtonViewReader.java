package com.sysabex.sdk.actions;

import android.widget.Button;

import com.sysabex.sdk.model.ApiFields;

/**
 * Reader for Button views; adds the button's text to the event.
 */
public class ButtonViewReader extends ViewActionReader<Button> {

	public ButtonViewReader(Button view) {
		super(view);

		mElementTag = ApiFields.BUTTON;
	}

	@Override
	protected EventTrackInfo initTrackInfo() {
		EventTrackInfo trackInfo = super.initTrackInfo();

		trackInfo.Text = String.valueOf(mView.getText());

		return trackInfo;
	}
}
