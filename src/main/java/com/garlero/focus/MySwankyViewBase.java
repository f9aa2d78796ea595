/*
 * Callbacks the gallery and the adapter call on each page view.
 */
package com.garlero.focus;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface MySwankyViewBase
{
	public void   setImageBitmap(Bitmap bm);
	public void   onSwipedAway();
	public void   onSelected();
	public Drawable getDrawable();
}
