/*
 * Holds the library's version, build, API and type strings in one lazily created static instance;
 * getInstance creates an empty one when none is set, and setInstance replaces it. PackageInfo
 * keeps a reference to whichever instance exists when it is constructed.
 */
package com.sysabex.common.models;

import java.io.Serializable;

public class LibraryInfo implements Serializable {
	private static LibraryInfo mInstance;
	private String _version;
	private String _build;
	private String _api;
	private String _type;
	
	private LibraryInfo(){}
	
	public static LibraryInfo getInstance(){
		if (mInstance == null){
			mInstance = new LibraryInfo();
		}
		return mInstance;
	}
	
	public static void setInstance(LibraryInfo info){
		mInstance = info;
	}
	
	public String getVersion(){
		return _version;
	}
	
	public void setVersion(String version){
		_version = version;
	}
	
	public String getBuild(){
		return _build;
	}
	
	public void setBuild(String build){
		_build = build;
	}
	
	public String getApi(){
		return _api;
	}
	
	public void setApi(String api){
		_api = api;
	}
	
	public String getType(){
		return _type;
	}
	
	public void setType(String type){
		_type = type;
	}
}
