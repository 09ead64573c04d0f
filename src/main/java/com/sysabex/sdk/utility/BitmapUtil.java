/*
 * Declares a public class in the utility package with no members.
 */
package com.sysabex.sdk.utility;

public class BitmapUtil
{

}
