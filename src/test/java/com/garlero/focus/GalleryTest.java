package com.garlero.focus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlero.focus.util.SystemUiHider;
import com.garlero.focus.util.SystemUiHiderIceCreamSandwich;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest
{
	/**
	 * The system UI flags while the bars are shown: only layout flags, none of the hide flags.
	 */
	private static final int SHOWN = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
		| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void destroyImageLoader()
	{
		// The loader is a singleton: each test's activity configures it anew for its own context.
		ImageLoader.getInstance().destroy();
	}

	/**
	 * The content is always PNG whatever the name; only the extension decides the type the
	 * provider reports, so "notes.txt" is offered as text and "clip.mp4" as video.
	 */
	private Uri image(String name, int width, int height) throws Exception
	{
		File file = folder.newFile(name);
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
		return SendingApp.serve(file);
	}

	private static MySwankyGallery start(Intent intent) throws InterruptedException
	{
		Activity activity = Robolectric.buildActivity(ActivityFocusGallery.class, intent).setup().get();
		MySwankyGallery gallery = (MySwankyGallery)activity.findViewById(R.id.vwpgr_main);
		// waitForImages counts a page as loaded once it is in ScaleType.MATRIX, and idles the
		// looper until every image page is, for up to 5 s.
		SendingApp.waitForImages(gallery);
		return gallery;
	}

	private static Intent send(Uri uri)
	{
		return new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, uri);
	}

	private static MySwankyImageView page(MySwankyGallery gallery, int position)
	{
		return (MySwankyImageView)gallery.findViewWithTag(position);
	}

	private static float scale(ImageView view)
	{
		float[] values = new float[9];
		view.getImageMatrix().getValues(values);
		// Both axes scale alike, so the X scale is the zoom; for a 640x200 image, resetZoom makes
		// it min(1, width/640, height/200).
		return values[Matrix.MSCALE_X];
	}

	private static void assertShows(MySwankyImageView page, int width, int height)
	{
		assertEquals(ImageView.ScaleType.MATRIX, page.getScaleType());
		assertEquals(width, page.getDrawable().getIntrinsicWidth());
		assertEquals(height, page.getDrawable().getIntrinsicHeight());
	}

	/**
	 * Sends one event with the given number of fingers on the view's horizontal midline, the first
	 * span/2 left of centre and the others span/2 right, so two fingers lie exactly span apart.
	 * dispatchTouchEvent takes it through the view's touch path into onTouchEvent.
	 */
	private static void touch(View view, long time, int action, int pointers, float span)
	{
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
		for (int i = 0; i < pointers; i++)
		{
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = view.getWidth() / 2f + ((0 == i) ? -span : span) / 2;
			coords[i].y = view.getHeight() / 2f;
		}
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, pointers, properties, coords,
			0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
	}

	/**
	 * One two-finger gesture: first finger down, second finger down, ten moves that change the
	 * span in equal steps, then the second and the first finger lift.
	 */
	private static void pinch(View view, float fromSpan, float toSpan)
	{
		long time = SystemClock.uptimeMillis();
		// Puts pointer index 1 into the action, so the POINTER_DOWN and POINTER_UP below belong to
		// the second finger and MySwankyImageView keeps reading positions from index 0.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		touch(view, time, MotionEvent.ACTION_DOWN, 1, fromSpan);
		touch(view, time, MotionEvent.ACTION_POINTER_DOWN | second, 2, fromSpan);
		for (int step = 1; step <= 10; step++)
		{
			// Moves are 10 ms apart; 200 to 300 gives spans 210, 220 and so on up to 300.
			touch(view, time + 10 * step, MotionEvent.ACTION_MOVE, 2, fromSpan + (toSpan - fromSpan) * step / 10);
		}
		touch(view, time + 110, MotionEvent.ACTION_POINTER_UP | second, 2, toSpan);
		touch(view, time + 120, MotionEvent.ACTION_UP, 1, toSpan);
	}

	@Test
	public void viewOneImage() throws Exception
	{
		Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(image("view.png", 200, 100), "image/png");
		MySwankyGallery gallery = start(intent);

		assertEquals(1, gallery.getAdapter().getCount());
		assertShows(page(gallery, 0), 200, 100);
	}

	@Test
	public void shareOneImage() throws Exception
	{
		MySwankyGallery gallery = start(send(image("shared.png", 100, 200)));

		assertEquals(1, gallery.getAdapter().getCount());
		assertShows(page(gallery, 0), 100, 200);
	}

	@Test
	public void shareSeveralDropsUnsupportedAndSwipeResetsZoom() throws Exception
	{
		// Four entries: a PNG, a null, a file typed as text by its name and one typed as JPEG by
		// its name; only the two images are expected as pages, in this order.
		ArrayList<Uri> uris = new ArrayList<Uri>(Arrays.asList(
			image("first.png", 640, 200), null, image("notes.txt", 10, 10), image("second.jpeg", 100, 200)));
		MySwankyGallery gallery = start(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")
			.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris));

		assertEquals(2, gallery.getAdapter().getCount());
		assertShows(page(gallery, 0), 640, 200);
		assertShows(page(gallery, 1), 100, 200);

		MySwankyImageView first = page(gallery, 0);
		float fit = scale(first);
		pinch(first, 200, 300);
		assertTrue(scale(first) > fit);

		// Switching straight to page 1 must reset page 0, through onSwipedAway and resetZoom, back
		// to its fitted scale.
		gallery.setCurrentItem(1, false);
		assertEquals(fit, scale(first), 0.001f);
	}

	@Test
	public void nothingToShowAlertsAndOkFinishes() throws Exception
	{
		// Only a text-typed file is sent, so there is nothing to show.
		Activity activity = Robolectric.buildActivity(ActivityFocusGallery.class,
			send(image("notes.txt", 10, 10))).setup().get();

		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals(activity.getString(R.string.noImagesToDisplay), shadowOf(alert).getMessage());
		// Not cancelable: only the OK button closes the alert, and it finishes the activity.
		assertFalse(shadowOf(alert).isCancelable());

		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void webpShowsVideoNotFreeDialog() throws Exception
	{
		MySwankyGallery gallery = start(send(image("animated.webp", 50, 50)));
		Activity activity = (Activity)gallery.getContext();

		// The buy-app fragment is found by the tag "tag"; the WebP still counts as one page behind
		// the dialog.
		Object fragment = activity.getFragmentManager().findFragmentByTag("tag");
		assertTrue(fragment instanceof ActivityFocusGallery.FragmentAlertBuyApp);
		assertTrue(((ActivityFocusGallery.FragmentAlertBuyApp)fragment).getDialog().isShowing());
		assertEquals(1, gallery.getAdapter().getCount());
	}

	@Test
	public void videoPagePausesWhenSwipedAwayAndControllerFollowsSystemUi() throws Exception
	{
		// An empty intent starts the activity, and the test swaps in its own PagerAdapter_Image,
		// so the pages come from this list alone.
		MySwankyGallery gallery = start(new Intent());
		Activity activity = (Activity)gallery.getContext();
		Uri clip = image("clip.mp4", 10, 10);
		gallery.setAdapter(new PagerAdapter_Image(activity,
			new ArrayList<Uri>(Arrays.asList(clip, image("after.png", 10, 10))), null));
		ShadowLooper.idleMainLooper();

		// Page 0 is a video page because the provider types clip.mp4 as video/mp4; its m_ fields
		// are reachable because the test is in the same package.
		MySwankyVideoView video = (MySwankyVideoView)gallery.findViewWithTag(0);
		ShadowVideoView player = shadowOf(video.m_videoView);
		assertEquals(clip.toString(), player.getVideoURIString());

		// What VideoView does once its surface is up and the clip opens.
		video.m_mediaController.setMediaPlayer(video.m_videoView);
		video.m_mediaController.setAnchorView(video);
		// Visibility 0 means the bars are shown, which shows the controller; a FULLSCREEN flag
		// means they are hidden, which hides it.
		video.dispatchSystemUiVisibilityChanged(0);
		assertTrue(video.m_mediaController.isShowing());
		video.dispatchSystemUiVisibilityChanged(View.SYSTEM_UI_FLAG_FULLSCREEN);
		assertFalse(video.m_mediaController.isShowing());

		gallery.setCurrentItem(1, false);
		assertEquals(ShadowVideoView.PAUSE, player.getCurrentVideoState());
	}

	@Test
	public void unloadablePageShowsItsErrorAndIsDestroyedWhenSwipedAway() throws Exception
	{
		MySwankyGallery gallery = start(new Intent());
		Activity activity = (Activity)gallery.getContext();
		// A null first entry cannot be loaded, so page 0 becomes an error text view that must fill
		// the gallery's width.
		gallery.setAdapter(new PagerAdapter_Image(activity,
			new ArrayList<Uri>(Arrays.asList(null, image("a.png", 10, 10), image("b.png", 10, 10))), null));
		ShadowLooper.idleMainLooper();

		TextView error = (TextView)gallery.getChildAt(gallery.getChildCount() - 1);
		assertEquals(activity.getString(R.string.errorCannotLoadFile), error.getText().toString());
		assertEquals(gallery.getWidth(), error.getWidth());

		// Two pages away from page 0, that page is expected to be removed from the gallery.
		gallery.setCurrentItem(2, false);
		assertNull(error.getParent());
	}

	@Test
	public void iceCreamSandwichHiderReportsTheBarsShownAndHidden() throws Exception
	{
		Activity activity = (Activity)start(new Intent()).getContext();
		View anchor = new View(activity);
		final ArrayList<Boolean> reported = new ArrayList<Boolean>();
		SystemUiHider hider = new SystemUiHiderIceCreamSandwich(activity, anchor) { };
		hider.setup();
		hider.setOnVisibilityChangeListener(new SystemUiHider.OnVisibilityChangeListener()
		{
			@Override
			public void onVisibilityChange(boolean visible) { reported.add(visible); }
		});

		// The system reports back the flags that hide() and then show() set.
		anchor.dispatchSystemUiVisibilityChanged(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN
			| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		assertFalse(hider.isVisible());
		anchor.dispatchSystemUiVisibilityChanged(
			View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		assertTrue(hider.isVisible());
		// The listener heard each change once, hidden first and then shown.
		assertEquals(Arrays.asList(false, true), reported);
	}

	@Test
	public void tapTogglesSystemUiThatHidesAgainAfterTheDelay() throws Exception
	{
		MySwankyGallery gallery = start(send(image("tap.png", 100, 100)));
		View anchor = ((Activity)gallery.getContext()).findViewById(R.id.fullscreen_content);
		assertEquals(SHOWN, anchor.getSystemUiVisibility());

		ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
		assertTrue((anchor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);

		MySwankyImageView page = page(gallery, 0);
		long time = SystemClock.uptimeMillis();
		// A 50 ms press and release at the centre, without moving, is a single tap: onSingleTapUp
		// calls performClick, and the assertion below expects the bars shown again.
		touch(page, time, MotionEvent.ACTION_DOWN, 1, 0);
		touch(page, time + 50, MotionEvent.ACTION_UP, 1, 0);
		ShadowLooper.idleMainLooper();
		assertEquals(SHOWN, anchor.getSystemUiVisibility());

		// 2900 + 100 ms: the bars stay shown through 2900 ms and are hidden by 3000 ms after the
		// tap.
		ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
		assertEquals(SHOWN, anchor.getSystemUiVisibility());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertTrue((anchor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
	}

	@Test
	public void pinchZoomsUpToTheMaxScaleOnly() throws Exception
	{
		MySwankyImageView page = page(start(send(image("zoom.png", 640, 200))), 0);
		float fit = scale(page);
		// 0.5 = min(1, width/640, height/200), so this needs the smaller of the page's two ratios
		// to be exactly 0.5.
		assertEquals(0.5f, fit, 0.001f);

		pinch(page, 200, 300);
		assertTrue(scale(page) > fit && scale(page) < 4 * fit);

		for (int i = 0; i < 5; i++)
		{
			// Each pinch widens the span by 320/180, about 1.78 times, so five of them would go
			// well past four times the fit if nothing capped the scale.
			pinch(page, 180, 320);
		}
		// zoomBy clamps the scale to the fit times the max scale, and this expects that max scale
		// to be 4.
		assertEquals(4 * fit, scale(page), 0.001f);
	}
}
