package com.amazon.cloverleaf.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

/**
 * A trivial image decoder implementation that returns a bitmap-backed drawable
 * image from an InputStream.
 */
public class BitmapDecoder implements ImageDecoder {
  @Override
  public Drawable decode(InputStream stream) {
    // decodeStream returns null for data it cannot decode, and the drawable is built around it
    // anyway.
    Bitmap bitmap = BitmapFactory.decodeStream(stream);
    return new BitmapDrawable(bitmap);
  }

  /**
   * Nothing is released; the decoder holds no state.
   */
  @Override
  public void release(Drawable value) {}
}
