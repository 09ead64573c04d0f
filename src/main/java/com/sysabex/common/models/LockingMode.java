/*
 * Maps each locking mode to the integer code given at its declaration; value returns the code and
 * parse turns a code back into a mode.
 */
package com.sysabex.common.models;

public enum LockingMode {
	
	@Deprecated  LockingModeDisableSysabexIfBuildNotExist(1),
	@Deprecated  LockingModeLockAppIfBuildNotExist(2),
	DisableSysabex(3),
	LockApplication(4);

	private int mValue;
	
	private LockingMode(int value){
		mValue = value;
	}
	
	/**
	 * Unknown codes fall back to DisableSysabex, e.g. parse(9) gives DisableSysabex.
	 */
	public static LockingMode parse(int value){
		LockingMode result = DisableSysabex;
		// The codes are distinct, so at most one constant matches.
		for(LockingMode item : LockingMode.values()){
			if(item.value() == value)
				result = item;
		}
		return result;
	}
	
	public int value(){
		return mValue;
	}
}
