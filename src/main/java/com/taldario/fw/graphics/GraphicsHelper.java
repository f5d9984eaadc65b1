/*
 * Static helpers that switch views between hardware, software and no layer, or toggle the drawing
 * cache, and that log timing measurements. setGraphicsCacheEnabled maps a GraphicsConfig
 * cache-type code to one of the layer setters or to the drawing cache. log compares a cost against
 * the budget chosen by the first tag.
 */
package com.taldario.fw.graphics;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.taldario.fw.utils.NumberUtils;

public class GraphicsHelper
{
	private static final String TAG = "GraphicsHelper";

	public static void setHardwareLayerEnabled(final View v, final boolean enabled)
	{
		if (v != null)
		{
			// When enabling, the call is skipped if the view already has a hardware layer;
			// disabling always resets the layer type to NONE.
			if (!enabled || (v.getLayerType() != View.LAYER_TYPE_HARDWARE))
			{
				v.setLayerType((enabled ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_NONE), null);
			}
		}
	}

	public static void setSoftwareLayerEnabled(final View v, final boolean enabled)
	{
		if (v != null)
		{
			// Unlike the hardware variant, this always calls setLayerType, even when the type is
			// unchanged.
			v.setLayerType((enabled ? View.LAYER_TYPE_SOFTWARE : View.LAYER_TYPE_NONE), null);
		}
	}

	public static void setGraphicsCacheEnabled(final View v, final int type, final boolean enabled)
	{
		// A code that matches no case leaves the view untouched, just like CACHE_TYPE_NONE.
		switch (type)
		{
			case GraphicsConfig.CACHE_TYPE_NONE:
			{
				// do nothing
				break;
			}
			case GraphicsConfig.CACHE_TYPE_HARDWARE:
			{
				setHardwareLayerEnabled(v, enabled);
				break;
			}
			case GraphicsConfig.CACHE_TYPE_SOFTWARE:
			{
				setSoftwareLayerEnabled(v, enabled);
				break;
			}
			case GraphicsConfig.CACHE_TYPE_DRAWING_CACHE:
			{
				v.setDrawingCacheEnabled(enabled);
				break;
			}
		}
	}

	public static void setChildDrawingCacheEnabled(final ViewGroup viewGroup, final boolean enabled)
	{
		if (viewGroup != null)
		{
			// Applies the flag to each direct child only; grandchildren are not visited.
			final int COUNT = viewGroup.getChildCount();
			{
				for (int index = 0; index < COUNT; index++)
				{
					View child = viewGroup.getChildAt(index);
					{
						child.setDrawingCacheEnabled(enabled);
					}
				}
			}
		}
	}

	/**
	 * timeCost is compared with the nanosecond budgets, so with tag1 TAG_DRAWING a cost of
	 * 10000000 exceeds 8000000 and is logged as a warning. The log tag is tag1 with tag2 appended
	 * when tag2 is non-null.
	 */
	public static void log(final String tag1, final String tag2, final String func, final long timeCost)
	{
		final String output = func + " cost " + NumberUtils.toMS(timeCost) + " ms.";
		final long maxCap;
		// An unrecognised or null tag1 falls through to the general 16 ms budget.
		if (GraphicsConfig.TAG_DRAWING.equals(tag1))
		{
			maxCap = GraphicsConfig.MAXIMUM_DRAWING_TIME;
		}
		else if (GraphicsConfig.TAG_LAYOUT.equals(tag1))
		{
			maxCap = GraphicsConfig.MAXIMUM_LAYOUTING_TIME;
		}
		else if (GraphicsConfig.TAG_EVENT.equals(tag1))
		{
			maxCap = GraphicsConfig.MAXIMUM_EVENT_TIME;
		}
		else
		{
			maxCap = GraphicsConfig.MAXIMUM_TIME_GENERAL;
		}

		if (timeCost > maxCap)
		{
			Log.w(tag1 + ((tag2 == null) ? "" : tag2), output);
		}
		else
		{
			Log.v(tag1 + ((tag2 == null) ? "" : tag2), output);
		}
	}

}
