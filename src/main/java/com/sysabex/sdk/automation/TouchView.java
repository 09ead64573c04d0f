/*
 * Full-screen frame layout used as a touch marker. init adds a 30 by 30 child drawn with the
 * circle drawable at the given position, and getCircle returns that child.
 */
package com.sysabex.sdk.automation;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.sysabex.lib.R;

public class TouchView  extends FrameLayout {
	private View mCircle;
	
	public TouchView(Context context) {
		super(context);
	}
	
	public void init(float x, float y){
		View view = new TouchView(getContext());

		// The size is in pixels, not dp.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(30, 30);
		view.setLayoutParams(params);
        view.setX(x);
        view.setY(y);
        view.setBackgroundResource(R.drawable.circle);

        addView(view);
        
        mCircle = view;
	}
	
	public View getCircle(){
		return mCircle;
	}
}
