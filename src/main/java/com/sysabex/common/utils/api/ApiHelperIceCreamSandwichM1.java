/*
 * Adds nothing to ApiHelperIceCreamSandwich; chosen only at Ice Cream Sandwich MR1.
 */
package com.sysabex.common.utils.api;

import android.annotation.TargetApi;

@TargetApi(15)
public class ApiHelperIceCreamSandwichM1 extends ApiHelperIceCreamSandwich{
}
