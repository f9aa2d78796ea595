/*
 * Declares a device-admin receiver that keeps DeviceAdminReceiver's default callbacks unchanged.
 */
package com.garlero.ui;

import android.app.admin.DeviceAdminReceiver;

public class rsReceiverAdminLockeddActivity extends DeviceAdminReceiver 
{
	public final String TAG = getClass().getSimpleName();
}
