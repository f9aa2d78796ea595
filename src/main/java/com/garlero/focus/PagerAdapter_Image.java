/*
 * Supplies one page per URI to the gallery. It builds either an image view loaded asynchronously
 * by Universal Image Loader or a MySwankyVideoView, based on a MIME type looked up once per
 * position. Each page gets the shared click listener and an Integer tag equal to its position,
 * which MySwankyGallery uses to find pages on selection.
 */
package com.garlero.focus;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;

public class PagerAdapter_Image extends PagerAdapter
{
	private final String TAG = this.getClass().getSimpleName();
	private Context           m_context         = null;
	private ArrayList<Uri>    m_imageUris       = null;
	private ImageLoader       m_imageLoader     = ImageLoader.getInstance();
	/**
	 * Placeholder drawables show while loading and for an empty URI or a failed load; EXIF
	 * orientation is applied and results are cached on disk.
	 */
	private DisplayImageOptions m_options         = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.image_loading)
	.showImageForEmptyUri(R.drawable.image_error)
	.showImageOnFail(R.drawable.image_error)
	.considerExifParams(true)
	.cacheOnDisk(true)
	.build();
	/**
	 * Keyed by position, not by URI, so cached types stay correct only while the list keeps its
	 * order.
	 */
	private SparseArray<String>  m_mimeTypes       = new SparseArray<String>();
	private View.OnClickListener m_onClickListener = null;

	public PagerAdapter_Image(Context context, ArrayList<Uri> imageUris, View.OnClickListener onClickListener)
	{
		m_context  = context;
		m_imageUris = imageUris;
		m_onClickListener = onClickListener;
	}

	@Override
	public int getCount()
	{
		return m_imageUris.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		View view = this.getViewFromUri(m_imageUris.get(position), position);

		view.setOnClickListener(m_onClickListener);
		// The view itself is returned as the page key, which isViewFromObject compares by
		// identity.
		container.addView(view, 0);

		return view;
    }

	@Override
	public void destroyItem(ViewGroup container, int position, Object view)
	{
		// Video pages ignore the null bitmap; the error view is not a MySwankyViewBase and is only
		// removed.
		if (view instanceof MySwankyViewBase)
		{
			((MySwankyViewBase)view).setImageBitmap(null);
		}
		container.removeView((View)view);
	}

	/**
	 * Every page view, the error view included, matches only by identity.
	 */
	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		boolean isSame = true;

		if (object instanceof ImageView)
		{
			if (view != object)
			{
				isSame = false;
			}
		}
		else if (object instanceof MySwankyVideoView)
		{
			if (view != object)
			{
				isSame =  false;
			}
		}
		else
		{
			isSame = (view == object);
		}
		
		return isSame;
	}

	// Gets the mime type for the item at the given position, first from the
	// ContentResolver, then from the file extension, and caches it per
	// position so getViewFromUri can tell how to render the item.
	public String getMimeType(int position, Uri uri)
	{
		String mimeType = m_mimeTypes.get(position);

		if (null == mimeType)
		{
			ContentResolver contentResolver = m_context.getContentResolver();
			mimeType = contentResolver.getType(uri);

			// Fallback example: a file URI with path /sdcard/a.mp4 and no resolver type gives the
			// extension mp4, which maps to video/mp4, so a video page is built.
			if (null == mimeType)
			{
				File selected = new File(uri.getPath());
				Uri selectedUri = Uri.fromFile(selected);
				String fileExtension =
					MimeTypeMap.getFileExtensionFromUrl(selectedUri.toString());

				mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
			}

			if (null == mimeType)
			{
				// When neither source gives a type, this exception propagates out of
				// getViewFromUri and instantiateItem, and nothing is cached for that position.
				throw (new IllegalArgumentException("Mime type not found for : " + uri.toString()));
			}

			m_mimeTypes.put(position, mimeType);
		}

		return (mimeType);
	}

	public View getViewFromUri(Uri uriImageIn, int position)
	{
		LayoutInflater layoutInflater = LayoutInflater.from(m_context);
		View returnView;

		// A null URI gets the error layout and no tag, so the gallery's lookups never find it.
		if (null == uriImageIn || null == uriImageIn.toString())
		{
			returnView = layoutInflater.inflate(R.layout.error_cannot_load_file, null);
		}
		else
		{
			Log.d(TAG, "uriImageIn -> " + uriImageIn);
			if (this.getMimeType(position, uriImageIn).startsWith("video"))
			{
				MySwankyVideoView videoView = new MySwankyVideoView(m_context);
				videoView.setVideoURI(uriImageIn);
				returnView = videoView;
			}
			else
			{
				final MySwankyImageView mySwankyImageView = (MySwankyImageView)layoutInflater.inflate(R.layout.my_swanky_image_view, null);
				
				mySwankyImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				// CENTER_INSIDE is used while loading; on completion the listener switches the
				// scale type to MATRIX.
				mySwankyImageView.setMaxScale(4);
				
				m_imageLoader.displayImage(
					uriImageIn.toString(),
					mySwankyImageView,
					m_options,
					new ImageLoadingListener()
					{
						@Override
						public void onLoadingStarted(String imageUri, View view)
						{
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason)
						{
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
						{
							mySwankyImageView.setScaleType(ImageView.ScaleType.MATRIX);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view)
						{
						}
					});
				returnView = mySwankyImageView;
			}
			
			returnView.setTag(Integer.valueOf(position));
		}

		return returnView;
	}
}
