/*
 * Adds nothing to ApiHelperJellyBeanM2; ApiHelper uses it for KitKat and every later level.
 */
package com.sysabex.common.utils.api;

import android.annotation.TargetApi;

@TargetApi(19)
public class ApiHelperKitKat extends ApiHelperJellyBeanM2 {
}
