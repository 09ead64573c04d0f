/*
 * Describes one replay step: a touch at X, Y in dp, or a key press with KeyKode, chosen by
 * EVENT_TYPE.
 */
package com.sysabex.sdk.automation;

public class TestAction {
	public static final int TOUCH_EVENT = 1;
	public static final int KEY_EVENT = 2;
	
	public float X;
	public float Y;
	public int KeyKode;
	public int EVENT_TYPE;
	public boolean UseUp;
	
	/**
	 * Sets UseUp to true, so a touch ends with an up event.
	 */
	public TestAction(int eventType, float x, float y, int keyKode){
		this(eventType, x, y, keyKode, true);
	}
	
	public TestAction(int eventType, float x, float y, int keyKode, boolean useUp) {
		EVENT_TYPE = eventType;
		X = x;
		Y = y;
		KeyKode = keyKode;
		UseUp = useUp;
	}
}
