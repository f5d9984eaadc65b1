/*
 * Callback that CollectionUtils.foreach invokes once for each element, in iteration order.
 */
package com.taldario.fw.collection;

public interface Visitor<T>
{
	void visit(T item);
}
