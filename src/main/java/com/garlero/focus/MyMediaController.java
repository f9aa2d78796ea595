package com.garlero.focus;

import android.content.Context;
import android.widget.MediaController;

/**
 * The play controls of a MySwankyVideoView page, shown and hidden with the system UI.
 */
public class MyMediaController extends MediaController
{
	public MyMediaController(Context context)
	{
		super(context);
	}
}
