/*
 * Holds the string names of user actions, such as taps, scrolls and hardware keys, used as an
 * event's action value.
 */
package com.sysabex.sdk.actions;

public final class Action {
	public static final String TOUCH = "touch";
	public static final String TAP = "tap";
	public static final String SCROLL = "scroll";
	public static final String VOLUME_UP = "volume_up";
	public static final String VOLUME_DOWN = "volume_down";
	public static final String LONG_TAP = "long_tap";
	public static final String BACK = "back";
	public static final String MENU = "menu";

	/**
	 * The private constructor keeps this constant holder from being instantiated.
	 */
	private Action() {
	}
}
