package com.garlero.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.util.Log;

import com.garlero.utils.logging.RSLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class GraphicUtils {
  public static final String TAG = GraphicUtils.class.getSimpleName();

  /*
   * To scale the bitmap, use:
   * decodeFile(path, desired_width, desired_height, ScalingLogic.CROP or
   * ScalingLogic.FIT) depending on whether you want to crop or fit. CROP = scale to
   * fill the entire ImageView and crop any edges that don't fit; FIT = scale
   * the image so that both dimensions fit within the ImageView.
   */

  public static Bitmap drawableToBitmap(Drawable d) {
    Bitmap bitmap = null;

    if (d == null) {
      // Do nothing - Bitmap is already initialized
    } else if (d instanceof BitmapDrawable) {
      Log.i(TAG, "Bitmap drawable!");
      // Returns the drawable's own bitmap, not a new one, so recycling it also affects the
      // drawable.
      bitmap = ((BitmapDrawable) d).getBitmap();
    } else {
      int drawableWidth = d.getIntrinsicWidth();
      int drawableHeight = d.getIntrinsicHeight();
      // Drawables without an intrinsic size report -1, so they skip this branch and null is
      // returned.
      if ((drawableWidth > 0) && (drawableHeight > 0)) {
        try {
          bitmap = Bitmap.createBitmap(drawableWidth, drawableHeight, Bitmap.Config.ARGB_8888);
          Canvas canvas = new Canvas(bitmap);
          d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
          d.draw(canvas);
        } catch (OutOfMemoryError e) {
          Log.e(TAG, "Encountered OutOfMemoryError while generating bitmap!");
          bitmap = null;
        }
      }
    }
    return bitmap;
  }
  
  /**
   * Take a content Uri which would typically be based on an image chosen from the device and save that to a file that can later be reloaded in the future
   * @param context
   * @param imageUri - The image content uri
   * @param pngQuality - The quality to use when compressing the image in the 0 to 100 range.
   * @param albumDir  - the album directory inside the public pictures directory
   * @param newFileName - The name of the new file to store within the album directory
   * @return The File which points to the new file stored within the public directory, or null on failure.
   */
  public static File saveBitmapUriToFile(@NonNull Context context, @NonNull Uri imageUri, int pngQuality, @NonNull String albumDir, @NonNull String newFileName) {
    Bitmap bitmap;
    try {
      // Reads the full-resolution image before saving; a read failure is logged and returns null,
      // and storeImage returns null on its own failures.
      bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), imageUri);
      return GraphicUtils.storeImage(bitmap, pngQuality, albumDir, newFileName);
    } catch (IOException e) {
      RSLog.e("saveBitmapUriToFile", e.toString(), e);
      return null;
    }
  }

  
  public static File storeImage(Bitmap image, int PNGQuality, String albumDir, String newFileName) {
    File pictureFile = getOutputMediaFile(albumDir, newFileName);
    if (pictureFile == null) {
      Log.d(TAG,
          "Error creating media file, check storage permissions: ");
      return null;
    }

    FileOutputStream fos = null;
    try {
      fos = new FileOutputStream(pictureFile);
      if (!image.compress(Bitmap.CompressFormat.PNG, PNGQuality, fos)){
        return null;
      }
    } catch (IOException e) {
      Log.d(TAG, e.getMessage(), e);
      return null;
    } finally {
      if (fos != null) {
        try {
          fos.close();
        } catch (IOException e) {
          RSLog.e(TAG, e.toString(), e);
        }
      }
    }
    return pictureFile;
  }

  public static Bitmap decodeFile(String path, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    // The first pass reads only the header into outWidth and outHeight without allocating pixels;
    // the second decodes with the computed sample size.
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(path, options);
    options.inJustDecodeBounds = false;
    options.inSampleSize = calculateSampleSize(options.outWidth, options.outHeight, dstWidth, dstHeight,
        scalingLogic);
    return BitmapFactory.decodeFile(path, options);
  }

  public static Bitmap decodeStream(FileInputStream fileInputStream, int dstWidth, int dstHeight,
      ScalingLogic scalingLogic) {
    Bitmap image = null;

    try {
      BufferedInputStream buffer = new BufferedInputStream(fileInputStream, 1024);
      // Marks the start so the stream can be rewound for the second decode; if the header pass
      // reads past available(), reset() throws and null is returned.
      buffer.mark(buffer.available());

      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeStream(buffer, null, options);
      options.inJustDecodeBounds = false;
      options.inSampleSize = calculateSampleSize(options.outWidth, options.outHeight, dstWidth, dstHeight,
          scalingLogic);

      buffer.reset();
      image = BitmapFactory.decodeStream(buffer, null, options);
    } catch (IOException e) {
      e.printStackTrace();
    }

    return image;
  }

  public static int calculateSampleSize(int srcWidth, int srcHeight, int dstWidth, int dstHeight,
      ScalingLogic scalingLogic) {
    // Example: 4000x3000 into 800x800 has a source aspect of 1.33 > 1.0, so FIT gives 4000/800 = 5
    // and CROP gives 3000/800 = 3. BitmapFactory rounds these down to 4 and 2.
    final float srcAspect = (float) srcWidth / (float) srcHeight;
    final float dstAspect = (float) dstWidth / (float) dstHeight;
        
    // Integer division: a destination larger than the source gives 0, which decodes at full size.
    // A dstWidth or dstHeight of 0 throws ArithmeticException.
    int sampleSize = 0;
    if (scalingLogic == ScalingLogic.FIT) {
      if (srcAspect > dstAspect) {
        sampleSize = srcWidth / dstWidth;
      } else  {
        sampleSize = srcHeight / dstHeight;
      }
    } else {
      if (srcAspect > dstAspect) {
        sampleSize = srcHeight / dstHeight;
      } else {
        sampleSize = srcWidth / dstWidth;
      }
    }
    return sampleSize;
  }

  /**
   * Scale a bitmap drawable to new width and height
   * @param d            Source drawable, expected to be a BitmapDrawable
   * @param newWidth     New width of bitmap for rescaling
   * @param newHeight    New height of bitmap for rescaling
   * @return         Output drawable, or null if d is null
   */
  public static Drawable resizeDrawable(Drawable d, int newWidth, int newHeight){  
    
    // Any drawable that is not a BitmapDrawable throws ClassCastException here; only null gets
    // through to the null return.
    BitmapDrawable bitmapDrawable=(BitmapDrawable)d;
    if(bitmapDrawable == null) return null;
    
    Bitmap b = bitmapDrawable.getBitmap();
  
    int bWidth = b.getWidth();
    int bHeight = b.getHeight();
  
    // Each axis is scaled on its own, so the aspect ratio is not kept: 100x50 to 200x200 scales by
    // 2 and 4.
    float scaleWidth = ((float) newWidth) / bWidth;
    float scaleHeight = ((float) newHeight) / bHeight;
    
    // Create a matrix for the manipulation
    Matrix matrix = new Matrix();
    // Resize the bit map
    matrix.postScale(scaleWidth, scaleHeight);
    
    // "Recreate" the new bitmap
    Bitmap resizedBitmap = Bitmap.createBitmap(
        b, 0, 0, bWidth, bHeight, matrix, true);
  
        return new BitmapDrawable(resizedBitmap);
  } 
  
  /** Create a File for saving an image */
  private static File getOutputMediaFile(@NonNull String albumName, @NonNull String newFileName) {
  File mediaStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    
    // Create the storage directory if it does not exist
    if (!mediaStorageDir.exists()){
      mediaStorageDir.mkdirs();
    }
    
    File albumDir = new File(mediaStorageDir, albumName);
    
    if (!albumDir.exists()) {
      albumDir.mkdir();    
    } 
    
    // Never returns null; if the directories cannot be created, the failure surfaces as an
    // IOException when storeImage opens the stream.
    return new File(albumDir, newFileName);
  }
  
  public enum ScalingLogic {
    CROP, FIT
  }
}
