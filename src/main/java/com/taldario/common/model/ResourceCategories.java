package com.taldario.common.model;

/**
 * Define different categories of resources.
 *
 */
public class ResourceCategories
{
	/**
	 * This equals the default of ContentResource.category, so an unset category reads as
	 * CATEGORY_VOID.
	 */
	public static final int CATEGORY_VOID = 0;

	public static final int CATEGORY_GUIDE = 1;
}
