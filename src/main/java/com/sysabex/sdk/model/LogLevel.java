/*
 * Three log severities, from informational through warning to error.
 */
package com.sysabex.sdk.model;

public enum LogLevel {
    INFO, WARN, ERROR
}
