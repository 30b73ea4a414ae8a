package com.amazon.cloverleaf.image;

import android.graphics.drawable.Drawable;

import java.io.InputStream;

/**
 * An image decoder implementation compatible with {@link ResourceManager.ResourceLoader}
 * 
 * ImageDecoder is necessary as a mechanism for decoding image assets from
 * the raw bytes into a platform-compatible render target.
 */
public interface ImageDecoder {
  /**
   * release takes back a drawable that decode produced; BitmapDecoder's release does nothing.
   */
  Drawable decode(InputStream stream);
  void release(Drawable value);
}
