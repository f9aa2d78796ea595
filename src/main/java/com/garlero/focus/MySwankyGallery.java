/*
 * Extends the support ViewPager to tell pages when they lose or gain selection, and to keep
 * IllegalArgumentException from escaping touch handling. Pages are found by the Integer tag
 * PagerAdapter_Image sets to each position, and the pager's state is not saved.
 */
package com.garlero.focus;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class MySwankyGallery extends ViewPager
{
	private final String TAG = this.getClass().getSimpleName();
	/**
	 * Position of the page last told onSelected; it starts at 0, so the first selection change
	 * tells page 0 it was swiped away.
	 */
	private int currentItem = 0;
	private final SimpleOnPageChangeListener m_pageChangeListener =
		new SimpleOnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				// let swankyview know it has been swiped away from
				MySwankyViewBase swankyView =
					(MySwankyViewBase)
						MySwankyGallery.this.findViewWithTag(MySwankyGallery.this.currentItem);

				// findViewWithTag compares with equals, so the autoboxed int matches the Integer
				// tag; a page that is not attached yields null and is skipped.
				if (null != swankyView)
				{
					swankyView.onSwipedAway();
				}

				// let swankyview know that it is now selected
				MySwankyGallery.this.currentItem = position;
				swankyView = (MySwankyViewBase)
					MySwankyGallery.this.findViewWithTag(MySwankyGallery.this.currentItem);

				if (null != swankyView)
				{
					swankyView.onSelected();
				}
			}
		};

	public MySwankyGallery(final Context context)
	{
		super(context);
		this.init();
	}

	public MySwankyGallery(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		this.init();
	}

	private void init()
	{
		this.setOnPageChangeListener(this.m_pageChangeListener);
		// With saving off, a recreated pager starts again at its first page.
		this.setSaveEnabled(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		boolean onTouchEvent = false;
		// An IllegalArgumentException from the base handling is logged, and the event is reported
		// as not consumed.
		try
		{
			onTouchEvent = super.onTouchEvent(ev);
		}
		catch (IllegalArgumentException ex)
		{
			Log.w(TAG, ex.getMessage());
		}

		return onTouchEvent;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		boolean onInterceptTouchEvent = false;
		try
		{
			onInterceptTouchEvent = super.onInterceptTouchEvent(ev);
		}
		catch (IllegalArgumentException ex)
		{
			Log.w(TAG, ex.getMessage());
		}

		return onInterceptTouchEvent;
	}
}
