package com.sysabex.sdk.actions;

import android.view.View;

import com.sysabex.sdk.model.ApiFields;

/**
 * Reader for any view no other reader takes; the event carries no text.
 */
public class CustomViewReader extends ViewActionReader<View> {

	public CustomViewReader(View view) {
		super(view);

		mElementTag = ApiFields.CUSTOM_VIEW;
	}
}
