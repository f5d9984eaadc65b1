/*
 * Item view holder that inflates the fixed layout resource given to its constructor. It optionally
 * adds the root to the parent, then gives the root to the subclass's cacheViews to look up child
 * views before returning it. A zero or negative id is rejected at construction with
 * FunctionDifieciencyException.
 */
package com.taldario.fw.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taldario.fw.exception.FunctionDifieciencyException;
import com.taldario.fw.mvc.AbstractItemViewHolder;

public abstract class InflatedItemViewHolder<T> extends AbstractItemViewHolder<T> {


	private final int layoutResId;

	public InflatedItemViewHolder(int layoutResId) {
		super();
		this.layoutResId = layoutResId;
		if (layoutResId <= 0) {
			throw new FunctionDifieciencyException("You have to provide a layout resource id for ItemViewHolder");
		}
	}


	@Override
	protected View inflate(ViewGroup parent, boolean attachToParent) {
		final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		// Passing parent while attachToParent is false makes the root's layout attributes produce
		// LayoutParams of the parent's type, and inflate returns the root itself.
		View view = inflater.inflate(layoutResId, parent, false);
		if (attachToParent) {
			parent.addView(view);
		}
		// The root is inflated unattached and added afterwards if requested,
		// so cacheViews receives the item root rather than parent.
		cacheViews(view);
		return view;
	}

	protected abstract void cacheViews(View parent);
}
