package com.sysabex.sdk.utility;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Button background: the pressed shade while pressed, the normal one otherwise.
 */
public class ButtonDrawable extends StateListDrawable {

    public ButtonDrawable(int normalColor, int pressedColor) {
        addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
        addState(new int[]{}, new ColorDrawable(normalColor));
    }
}
