/*
 * Adds nothing to ApiHelperHoneycombM2; ApiHelper picks it at Ice Cream Sandwich.
 */
package com.sysabex.common.utils.api;

public class ApiHelperIceCreamSandwich extends ApiHelperHoneycombM2{
}
