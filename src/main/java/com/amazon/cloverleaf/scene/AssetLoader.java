/*
 * Resource loader that reads sounds, fonts and images from the app's packaged assets through an
 * AssetManager.
 */
package com.amazon.cloverleaf.scene;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.SoundPool;

import com.amazon.cloverleaf.image.ImageDecoder;
import com.amazon.cloverleaf.image.ResourceManager.ResourceLoader;

import java.io.FileInputStream;
import java.io.IOException;

public class AssetLoader implements ResourceLoader {

	private AssetManager assets;

	public AssetLoader(AssetManager assets) {
		this.assets = assets;
	}

	@Override
	public int loadSound(String uri, SoundPool soundPool) throws IOException {
		AssetFileDescriptor descriptor = assets.openFd(uri);

		// The descriptor is closed once SoundPool.load returns. A returned id of 0 is treated as a
		// failed load and reported as an IOException.
		int sound = soundPool.load(descriptor, 1);
		descriptor.close();
		if (sound == 0) throw new IOException("Unable to load sound " + uri);

		return sound;
	}

	@Override
	public Typeface loadFont(String name, String uri) {
		// The name argument is not used; the font comes from the asset path in uri.
		return Typeface.createFromAsset(assets, uri);
	}

	@Override
	public Drawable loadImage(String name, ImageDecoder decoder) throws IOException {
		// Here name is the asset path itself.
		AssetFileDescriptor image = assets.openFd(name);
		FileInputStream stream = null;
		try {
			stream = image.createInputStream();
			return decoder.decode(stream);
		} finally {
			// The stream is closed whether decoding returns or throws. The null check covers
			// createInputStream failing before a stream exists.
			if (stream != null) stream.close();
		}
	}
}
