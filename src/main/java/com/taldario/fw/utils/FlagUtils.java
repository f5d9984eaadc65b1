/*
 * Pure bitmask helpers over int flag sets; each returns a new value.
 */
package com.taldario.fw.utils;

import android.support.annotation.CheckResult;

public final class FlagUtils {

	@CheckResult
	public static boolean isFlagEnabled(int flags, int flag) {
		// Every bit of flag must be set, so (0b0101, 0b0011) gives false. A flag of 0 always gives
		// true.
		return (flags & flag) == flag;
	}

	// contains one or more flags
	@CheckResult
	public static boolean containsOnOrMoreFlags(int flags, int oneOrMoreFlags) {
		// True if any bit is shared, so (0b0101, 0b0011) gives true.
		return (flags & oneOrMoreFlags) != 0;
	}

	@CheckResult
	public static int clearFlags(int flags, int flag) {
		return flags & ~flag;
	}

	@CheckResult
	public static int addFlags(int flags, int flag) {
		return flags | flag;
	}

}
