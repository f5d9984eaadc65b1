/*
 * Event carrying a keyboard enable state; ThemeHeaderViewHolder handles values 1 and 2.
 */
package com.renvavan.theme.bean;

public class EnableKeyboardStateBean extends EventBusType {
	public int mEnableState = 0;
}
