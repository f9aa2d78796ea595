package com.garlero.focus;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * The sending app's part, to start the gallery by hand (see README): serves the files named in
 * -Dimages (comma separated) as content:// URIs with their MIME types, sends them all to
 * ActivityFocusGallery with ACTION_SEND_MULTIPLE, and prints what the screen holds. Its name keeps
 * it out of the normal test run; the tests reuse its provider.
 */
@RunWith(RobolectricTestRunner.class)
public class SendingApp
{
	static final String AUTHORITY = "com.garlero.focus.sendingapp";

	/**
	 * Serves each file by its name, with the MIME type that its extension gives.
	 */
	public static class Files extends ContentProvider
	{
		@Override
		public boolean onCreate() { return true; }

		@Override
		public String getType(Uri uri)
		{
			String name = uri.getLastPathSegment();
			if (name.endsWith(".webp")) return "image/webp";
			if (name.endsWith(".mp4")) return "video/mp4";
			return URLConnection.guessContentTypeFromName(name);
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
		{
			return ParcelFileDescriptor.open(new File(uri.getQueryParameter("path")), ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }

		@Override
		public Uri insert(Uri uri, ContentValues values) { return null; }

		@Override
		public int delete(Uri uri, String selection, String[] args) { return 0; }

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/**
	 * A content:// URI for the file, named as the file is, served by Files.
	 */
	static Uri serve(File file)
	{
		Robolectric.setupContentProvider(Files.class, AUTHORITY);
		return new Uri.Builder().scheme("content").authority(AUTHORITY)
			.appendPath(file.getName()).appendQueryParameter("path", file.getAbsolutePath()).build();
	}

	/**
	 * Runs the main looper until every image page has its image loaded (or 5 s have gone by).
	 */
	static void waitForImages(MySwankyGallery gallery) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 5000;
		boolean loading = true;
		while (loading && System.currentTimeMillis() < end)
		{
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
			loading = false;
			for (int i = 0; i < gallery.getChildCount(); i++)
			{
				View page = gallery.getChildAt(i);
				loading |= page instanceof ImageView && ImageView.ScaleType.MATRIX != ((ImageView)page).getScaleType();
			}
		}
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void send() throws InterruptedException
	{
		ArrayList<Uri> uris = new ArrayList<Uri>();
		for (String name : System.getProperty("images", "").split(","))
		{
			if (false == name.isEmpty())
			{
				uris.add(serve(new File(name)));
			}
		}

		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")
			.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		ActivityFocusGallery activity = Robolectric.buildActivity(ActivityFocusGallery.class, intent).setup().get();
		MySwankyGallery gallery = (MySwankyGallery)activity.findViewById(R.id.vwpgr_main);
		waitForImages(gallery);

		System.out.println("Sent " + uris.size() + " item(s) to " + activity.getClass().getSimpleName());
		int count = (null == gallery.getAdapter()) ? 0 : gallery.getAdapter().getCount();
		System.out.println("Pages: " + count + ", showing page " + gallery.getCurrentItem());
		for (int i = 0; i < count; i++)
		{
			View page = gallery.findViewWithTag(i);
			if (page instanceof ImageView && null != ((ImageView)page).getDrawable())
			{
				ImageView image = (ImageView)page;
				System.out.println("  page " + i + ": " + page.getClass().getSimpleName() + " "
					+ page.getWidth() + "x" + page.getHeight() + ", image "
					+ image.getDrawable().getIntrinsicWidth() + "x" + image.getDrawable().getIntrinsicHeight()
					+ ", " + image.getScaleType());
			}
			else if (null != page)
			{
				System.out.println("  page " + i + ": " + page.getClass().getSimpleName());
			}
		}

		Dialog dialog = ShadowDialog.getLatestDialog();
		if (null != dialog && dialog.isShowing())
		{
			Object fragment = activity.getFragmentManager().findFragmentByTag("tag");
			TextView message = (TextView)dialog.findViewById(android.R.id.message);
			System.out.println("Dialog: " + ((null != fragment) ? fragment.getClass().getSimpleName()
				: message.getText()));
		}
	}
}
