/*
 * Contract for objects that supply a short text form through toSimpleString.
 */
package com.taldario.fw.collection;

public interface IStringify
{
	public abstract String toSimpleString();
}
