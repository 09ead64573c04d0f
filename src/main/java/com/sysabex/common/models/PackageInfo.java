/*
 * Gathers a package's settings for the library: app directory, offline and ignore flags, app and
 * library info, activation and locking modes, the issue being drafted and attachment strings.
 * isSamePackage compares two instances by the package name in their AppInfo.
 */
package com.sysabex.common.models;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Per-package state; defaults to offline mode enabled, ignored, Widget activation and
 * DisableSysabex.
 */
public class PackageInfo implements Serializable {

	private String mAppDir = "";
	private boolean mOfflineModeEnabled = true;
	private boolean mIsIgnored = true;

	/**
	 * Captures the static AppInfo and LibraryInfo instances present at construction; a later
	 * setInstance does not update this object, so use setAppInfo or setLibInfo to change them
	 * here.
	 */
	private AppInfo mAppInfo = AppInfo.getInstance();
	private LibraryInfo mLibInfo = LibraryInfo.getInstance();
	private ActivationMode mActivationMode = ActivationMode.Widget;
	private LockingMode mLockingMode = LockingMode.DisableSysabex;
	private Issue mCurrentIssue = new Issue();

	private ArrayList<String> mAttachments = new ArrayList<String>();

	public Issue getCurrentIssue() {
		return mCurrentIssue;
	}

	public void setCurrentIssue(Issue value) {
		mCurrentIssue = value;
	}

	public String getAppDir() {
		return mAppDir;
	}

	public void setAppDir(String appDir) {
		mAppDir = appDir;
	}

	public boolean getOfflineModeEnabled() {
		return mOfflineModeEnabled;
	}

	public void setOfflineModeEnabled(boolean value) {
		mOfflineModeEnabled = value;
	}

	/**
	 * Copies the given entries into the list this object owns, replacing its contents, so later
	 * changes to the caller's list don't reach it.
	 */
	public void setAttachments(List<String> value) {
		if (mAttachments == null) {
			mAttachments = new ArrayList<String>();
		}
		mAttachments.clear();
		mAttachments.addAll(value);
	}

	public ArrayList<String> getAttachments() {
		return mAttachments;
	}

	public boolean getIsIgnored() {
		return mIsIgnored;
	}

	public void setIsIgnored(boolean value) {
		mIsIgnored = value;
	}

	public AppInfo getAppInfo() {
		return mAppInfo;
	}

	public void setAppInfo(AppInfo value) {
		mAppInfo = value;
	}

	public LibraryInfo getLibraryInfo() {
		return mLibInfo;
	}

	public void setLibInfo(LibraryInfo value) {
		mLibInfo = value;
	}

	public ActivationMode getActivationMode() {
		return mActivationMode;
	}

	public void setActivationMode(ActivationMode value) {
		mActivationMode = value;
	}

	public LockingMode getLockingMode() {
		return mLockingMode;
	}

	public void setLockingMode(LockingMode value) {
		mLockingMode = value;
	}

	/**
	 * Needs both AppInfo objects and non-empty version names on both sides, then equal package
	 * names; the version names themselves are not compared, so "1.0" and "2.0" of the same package
	 * count as the same.
	 */
	public boolean isSamePackage(PackageInfo other) {
		return other != null && mAppInfo != null && other.mAppInfo != null
				&& !TextUtils.isEmpty(this.mAppInfo.getVersionName())
				&& !TextUtils.isEmpty(other.mAppInfo.getVersionName())
				&& this.mAppInfo.getPackageName().equals(
						other.mAppInfo.getPackageName());
	}
}
