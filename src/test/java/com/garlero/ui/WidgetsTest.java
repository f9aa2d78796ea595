/*
 * Tests three custom UI pieces on a Robolectric activity: rsCircularImageView's drawing, sizing,
 * layer type and touch handling; rsRecyclerViewWithEmpty's showing and hiding of an empty view;
 * and the rsPop item animator's scale animations. Circular views are built from attribute
 * name/value pairs resolved through the app's resources, then measured, laid out and rendered into
 * a bitmap whose pixels are read. The Rows adapter supplies fixed-size blank rows whose count each
 * test changes before notifying the list, and runFrames steps the paused main looper in 10 ms
 * slices so animation progress can be sampled.
 */
package com.garlero.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garlero.ui.animator.rsPop;
import com.garlero.ui.widget.rsCircularImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest
{
	/**
	 * JUnit creates a fresh test object for each test method, so every test gets its own activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * As many rows as count says, each a plain view.
	 */
	private static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder>
	{
		/**
		 * Returned by getItemCount, so a test must change this before the matching notify call, or
		 * the list sees a count that disagrees with the change.
		 */
		int count;

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			View row = new View(parent.getContext());
			// A fixed 100x20 size gives each row real bounds, so the layout manager can place and
			// animate it.
			row.setLayoutParams(new RecyclerView.LayoutParams(100, 20));
			return new RecyclerView.ViewHolder(row) { };
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }

		@Override
		public int getItemCount() { return count; }
	}

	/**
	 * The arguments alternate names and values: each even index is an attr name looked up in the
	 * app package, and the next index holds its value, so the count must be even.
	 */
	private rsCircularImageView circle(String... attributes)
	{
		Robolectric.AttributeSetBuilder xml = Robolectric.buildAttributeSet();
		for (int i = 0; i < attributes.length; i += 2)
		{
			xml.addAttribute(activity.getResources().getIdentifier(attributes[i], "attr", activity.getPackageName()),
				attributes[i + 1]);
		}
		return new rsCircularImageView(activity, xml.build());
	}

	private static Bitmap draw(rsCircularImageView view, int width, int height)
	{
		// EXACTLY specs request the given size, but the view may still measure itself smaller,
		// which is why the bitmap is sized from the measured values and not the requested ones.
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
			View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void circularImageViewDrawsTheImageInABorderedCircle()
	{
		rsCircularImageView view = circle("civ_borderWidth", "10px", "civ_borderColor", "#FF00FF00",
			"civ_backgroundColor", "#FF0000FF");
		view.setImageResource(com.garlero.focus.R.drawable.image_error);
		Bitmap bitmap = draw(view, 100, 100);

		// With a 10 px border in a 100x100 view, the centre (50,50) and (50,15) fall inside the
		// circle and show the image's colour. (50,3) at the top and (97,50) at the right lie in
		// the green border. The corners (3,3) and (96,96) are about 66 px from the centre, outside
		// the 50 px radius, so they stay transparent.
		assertEquals(0xFFC02020, bitmap.getPixel(50, 50));
		assertEquals(0xFFC02020, bitmap.getPixel(50, 15));
		assertEquals(0xFF00FF00, bitmap.getPixel(50, 3));
		assertEquals(0xFF00FF00, bitmap.getPixel(97, 50));
		assertEquals(0, bitmap.getPixel(3, 3));
		assertEquals(0, bitmap.getPixel(96, 96));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void circularImageViewCentersItsImageInTheSquareItMeasuresTo()
	{
		// Left half red, right half blue.
		Bitmap image = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.RED);
		Canvas half = new Canvas(image);
		// Clipping to columns 5 to 9 before drawColor paints only that part blue, which makes a
		// mirrored or off-centre image visible.
		half.clipRect(5, 0, 10, 10);
		half.drawColor(Color.BLUE);
		rsCircularImageView view = circle();
		view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		view.setImageBitmap(image);
		// Asked for 100x50, the view must measure to a 50x50 square. CENTER_INSIDE does not
		// enlarge the 10x10 image, so it spans columns 20 to 29: column 22 falls in its red half
		// and column 27 in its blue half, at the vertical centre row 25.
		Bitmap bitmap = draw(view, 100, 50);

		assertEquals(50, bitmap.getWidth());
		assertEquals(Color.RED, bitmap.getPixel(22, 25));
		assertEquals(Color.BLUE, bitmap.getPixel(27, 25));
	}

	@Test
	public void circularImageViewWithAShadowUsesASoftwareLayer()
	{
		// A shadow radius set through attributes must switch the view to a software layer; only
		// the layer type is checked.
		assertEquals(View.LAYER_TYPE_SOFTWARE, circle("civ_shadowRadius", "4").getLayerType());
	}

	@Test
	public void nonClickableCircularImageViewStillCallsItsTouchListener()
	{
		rsCircularImageView view = circle();
		// A one-element array lets the anonymous listener set a flag the test can read, since a
		// captured local must be final.
		final boolean[] touched = {false};
		view.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View touchedView, MotionEvent event) { return touched[0] = true; }
		});
		// An ACTION_DOWN at (5,5) on a view that was never made clickable must still reach the
		// touch listener.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertTrue(touched[0]);
	}

	@Test
	public void recyclerViewShowsItsEmptyViewWhileTheAdapterIsEmpty()
	{
		rsRecyclerViewWithEmpty list = new rsRecyclerViewWithEmpty(activity);
		View empty = new View(activity);
		Rows rows = new Rows();
		list.setAdapter(rows);
		list.setEmptyView(empty);
		// With zero items the empty view shows straight after setAdapter and setEmptyView, before
		// any change is notified.
		assertEquals(View.VISIBLE, empty.getVisibility());

		rows.count = 1;
		rows.notifyItemInserted(0);
		assertEquals(View.GONE, empty.getVisibility());

		rows.count = 0;
		rows.notifyItemRemoved(0);
		assertEquals(View.VISIBLE, empty.getVisibility());
		// Hiding the list hides its empty view too, even though the adapter is still empty.
		list.setVisibility(View.GONE);
		assertEquals(View.GONE, empty.getVisibility());
	}

	/**
	 * Advances the looper in 10 ms steps until millis is reached, so runFrames(20) runs two steps
	 * and runFrames(10) one.
	 */
	private static void runFrames(long millis)
	{
		for (long time = 0; time < millis; time += 10)
		{
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
		}
	}

	@Test
	public void popScalesAddedItemsUpAndRemovedItemsDown()
	{
		// Frames run only as the clock is moved on, so each step of the animations can be seen.
		ShadowChoreographer.setPaused(true);
		RecyclerView list = new RecyclerView(activity);
		list.setLayoutManager(new LinearLayoutManager(activity));
		list.setItemAnimator(new rsPop());
		Rows rows = new Rows();
		rows.count = 1;
		list.setAdapter(rows);
		activity.setContentView(list);
		// A full second lets the first row's initial layout and any animation it starts finish
		// before the count changes.
		runFrames(1000);

		rows.count = 2;
		rows.notifyItemInserted(1);
		runFrames(20);
		View added = list.getChildAt(1);
		// 20 ms after the insert, the added row is expected to be half scaled up.
		assertEquals(0.5f, added.getScaleX(), 0.001f);
		runFrames(1000);
		// A further second brings the row to full scale on both axes, and the animator then
		// reports itself idle.
		assertEquals(1f, added.getScaleX(), 0.001f);
		assertEquals(1f, added.getScaleY(), 0.001f);
		assertFalse(list.getItemAnimator().isRunning());

		View removed = list.getChildAt(0);
		rows.count = 1;
		rows.notifyItemRemoved(0);
		float smallest = 1;
		// The removed row is sampled every 10 ms for a second, keeping the smallest value of its
		// larger axis scale; that value drops below 0.1 only if both axes shrank at the same
		// frame.
		for (int frame = 0; frame < 100; frame++)
		{
			runFrames(10);
			smallest = Math.min(smallest, Math.max(removed.getScaleX(), removed.getScaleY()));
		}
		assertTrue(smallest < 0.1f);
		assertFalse(list.getItemAnimator().isRunning());
		// After the remove animation ends, the row must be detached from the list.
		assertNull(removed.getParent());
	}
}
