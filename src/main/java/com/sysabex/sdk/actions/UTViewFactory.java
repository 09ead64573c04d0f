/*
 * Picks the reader that matches a clicked view, or returns null when there is no view.
 */
package com.sysabex.sdk.actions;

import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

public class UTViewFactory {
	public static ViewActionReader getViewReader(View view) {		
		if (view == null)
			return null;

		// A direct child of a list view is treated as a list item, whatever its own type.
		if (view.getParent() != null && view.getParent() instanceof AbsListView) {
			return new ListViewItemReader(view);
		}
		
		// Order matters: CompoundButton extends Button and EditText extends TextView, so the more
		// specific checks come first. Any other view falls back to CustomViewReader.
		if (view instanceof CompoundButton) {
			return new CompoundButtonViewReader((CompoundButton) view);
		}
		
		if (view instanceof Button) {
			return new ButtonViewReader((Button) view);
		}
		
		if (view instanceof EditText) {
			return new EditTextViewReader((EditText) view);
		}
		
		if (view instanceof TextView) {
			return new TextViewReader((TextView) view);
		}
		
		return new CustomViewReader(view);
	}
}
