/*
 * Replays recorded test actions against the most recent window's decor view, one action per doStep
 * call. A touch action sends a down event at a point given in dp and shows a circle overlay there.
 * After 300 ms it can send the up event, and it removes the overlay. A key action sends only a
 * key-down event. mCounter points at the next action, so hasNextStep must be checked before each
 * doStep.
 */
package com.sysabex.sdk.automation;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.sysabex.sdk.utility.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class Script implements IScript{
	private final ViewHelper mViewFetcher = new ViewHelper();
	private List<TestAction> mActions = new ArrayList<>();
	private int mCounter;
	private Context mContext;
	
	public Script(List<TestAction> actions, Context context){
		mActions = actions;
		mContext = context;
	}
	
	private View getView(){
		return mViewFetcher.getRecentDecorView(mViewFetcher.getWindowDecorViews());
	}

	@Override
	public boolean hasNextStep() {
		return (mCounter < mActions.size());
	}

	@Override
	public void doStep() {
		// The counter advances before dispatch, so an action with an unknown event type is
		// skipped, not retried.
		TestAction action = mActions.get(mCounter++);
		
		switch (action.EVENT_TYPE) {
		case TestAction.TOUCH_EVENT:	
			executeTouch(action);
			break;
		case TestAction.KEY_EVENT:	
			executeKeyTouch(action);
			break;
		}
	}
	
	private void executeTouch(final TestAction action){
		final View decorView = getView();

		
		long downTime = SystemClock.uptimeMillis();
		long eventTime = SystemClock.uptimeMillis() + 100;
		
		Resources r = mContext.getResources();

		// Action coordinates are in dp and are converted to pixels here; for example, 100 dp at
		// density 2.0 gives 200 px.
		final float x = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, action.X, r.getDisplayMetrics()
        );
		final float y = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, action.Y, r.getDisplayMetrics()
        );
		
		final MotionEvent motionEventDown = MotionEvent.obtain(downTime, eventTime,
				MotionEvent.ACTION_DOWN, x, y, 0);
		
		decorView.dispatchTouchEvent(motionEventDown);
		
		
		final WindowManager wManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
		
		final TouchView touchView = new TouchView(mContext);
		
		// A full-screen translucent window anchored at the top left holds the marker, so the
		// circle is placed by the same x and y.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
		        WindowManager.LayoutParams.MATCH_PARENT,
		        WindowManager.LayoutParams.MATCH_PARENT,
		        WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
		        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
		        PixelFormat.TRANSLUCENT);

		params.gravity = Gravity.TOP | Gravity.LEFT;
		
		// The marker's y is shifted up by the density-based getTitleBar offset.
		touchView.init(x,y - getTitleBar());

		wManager.addView(touchView, params);
		
		Handler handler = new Handler();
		// The up event and the overlay removal run on this handler's looper 300 ms later. With
		// UseUp false, the view gets only the down event.
		handler.postDelayed(new Runnable() {
			 
			@Override
			public void run() {
				if (action.UseUp){
					long downTime = SystemClock.uptimeMillis();
					long eventTime = SystemClock.uptimeMillis() + 100;
					MotionEvent motionEventUp = MotionEvent.obtain(downTime, eventTime,
							  MotionEvent.ACTION_UP, x, y, 0);
					decorView.dispatchTouchEvent(motionEventUp);
				}
				
				try{
					// Failures while removing the overlay are ignored.
					wManager.removeViewImmediate(touchView);
				}catch(Exception ex){
					
				}
			}
		}, 300);
	}

	
	/**
	 * Returns a pixel offset chosen by screen density: 48 for high, 32 for medium, 24 for low, and
	 * 60 for any other density.
	 */
	private int getTitleBar() {
		int result = 60;
		
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
		wManager.getDefaultDisplay().getMetrics(metrics);
		
		
		
		switch (metrics.densityDpi) {
		  case DisplayMetrics.DENSITY_HIGH: // 240 dpi
		    result = 48;
		    break;
		  case DisplayMetrics.DENSITY_MEDIUM: // 160 dpi 
		    result = 32;
		    break;
		  case DisplayMetrics.DENSITY_LOW: // 120 dpi
		    result = 24;
		    break;
		}
		
		return result;
	}
	
	private void executeKeyTouch(TestAction action){
		View decorView = getView();
		
		// Only ACTION_DOWN is sent; no key-up follows.
		KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, action.KeyKode);
		decorView.dispatchKeyEvent(keyEventDown);
	}

}
