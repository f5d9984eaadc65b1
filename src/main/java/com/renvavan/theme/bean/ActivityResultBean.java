/*
 * Event payload holding an activity result's intent, request and result codes.
 */
package com.renvavan.theme.bean;

import android.content.Intent;

public class ActivityResultBean extends EventBusType {
	public Intent intent;
	public int requestCode;
	public int resultCode;
}
