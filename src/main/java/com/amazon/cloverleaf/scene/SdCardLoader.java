/*
 * Resource loader that reads sounds, fonts and images from files under /sdcard. For example, the
 * name a/b.png opens /sdcard/a/b.png.
 */
package com.amazon.cloverleaf.scene;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.SoundPool;

import com.amazon.cloverleaf.image.ImageDecoder;
import com.amazon.cloverleaf.image.ResourceManager.ResourceLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class SdCardLoader implements ResourceLoader {

	private AssetManager assets;

	public SdCardLoader(AssetManager assets) {
		this.assets = assets;
	}

	@Override
	public int loadSound(String uri, SoundPool soundPool) throws IOException {
		int sound = soundPool.load("/sdcard" + File.separator + uri, 1);
		// A zero sound id from SoundPool.load is reported as a failed load.
		if (sound == 0) throw new IOException("Unable to load sound " + uri);

		return sound;
	}

	@Override
	public Typeface loadFont(String name, String filename) {
		// The name argument is not used; the font path comes from filename.
		return Typeface.createFromFile("/sdcard" + File.separator + filename);
	}

	@Override
	public Drawable loadImage(String name, ImageDecoder decoder) throws FileNotFoundException {
		// The stream is opened before the try, so a missing file throws FileNotFoundException with
		// nothing to close.
		String path = "/sdcard" + File.separator + name;
		File file = new File(path);
		FileInputStream stream = new FileInputStream(file);
		try {
			return decoder.decode(stream);
		} finally {
			// A failure while closing is ignored, so it cannot hide the decoded result or the
			// decode error.
			try { stream.close(); } catch (IOException e) { }
		}
	}
}
