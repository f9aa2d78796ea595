/*
 * Exercises GraphicUtils' bitmap helpers under Robolectric's native graphics mode, so decoding,
 * drawing and pixel reads act on real pixel data. The tests cover the sample-size rule for FIT and
 * CROP scaling, decoding a PNG from a path or a stream into a target box, turning drawables into
 * bitmaps, stretching a drawable to a size, and writing PNGs into a named album under the public
 * Pictures directory. Source images are real PNG files written with ImageIO into a JUnit temporary
 * folder that is deleted after each test.
 */
package com.garlero.graphics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.Environment;

import com.garlero.graphics.GraphicUtils.ScalingLogic;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphicUtilsTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Writes an all-black RGB PNG of the given size into the temporary folder; only its dimensions
	 * matter to the tests that use it.
	 */
	private File png(int width, int height) throws Exception
	{
		File file = folder.newFile();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}

	@Test
	public void sampleSizeFitsTheWholeImageOrCropsIt()
	{
		// The expected values follow integer division of each side by the target: 4000/800 = 5 and
		// 3000/800 = 3. FIT expects the larger quotient so the whole image fits, and CROP expects
		// the smaller so the short side still covers the box.
		assertEquals(5, GraphicUtils.calculateSampleSize(4000, 3000, 800, 800, ScalingLogic.FIT));
		assertEquals(3, GraphicUtils.calculateSampleSize(4000, 3000, 800, 800, ScalingLogic.CROP));
		// Swapping width and height leaves both results unchanged, so the rule depends on the two
		// ratios and not on which side is longer.
		assertEquals(5, GraphicUtils.calculateSampleSize(3000, 4000, 800, 800, ScalingLogic.FIT));
		assertEquals(3, GraphicUtils.calculateSampleSize(3000, 4000, 800, 800, ScalingLogic.CROP));
		// An image smaller than the target gives 0, because 100/800 truncates to 0 for both sides.
		assertEquals(0, GraphicUtils.calculateSampleSize(100, 100, 800, 800, ScalingLogic.FIT));
	}

	@Test
	public void decodeFileAndStreamSampleTheImageDown() throws Exception
	{
		File file = png(400, 200);

		// A 400x200 image fitted into 100x100 must come out at 100x50, which keeps the 2:1 aspect
		// ratio with the longer side filling the box.
		Bitmap fromFile = GraphicUtils.decodeFile(file.getPath(), 100, 100, ScalingLogic.FIT);
		Bitmap fromStream = GraphicUtils.decodeStream(new FileInputStream(file), 100, 100, ScalingLogic.FIT);

		for (Bitmap bitmap : Arrays.asList(fromFile, fromStream))
		{
			assertEquals(100, bitmap.getWidth());
			assertEquals(50, bitmap.getHeight());
		}
	}

	@Test
	public void drawableToBitmapDrawsSizedDrawablesOnly()
	{
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		// A BitmapDrawable must hand back its own bitmap instance. A ColorDrawable, which has no
		// intrinsic size, gives null, and so does null itself.
		assertSame(bitmap, GraphicUtils.drawableToBitmap(new BitmapDrawable(bitmap)));
		assertNull(GraphicUtils.drawableToBitmap(new ColorDrawable(Color.RED)));
		assertNull(GraphicUtils.drawableToBitmap(null));

		ShapeDrawable shape = new ShapeDrawable();
		shape.getPaint().setColor(Color.BLUE);
		// The 8x6 intrinsic size sets the output bitmap's size, and the blue centre pixel at (4,3)
		// shows the shape's paint was drawn into it.
		shape.setIntrinsicWidth(8);
		shape.setIntrinsicHeight(6);
		Bitmap drawn = GraphicUtils.drawableToBitmap(shape);
		assertEquals(8, drawn.getWidth());
		assertEquals(6, drawn.getHeight());
		assertEquals(Color.BLUE, drawn.getPixel(4, 3));
	}

	@Test
	public void resizeDrawableScalesEachAxis()
	{
		// Resizing works on each axis separately and is not proportional: a 100x50 bitmap asked
		// for 200x200 ends up 200x200, which doubles its width and quadruples its height.
		Drawable resized = GraphicUtils.resizeDrawable(
			new BitmapDrawable(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888)), 200, 200);
		assertEquals(200, ((BitmapDrawable)resized).getBitmap().getWidth());
		assertEquals(200, ((BitmapDrawable)resized).getBitmap().getHeight());
		assertNull(GraphicUtils.resizeDrawable(null, 10, 10));
	}

	@Test
	public void storedImagesArePngsInThePicturesAlbum() throws Exception
	{
		File stored = GraphicUtils.storeImage(Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888), 100, "Focus", "a.png");
		File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Focus");
		assertEquals(new File(album, "a.png"), stored);
		// The first four bytes must be the PNG signature, which shows the bitmap was compressed as
		// PNG.
		assertArrayEquals(new byte[] {(byte)0x89, 'P', 'N', 'G'}, Arrays.copyOf(Files.readAllBytes(stored.toPath()), 4));

		// Reads an image back through a file URI and writes it into the same album under the new
		// name; the test checks only the path and that the file is not empty.
		File copy = GraphicUtils.saveBitmapUriToFile(RuntimeEnvironment.getApplication(),
			Uri.fromFile(png(40, 10)), 100, "Focus", "b.png");
		assertEquals(new File(album, "b.png"), copy);
		assertTrue(copy.length() > 0);
	}
}
