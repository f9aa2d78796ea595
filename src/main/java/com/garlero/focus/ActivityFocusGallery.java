/*
 * Shows images handed to the app by a share or view intent in a full-screen swipe pager, and hides
 * the system UI a few seconds after it appears. onCreate reads the launching intent and routes it
 * to one of three handlers. Each handler filters its URIs through validateImageFormats, warns
 * through quitIfNoImagesToShow when nothing survives, and installs a PagerAdapter_Image on the
 * pager. Tapping a page toggles the system UI through the shared click listener, and each time the
 * UI becomes visible a hide is rescheduled on mHideHandler. Leaving the activity can post a
 * notification and lock the screen, depending on default preferences, and Back opens a PIN
 * fragment instead of closing.
 */
package com.garlero.focus;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.garlero.focus.util.SystemUiHider;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class ActivityFocusGallery extends Activity
{
	private final String TAG = this.getClass().getSimpleName();
	
	/**
	 * Gets its adapter only from one of the three intent handlers; when the intent matches none of
	 * them, or its URI extra is null, the pager stays empty.
	 */
	private MySwankyGallery m_vwpgr_main;

	private SystemUiHider mSystemUiHider;
	/**
	 * Delay before the system UI hides again after becoming visible, so a tap shows the bars for 3
	 * seconds.
	 */
	private static final int AUTO_HIDE_DELAY_MILLIS = 3000;

	/**
	 * The Handler and Runnable are kept as fields so delayedHide can cancel a pending hide of this
	 * same Runnable before posting a new one.
	 */
	private Handler mHideHandler = new Handler();
	private Runnable mHideRunnable = new Runnable()
	{
		@Override
		public void run() { mSystemUiHider.hide(); }
	};
	/**
	 * Both fields are used together in onUserLeaveHint: the screen is locked only when
	 * ReceiverAdmin is an active device admin.
	 */
	private DevicePolicyManager m_devicePolicyManager;
	private ComponentName m_componentName;

	/**
	 * PagerAdapter_Image attaches this listener to every page view, so a tap anywhere on a page
	 * flips the system UI between shown and hidden.
	 */
	private View.OnClickListener m_onClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(final View view) { mSystemUiHider.toggle(); }
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The same flag is given as value and mask, so only the fullscreen bit changes.
		this.getWindow().setFlags(
			WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);

		this.setContentView(R.layout.activity_focus_gallery);

		m_vwpgr_main = (MySwankyGallery)this.findViewById(R.id.vwpgr_main);

		final View controlsView = this.findViewById(R.id.fullscreen_content);

		m_devicePolicyManager = (DevicePolicyManager)this.getSystemService(Context.DEVICE_POLICY_SERVICE);
		m_componentName = new ComponentName(this, ReceiverAdmin.class);
		
		// Set up an instance of SystemUiHider to control the system UI for this activity.
		this.mSystemUiHider = SystemUiHider.getInstance(ActivityFocusGallery.this, controlsView);
		this.mSystemUiHider.setup();
		
		this.mSystemUiHider.setOnVisibilityChangeListener(
			new SystemUiHider.OnVisibilityChangeListener()
			{
				@Override
				@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
				public void onVisibilityChange(boolean visible)
				{
					// Only the change to visible schedules a hide, and each new show restarts the
					// 3000 ms countdown.
					if (true == visible)
					{
						delayedHide(AUTO_HIDE_DELAY_MILLIS);
					}
				}
			});

		// The pager's pages load through Universal Image Loader, which needs a configuration first.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

		Intent intent = this.getIntent();

		String action = intent.getAction();
		String type = intent.getType();

		// Each branch needs a non-null MIME type on the intent; a plain launch or an intent with
		// no type leaves the pager without an adapter.
		if (Intent.ACTION_SEND.equals(action) && type != null)
		{
			this.handleSendImage(intent);
		}
		else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null)
		{
			this.handleSendMultipleImages(intent);
		}
		else if (Intent.ACTION_VIEW.equals(action) && type != null)
		{
			this.handleViewImage(intent);
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// Shows the UI on every resume and hides it after 2000 ms, which is shorter than the 3000
		// ms used after a tap.
		this.mSystemUiHider.show();
		this.delayedHide(2000);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * When the user leaves the activity, optionally posts a notification
	 * and locks the screen, depending on the preferences.
	 */
	@Override
	protected void onUserLeaveHint()
	{
		try
		{
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
			// Defaults apply when preferences were never saved: notify and vibrate are on, screen
			// lock is off, and the ringtone is the system notification sound.
			boolean doNotify = sharedPref.getBoolean("DO_NOTIFY", true);
			
			if (true == doNotify)
			{
				NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
					.setSmallIcon(android.R.drawable.ic_dialog_alert);
				String prefRingtone = sharedPref.getString(
					"RINGTONE", "content://settings/system/notification_sound");
				
				// An empty ringtone string means no sound; any other string is parsed as a URI and
				// played on the alarm stream, so it follows the alarm volume.
				if (false == prefRingtone.isEmpty())
				{
					Uri notificationUri = Uri.parse(prefRingtone);
					notificationBuilder.setSound(notificationUri, AudioManager.STREAM_ALARM);
				}
				
				boolean doVibrate = sharedPref.getBoolean("DO_VIBRATE", true);
				if (true == doVibrate)
				{
					// The pattern is a delay followed by alternating on and off times: start at
					// once, vibrate 1000 ms, pause 1000 ms, vibrate 1000 ms.
					notificationBuilder.setVibrate(new long[] {0, 1000, 1000, 1000});
				}
				
				// The fixed id 1 means a later leave replaces the earlier notification rather than
				// adding a second one.
				NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
				// notificationId is a unique int for each notification that you must define
				notificationManager.notify(1, notificationBuilder.build());
			}

			boolean doLockScreen = sharedPref.getBoolean("LockScreenOnExit", false);
			if (true == doLockScreen)
			{
				// Without an active admin the lock preference has no effect.
				boolean isAdmin = m_devicePolicyManager.isAdminActive(m_componentName);
				
				if (true == isAdmin)
				{
					m_devicePolicyManager.lockNow();
				}
			}
		}
		catch (Exception e)
		{
			// Any failure in the preference, notification or lock steps is printed and swallowed,
			// so leaving the activity does not crash here.
			e.printStackTrace();
		}
	}
	
	@Override
	public void onBackPressed()
	{
		// super is not called, so Back does not finish the activity; the PIN fragment is shown
		// instead.
		FragmentEnterPin fragmentEnterPin = new FragmentEnterPin();
		fragmentEnterPin.show(this.getFragmentManager(), "tag");
	}

	/**
	 * Each handler wraps its input in a list, filters it and installs a new adapter;
	 * quitIfNoImagesToShow only shows a dialog and returns, so an empty list still gets an adapter
	 * with zero pages behind that dialog.
	 */
	void handleViewImage(Intent intent)
	{
		// VIEW intents carry their single URI as data rather than in EXTRA_STREAM.
		Uri imageUri = intent.getData();

		if (null != imageUri)
		{
			ArrayList<Uri> imageUris = new ArrayList<Uri>();
			imageUris.add(imageUri);
			imageUris = this.validateImageFormats(imageUris);
			this.quitIfNoImagesToShow(imageUris);
			
			PagerAdapter_Image pagerAdapter_image =
				new PagerAdapter_Image(ActivityFocusGallery.this, imageUris, m_onClickListener);
			m_vwpgr_main.setAdapter(pagerAdapter_image);
		}
	}

	void handleSendImage(Intent intent)
	{
		// SEND puts its single image in EXTRA_STREAM.
		Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);

		if (null != imageUri)
		{
			ArrayList<Uri> imageUris = new ArrayList<Uri>();
			imageUris.add(imageUri);
			imageUris = this.validateImageFormats(imageUris);
			this.quitIfNoImagesToShow(imageUris);
			
			PagerAdapter_Image pagerAdapter_image =
				new PagerAdapter_Image(ActivityFocusGallery.this, imageUris, m_onClickListener);
			m_vwpgr_main.setAdapter(pagerAdapter_image);
		}
	}

	void handleSendMultipleImages(Intent intent)
	{
		// A null list means no adapter is set; null entries inside the list are dropped by
		// validateImageFormats.
		ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);

		if (null != imageUris)
		{
			imageUris = this.validateImageFormats(imageUris);
			this.quitIfNoImagesToShow(imageUris);
			
			PagerAdapter_Image pagerAdapter_image =
				new PagerAdapter_Image(ActivityFocusGallery.this, imageUris, m_onClickListener);
			m_vwpgr_main.setAdapter(pagerAdapter_image);
		}
	}

	/**
	 * The dialog is modal and not cancelable, so the activity finishes only when OK is tapped; a
	 * non-empty list does nothing here.
	 */
	private void quitIfNoImagesToShow(ArrayList<Uri> imageUris)
	{
		if (true == imageUris.isEmpty())
		{
			AlertDialog alertDialog = new AlertDialog.Builder(ActivityFocusGallery.this).create();
			alertDialog.setCancelable(false);
			alertDialog.setTitle(this.getString(android.R.string.dialog_alert_title));
			alertDialog.setMessage(this.getString(R.string.noImagesToDisplay));
			alertDialog.setButton(
				DialogInterface.BUTTON_POSITIVE,
				this.getString(android.R.string.ok),
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(final DialogInterface dialog, final int which)
					{
						dialog.dismiss();
						ActivityFocusGallery.this.finish();
					}
				});
			alertDialog.show();
		}
	}

	/**
	 * Builds a new list of the URIs that have either an image MIME type or an image-like path, and
	 * separately flags webp, mp4 or video-media items so the buy dialog is shown once after the
	 * loop.
	 */
	ArrayList<Uri> validateImageFormats(ArrayList<Uri> imageUris)
	{
		ArrayList<Uri> returnUris = new ArrayList<Uri>();
		boolean showBuyPaidMessage = false;
		Uri finalUriImage;

		for (Uri uri : imageUris)
		{
			if (null != uri && null != uri.toString())
			{
				// URIs from the gallery3d provider get a rewritten authority before their type is
				// queried; the list still receives the original uri, and the rewritten one only
				// drives the checks.
				if (uri.toString().startsWith("content://com.android.gallery3d.provider"))
				{
					finalUriImage = Uri.parse(uri.toString().replace("com.android.gallery3d","com.google.android.gallery3d"));
				}
				else
				{
					finalUriImage = uri;
				}

				String mimeType = this.getContentResolver().getType(finalUriImage);

				// The first test matches the MIME type by suffix, so image/jpeg and image/png
				// pass, as do types ending in RAW.
				if (null != mimeType &&
					(mimeType.endsWith("/jpg") ||
					 mimeType.endsWith("/jpeg") ||
					 mimeType.endsWith("/gif") ||
					 mimeType.endsWith("/png") ||
					 mimeType.endsWith("/bmp") ||
					 mimeType.endsWith("/webp") ||
					 mimeType.endsWith("RAW")))
				{
					returnUris.add(uri);
				}
				else if (finalUriImage.toString().startsWith("content://media/external/images/media/") ||
						 finalUriImage.toString().startsWith("content://0@media/external/images/media/") ||
						 finalUriImage.toString().startsWith("content://com.google.android.apps.photos.content") ||
						 finalUriImage.getLastPathSegment().endsWith(".jpg") ||
						 finalUriImage.getLastPathSegment().endsWith(".gif") ||
						 finalUriImage.getLastPathSegment().endsWith(".png") ||
						 finalUriImage.getLastPathSegment().endsWith(".bmp") ||
						 finalUriImage.getLastPathSegment().endsWith(".webp")||
						 finalUriImage.getLastPathSegment().endsWith("RAW"))
				{
					// Reached when the type is null or not listed: the URI is kept if it has a
					// known media prefix or if its last path segment ends with an image extension.
					returnUris.add(uri);
				}

				if (null != mimeType && (mimeType.endsWith("/webp") || mimeType.endsWith("/mp4")))
				{
					showBuyPaidMessage = true;
				}
				else if (finalUriImage.toString().startsWith("content://media/external/video/media/") ||
						 finalUriImage.getLastPathSegment().endsWith(".webp") ||
						 finalUriImage.getLastPathSegment().endsWith(".mp4"))
				{
					showBuyPaidMessage = true;
				}

				Log.d(TAG, "finalUriImage = " + finalUriImage.toString());
			}
			else
			{
				Log.d(TAG, "uri = NULL, removed.");
			}
		}

		// The dialog is shown at most once per call, however many items set the flag.
		if (true == showBuyPaidMessage)
		{
			FragmentAlertBuyApp fragmentAlertBuyApp = new FragmentAlertBuyApp();
			fragmentAlertBuyApp.show(this.getFragmentManager(), "tag");
		}

		return (returnUris);
	}

	/**
	 * Cancels any pending hide first, so repeated calls restart the timer rather than queue
	 * several hides.
	 */
	private void delayedHide(int delayMillis)
	{
		mHideHandler.removeCallbacks(mHideRunnable);
		mHideHandler.postDelayed(mHideRunnable, delayMillis);
	}

	/**
	 * Static, so the framework can recreate it without an activity instance; it shows the
	 * alert_video_not_free layout in a cancelable alert.
	 */
	public static class FragmentAlertBuyApp extends DialogFragment
	{
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState)
		{
			View view = this.getActivity().getLayoutInflater().inflate(R.layout.alert_video_not_free, null);
			AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
			builder.setView(view)
				.setTitle(android.R.string.dialog_alert_title)
				.setCancelable(true);

			return (builder.create());
		}
	}
}
