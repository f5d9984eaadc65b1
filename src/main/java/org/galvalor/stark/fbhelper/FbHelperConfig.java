/*
 * Holds the compile-time debug switch that StarkFbHelper copies into its own DEBUG constant.
 */
package org.galvalor.stark.fbhelper;

public class FbHelperConfig {

	public static final boolean DEBUG = false;

}
