/*
 * Runs a script's steps on the main thread, one every 1100 ms, by posting a step that posts the
 * next one until hasNextStep returns false.
 */
package com.sysabex.sdk.automation;

import android.os.Handler;
import android.os.Looper;

public class ScriptExecutor {
	private IScript mScript;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	
	public void execute(IScript script){
		mScript = script;
		execute();
	}
	
	private void execute(){

		if (mScript.hasNextStep()) {
			mHandler.postDelayed(new Runnable() {			
				@Override
				public void run() {
					mScript.doStep();
					execute();
				}
			}, 1100);
		}
	}
	
}
