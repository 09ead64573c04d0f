package com.sysabex.sdk.actions;

import android.widget.CompoundButton;

import com.sysabex.sdk.model.ApiFields;

/**
 * Reader for check boxes and other compound buttons; adds the checked state, read after the host
 * has handled the touch, to the event.
 */
public class CompoundButtonViewReader extends ViewActionReader<CompoundButton> {

	public CompoundButtonViewReader(CompoundButton view) {
		super(view);

		mElementTag = ApiFields.CHECK_BOX;
	}

	@Override
	protected EventTrackInfo initTrackInfo() {
		EventTrackInfo trackInfo = super.initTrackInfo();

		trackInfo.Text = String.valueOf(mView.isChecked());

		return trackInfo;
	}
}
