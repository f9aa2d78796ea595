package com.garlero.focus;

import android.content.Context;
import android.widget.VideoView;

/**
 * The player of a MySwankyVideoView page.
 */
public class MyVideoView extends VideoView
{
	public MyVideoView(Context context, MySwankyVideoView swankyVideoView)
	{
		super(context);
	}
}
