/*
 * Plain holder for the library version, locking mode and activation mode; it sets no defaults, so
 * each getter returns null until its setter has run.
 */
package com.sysabex.common.models;

public class InitData {

    private String mLibVersion;
    private LockingMode mLockingMode;
    private ActivationMode mActivationMode;

    public void setLibVersion(String libVersion){
        mLibVersion = libVersion;
    }
    public String getLibVersion(){
        return mLibVersion;
    }
    public LockingMode getLockingMode() {
        return mLockingMode;
    }
    public void setLockingMode(LockingMode lockingMode) {
        mLockingMode = lockingMode;
    }
    public ActivationMode getActivationMode() {
        return mActivationMode;
    }
    public void setActivationMode(ActivationMode activationMode) {
        mActivationMode = activationMode;
    }
}
