/*
 * Adds nothing to ApiHelperHoneycomb; chosen only at the Honeycomb MR1 level.
 */
package com.sysabex.common.utils.api;

import android.annotation.TargetApi;

@TargetApi(12)
public class ApiHelperHoneycombM1 extends ApiHelperHoneycomb{
}
