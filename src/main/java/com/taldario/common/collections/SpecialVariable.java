package com.taldario.common.collections;

/**
 * This class defines a special variable.
 * Please note that Implement this class means that your class need to support any setters you want.
 *
 */
public abstract class SpecialVariable {

	/**
	 * Every accessor throws UnsupportedOperationException unless a subclass overrides it, so
	 * callers may use only the setters and getters the concrete subclass implements.
	 */
	public void set(String value) {
		throw new UnsupportedOperationException("Not implemented!");
	}

	public void set(int value) {
		throw new UnsupportedOperationException("Not implemented!");
	}

	public void set(long value) {
		throw new UnsupportedOperationException("Not implemented!");
	}

	public int getInt() {
		throw new UnsupportedOperationException("Not implemented!");
	}

	public long getLong() {
		throw new UnsupportedOperationException("Not implemented!");
	}

	public String getString() {
		throw new UnsupportedOperationException("Not implemented!");
	}
}
