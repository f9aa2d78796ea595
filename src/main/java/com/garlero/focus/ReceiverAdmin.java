/*
 * Empty device admin receiver; the activity locks the screen on leave only while it is an active
 * admin.
 */
package com.garlero.focus;

import android.app.admin.DeviceAdminReceiver;

public class ReceiverAdmin extends DeviceAdminReceiver
{
}
