package com.sysabex.common.utils;

/**
 * Separators of the log records: fields by a tab, records by a new line. JSON bodies escape both,
 * so records split cleanly.
 */
public final class FileUtility {

    public static final String SEPARATOR = "\t";
    public static final String SEPARATOR_NEW_LINE = "\n";

    private FileUtility() {}
}
