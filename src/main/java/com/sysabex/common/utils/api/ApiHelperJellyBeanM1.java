/*
 * Adds nothing to ApiHelperJellyBean; chosen only at the Jelly Bean MR1 level.
 */
package com.sysabex.common.utils.api;

import android.annotation.TargetApi;

@TargetApi(17)
public class ApiHelperJellyBeanM1 extends ApiHelperJellyBean {
}
