/*
 * Tracks actions on an editable text field and adds the field's current text to the event built by
 * the base reader.
 */
package com.sysabex.sdk.actions;

import android.text.Editable;
import android.widget.EditText;

public class EditTextViewReader extends ViewActionReader<EditText>{

	public EditTextViewReader(EditText view) {
		super(view);
		
		mElementTag = "edit_text";
	}

	@Override
	protected EventTrackInfo initTrackInfo() {
		EventTrackInfo trackInfo = super.initTrackInfo();
		
		// The text is read when the event is built, not when the reader is created.
		Editable text = mView.getText();
		trackInfo.Text = text.toString();
		
		return trackInfo;
	}

}
