/*
 * Robolectric tests of the PIN asked for on Back and of what leaving the gallery does. Each test
 * writes default SharedPreferences through set and then starts ActivityFocusGallery with an empty
 * intent. back and message press Back and work the PIN dialog. userLeaving on the controller puts
 * the activity through its user-leaving callback, and the tests then check the notification and
 * the screen lock.
 */
package com.garlero.focus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.garlero.ui.rsDialogFragmentEnterPin;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PinAndLeaveTest
{
	/**
	 * The application, whose default SharedPreferences the started activity reads as well.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@After
	public void destroyImageLoader()
	{
		ImageLoader.getInstance().destroy();
	}

	private static ActivityController<ActivityFocusGallery> start()
	{
		return Robolectric.buildActivity(ActivityFocusGallery.class, new Intent()).setup();
	}

	/**
	 * Booleans are stored as booleans and anything else is cast to String; commit writes
	 * synchronously, so the value is in place before the next start.
	 */
	private void set(String key, Object value)
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		if (value instanceof Boolean)
		{
			editor.putBoolean(key, (Boolean)value);
		}
		else
		{
			editor.putString(key, (String)value);
		}
		editor.commit();
	}

	/**
	 * Presses Back, types the PIN and presses the dialog's given button.
	 */
	private static AlertDialog back(ActivityFocusGallery activity, String pin, int button)
	{
		activity.onBackPressed();
		// Lets the fragment transaction run, so the dialog exists before it is looked up by the
		// tag "tag".
		ShadowLooper.idleMainLooper();
		FragmentEnterPin fragment = (FragmentEnterPin)activity.getFragmentManager().findFragmentByTag("tag");
		AlertDialog dialog = (AlertDialog)fragment.getDialog();
		((EditText)dialog.findViewById(R.id.edttxt_pin)).setText(pin);
		dialog.getButton(button).performClick();
		// Runs what the button click posted before the caller checks the outcome.
		ShadowLooper.idleMainLooper();
		return dialog;
	}

	@Test
	public void backThenDefaultPinFinishes()
	{
		ActivityFocusGallery activity = start().get();
		// With no PIN preference set, "7" is the PIN that finishes the gallery.
		back(activity, "7", DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void wrongPinOrCancelKeepsTheGalleryOpenAndThePreferencePinFinishes()
	{
		set("PIN", "1234");
		ActivityFocusGallery activity = start().get();

		// A wrong PIN closes the dialog, but the gallery stays open.
		AlertDialog dialog = back(activity, "7", DialogInterface.BUTTON_POSITIVE);
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
		// Cancel with the right PIN still counts as cancelled.
		back(activity, "1234", DialogInterface.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());

		// Spaces around the PIN are expected to be ignored.
		back(activity, " 1234 ", DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pinDialogTellsItsListenerOnlyTheOutcome()
	{
		ActivityFocusGallery activity = start().get();
		final StringBuilder heard = new StringBuilder();
		// OK with the right PIN, then Cancel, then Back (0: the dialog is cancelled).
		for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, 0})
		{
			// A bare rsDialogFragmentEnterPin with its own listener, shown under the tag "pin", so
			// FragmentEnterPin's finishing listener plays no part.
			rsDialogFragmentEnterPin fragment = new rsDialogFragmentEnterPin();
			fragment.setPinListener(new rsDialogFragmentEnterPin.PinListener()
			{
				@Override
				public void onPinSucceeded() { heard.append("succeeded "); }

				@Override
				public void onPinFailed() { heard.append("failed "); }

				@Override
				public void onCancelled() { heard.append("cancelled "); }
			});
			fragment.show(activity.getFragmentManager(), "pin");
			ShadowLooper.idleMainLooper();
			AlertDialog dialog = (AlertDialog)fragment.getDialog();
			((EditText)dialog.findViewById(R.id.edttxt_pin)).setText("7");
			// Button 0 stands for Back: cancel() closes the dialog without pressing any button.
			if (0 == button)
			{
				dialog.cancel();
			}
			else
			{
				dialog.getButton(button).performClick();
			}
			ShadowLooper.idleMainLooper();
		}
		// The right PIN gives succeeded, while both Cancel and cancel() give cancelled; none of
		// the three cases reports failed.
		assertEquals("succeeded cancelled cancelled ", heard.toString());
	}

	private static String message(ActivityFocusGallery activity)
	{
		// Each call opens another PIN dialog and reads the latest dialog's message text.
		activity.onBackPressed();
		ShadowLooper.idleMainLooper();
		return ((TextView)ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void pinDialogShowsTheReturnToOwnerText()
	{
		ActivityFocusGallery activity = start().get();
		assertEquals(activity.getString(R.string.pref_defaultReturnToOwnerText), message(activity));

		set("RETURN_TO_OWNER_TEXT", "Give it back to Ann");
		// A RETURN_TO_OWNER_TEXT preference replaces the default string resource.
		assertEquals("Give it back to Ann", message(activity));
	}

	@Test
	public void leavingNotifiesWithTheRingtoneAndVibrationOfThePreferences()
	{
		set("RINGTONE", "content://media/internal/audio/media/7");
		set("DO_VIBRATE", false);
		// The notification is read back by id 1.
		start().userLeaving();

		NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(1);
		assertEquals(Uri.parse("content://media/internal/audio/media/7"), notification.sound);
		// A set ringtone plays on the alarm stream.
		assertEquals(AudioManager.STREAM_ALARM, notification.audioStreamType);
		assertNull(notification.vibrate);
		assertNotNull(notification.getSmallIcon());

		set("RINGTONE", "");
		set("DO_VIBRATE", true);
		start().userLeaving();
		notification = shadowOf(manager).getNotification(1);
		// An empty RINGTONE gives no sound, and DO_VIBRATE gives this pattern: wait 0 ms, vibrate
		// 1 s, pause 1 s, vibrate 1 s.
		assertNull(notification.sound);
		assertArrayEquals(new long[] {0, 1000, 1000, 1000}, notification.vibrate);

		// Clears the earlier notifications, so that the size 0 below shows DO_NOTIFY false posted
		// none.
		manager.cancelAll();
		set("DO_NOTIFY", false);
		start().userLeaving();
		assertEquals(0, shadowOf(manager).size());
	}

	@Test
	public void leavingLocksOnlyWhileReceiverAdminIsActive()
	{
		KeyguardManager keyguard = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
		set("LockScreenOnExit", true);
		start().userLeaving();
		// LockScreenOnExit alone does not lock while ReceiverAdmin is not an active device admin.
		assertFalse(keyguard.isKeyguardLocked());

		DevicePolicyManager policy = (DevicePolicyManager)context.getSystemService(Context.DEVICE_POLICY_SERVICE);
		// With ReceiverAdmin active, leaving a newly started activity locks the keyguard.
		shadowOf(policy).setActiveAdmin(new ComponentName(context, ReceiverAdmin.class));
		start().userLeaving();
		assertTrue(keyguard.isKeyguardLocked());
	}
}
