/*
 * Page view for video items: a FrameLayout holding a centred MyVideoView that fills it, with a
 * MyMediaController attached. The controller follows the system UI flags, both when they change
 * and when the gallery selects this page, and swiping away pauses playback. The image methods of
 * the interface do nothing here.
 */
package com.garlero.focus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MySwankyVideoView extends FrameLayout implements MySwankyViewBase
{
	private final String TAG = this.getClass().getSimpleName();
	MyMediaController m_mediaController = null;
	MyVideoView       m_videoView       = null;
	
	public MySwankyVideoView(Context context)
	{
		super(context);
		this.init(context);
	}

	public MySwankyVideoView(Context context, AttributeSet attr)
	{
		super(context, attr);
		this.init(context);
	}

	private void init(Context context)
	{
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		this.setLayoutParams(params);
		// Clickable, so the adapter's click listener, which toggles the system UI, receives taps
		// on the frame.
		this.setClickable(true);

		m_videoView = new MyVideoView(context, this);
		FrameLayout.LayoutParams lytprms = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		lytprms.gravity = Gravity.CENTER;
		
		m_mediaController = new MyMediaController(context);
		m_videoView.setLayoutParams(lytprms);
		m_videoView.setMediaController(m_mediaController);
		m_videoView.requestFocus();
		m_videoView.setFocusable(true);

		this.addView(m_videoView, lytprms);

		this.setOnSystemUiVisibilityChangeListener(
			new OnSystemUiVisibilityChangeListener()
			{
				@Override
				public void onSystemUiVisibilityChange(int visibility)
				{
					MySwankyVideoView.this.setMediaControllerVisibility(visibility);
				}
			});
	}

	// Hide the media controller while the system UI is hidden, show it otherwise.
	private void setMediaControllerVisibility(int visibility)
	{
		// Any one of the three flags hides the controller: LOW_PROFILE alone hides it, and only a
		// value with none of the three bits set, such as 0, shows it.
		if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0 ||
			(visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0 ||
			(visibility & View.SYSTEM_UI_FLAG_LOW_PROFILE) != 0)
		{
			m_mediaController.hide();
		}
		else
		{
			m_mediaController.show();
		}
	}

//	implement MySwankyViewBase methods
	@Override
	public Drawable getDrawable() { return(null); }

	@Override
	public void setImageBitmap(Bitmap bm)
	{
	}

	@Override
	public void onSwipedAway()
	{
		m_videoView.pause();
	}

	@Override
	public void onSelected()
	{
		// getWindowSystemUiVisibility needs API 16; on older versions selection leaves the
		// controller as it is.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			int uiOptions = this.getWindowSystemUiVisibility();
			this.setMediaControllerVisibility(uiOptions);
		}
	}
//	end MySwankyViewBase methods

//	MySwankyVideoView specific methods
	public void setVideoURI(Uri uri)
	{
		m_videoView.setVideoURI(uri);
	}

	@Override
	public void setBackgroundDrawable(Drawable background)
	{
		// Forwards the background to the inner video view rather than the frame.
		m_videoView.setBackgroundDrawable(background);
	}
//	end MySwankyVideoView specific methods
}
