/*
 * Inherits all Froyo behaviour unchanged; ApiHelper selects it only at Gingerbread.
 */
package com.sysabex.common.utils.api;

public class ApiHelperGingerbread extends ApiHelperFroyo{

}
