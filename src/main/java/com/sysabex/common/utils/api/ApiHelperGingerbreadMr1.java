/*
 * Adds nothing to ApiHelperGingerbread; chosen only at the Gingerbread MR1 level.
 */
package com.sysabex.common.utils.api;

public class ApiHelperGingerbreadMr1 extends ApiHelperGingerbread{
}
