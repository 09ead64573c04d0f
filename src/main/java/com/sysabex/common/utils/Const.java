package com.sysabex.common.utils;

public final class Const {
    /**
     * Shared flag constant. Changing its number changes it for every user.
     */
    public static final int USE_ADDITIONAL_ISSUE_INFO_FLAG = 1248;

    private Const() {}
}
