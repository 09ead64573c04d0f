/*
 * Holds the host application's identity (package name, app id, version name and code, API key) in
 * a lazily created static instance that getInstance returns and setInstance can replace.
 */
package com.sysabex.common.models;

import java.io.Serializable;

public class AppInfo implements Serializable {
	private static AppInfo mInstance;
	private String mPackageName;
	private String mAppId;
	private String mVersionName;
	private String mVersionCode;
	private String mApiKey;
	
	private AppInfo() {}
	
	public static void setInstance(AppInfo value){
		mInstance = value;
	}
	
	/**
	 * Creates an empty instance on first use, or after setInstance(null), so this getter never
	 * returns null.
	 */
	public static AppInfo getInstance() {
		if (mInstance == null) {
			mInstance = new AppInfo();
		}
		return mInstance;
	}
	
	public String getPackageName() {
		return mPackageName;
	}
	
	public void setPackageName(String value) {
		mPackageName = value;
	}
	
	public String getAppId() {
		return mAppId;
	}
	
	public void setAppId(String value) {
		mAppId = value;
	}
	
	public String getVersionName() {
		return mVersionName;
	}
	
	/**
	 * Joins version name and code with a space, e.g. "1.2" and "34" give "1.2 34"; an unset part
	 * shows as "null".
	 */
	public String getBuildNumber() {
		return mVersionName + " " + mVersionCode;
	}
	
	public void setVersionName(String value) {
		mVersionName = value;
	}
	
	public String getVersionCode() {
		return mVersionCode;
	}
	
	public void setVersionCode(String value) {
		mVersionCode = value;
	}
	
	public String getApiKey() {
		return mApiKey;
	}
	
	public void setApiKey(String value) {
		mApiKey = value;
	}
}
