/*
 * Holds an Integer as a bit mask: addBits ORs bits into the raw value, clearBits ANDs it with
 * their complement, setBitsEnabled picks between the two, and isSet tests through get() for any
 * overlap.
 */
package com.taldario.common.collections;

/**
 * Define an Integer variable that supports bitwise operation.
 *
 */
public class BitwiseVariable extends Variable<Integer> {

	public BitwiseVariable(int initValue) {
		super(initValue);
	}

	public void addBits(int bits) {
		value |= bits;
	}

	public void clearBits(int bits) {
		value &= ~bits;
	}

	public boolean isSet(int bits) {
		return (get() & bits) != 0;
	}

	public void setBitsEnabled(int bits, boolean enabled) {
		if (enabled) {
			addBits(bits);
		} else {
			clearBits(bits);
		}
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
