/*
 * Resource loader that resolves every name against the parent directory of a given file and reads
 * sounds, fonts and images from there.
 */
package com.amazon.cloverleaf.scene;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.SoundPool;

import com.amazon.cloverleaf.image.ImageDecoder;
import com.amazon.cloverleaf.image.ResourceManager.ResourceLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class FileLoader implements ResourceLoader {

	/**
	 * The context is held weakly so this loader does not keep it alive.
	 */
	final WeakReference<Context> context;
	final File directory;

	FileLoader(Context context, File directory) {
		this.context = new WeakReference<>(context);
		// Names resolve next to the given file: for /x/scene.bin and img.png, resolve returns
		// /x/img.png.
		this.directory = directory.getParentFile();
	}

	private File resolve(String name) {
		return new File(directory.getPath() + File.separator + name);
	}

	@Override
	public int loadSound(String name, SoundPool pool) throws IOException {
		int sound = pool.load(resolve(name).getPath(), 1);
		// SoundPool.load returns 0 when the sound cannot be loaded, and that is reported as an
		// IOException.
		if (sound == 0) throw new IOException("Unable to load sound " + name);

		return sound;
	}

	@Override
	public Typeface loadFont(String name, String filename) {
		// The name argument is not used; only filename locates the font.
		return Typeface.createFromFile(resolve(filename));
	}

	@Override
	public Drawable loadImage(String name, ImageDecoder decoder) throws FileNotFoundException {
		FileInputStream stream = new FileInputStream(resolve(name));
		try {
			return decoder.decode(stream);
		} finally {
			// A failure while closing is ignored, so it cannot hide the decoded result or the
			// decode error.
			try { stream.close(); } catch (IOException e) { }
		}
	}

}
