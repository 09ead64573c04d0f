/*
 * Adds nothing to ApiHelperJellyBeanM1; chosen only at the Jelly Bean MR2 level.
 */
package com.sysabex.common.utils.api;

import android.annotation.TargetApi;

@TargetApi(18)
public class ApiHelperJellyBeanM2 extends ApiHelperJellyBeanM1 {
}
