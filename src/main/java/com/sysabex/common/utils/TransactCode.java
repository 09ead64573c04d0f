/*
 * Names a fixed set of integer codes and maps an incoming integer back to its constant. All codes
 * are unique, with gaps at 1 to 99, 113 and 119.
 */
package com.sysabex.common.utils;

public enum TransactCode {

    UNKNOWN(0),
    APP_INFO_CODE(100),
    LIB_INFO(101),
    APP_DIR(102),
    CRASH(103),
    CRASH_SENT(104),
    SCREENSHOT_SAVED(105),
    LOCKING_MODE(106),
    LOGS(107),
    ACTIVATION_MODE(108),
    OPEN_UT_PAGE(109),
    HIDE_UT_PAGE(110),
    TERMINATE(111),
    RELOAD(112),
    SET_IGNORED(114),
    INIT_CHANGED(115),
    TAKE_SCREENSHOT(116),
    PACKAGE_INFO(117),
    ISSUE(118),
    SHOW_UT_BUTTON(120),
    HIDE_UT_BUTTON(121),

    APP_STACK_POSITION(122),

    PACKAGE_INFO_V2(123),
    INIT_CHANGED_V2(124),
    CRASH_V2(125),
    ISSUE_V2(126);

    private int mIntegerValue;

    private TransactCode(int integerValue) {
        this.mIntegerValue = integerValue;
    }

    /**
     * Scans every constant in declaration order; an unmatched code such as 113 or -1 yields
     * UNKNOWN rather than null or an exception.
     */
    public static TransactCode valueOf(int integerValue) {
        TransactCode result = UNKNOWN;
        for (TransactCode value : TransactCode.values()) {
            if (value.getValue() == integerValue) {
                result = value;
                break;
            }
        }
        return result;
    }

    public int getValue() {
        return mIntegerValue;
    }
}
