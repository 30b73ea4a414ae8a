/*
 * Resource loader that reads sounds, fonts, images and raw streams from a content provider whose
 * authority is uid. Every request builds a content URI from uid and a relative path, then opens it
 * through one provider client acquired in the constructor. Fonts go through a file in the app
 * cache, because Typeface is created from a file here.
 */
package com.amazon.cloverleaf.scene;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.SoundPool;
import android.net.Uri;
import android.os.RemoteException;

import com.amazon.cloverleaf.image.ImageDecoder;
import com.amazon.cloverleaf.image.ResourceManager.ResourceLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ContentProviderLoader implements ResourceLoader {

	private String uid;
	private Context context;
	private ContentProviderClient provider;

	public ContentProviderLoader(String uid, Context context) {
		this.uid = uid;
		this.context = context;

		// One client for the provider's root URI is acquired up front and reused by every later
		// request.
		Uri path = buildUri("");
		ContentResolver resolver = context.getContentResolver();
		provider = resolver.acquireContentProviderClient(path);
	}

	private Uri buildUri(String path) {
		return Uri.parse("content://" + uid + "/" + path);
	}

	/**
	 * Copies the provider file to cacheDir/name.ttf so Typeface.createFromFile can read it. If
	 * that file already exists it is reused without copying, so the name must differ for different
	 * fonts.
	 */
	private File cacheFontFile(String name, String uri) throws IOException {
		File cacheFile = new File(context.getCacheDir() + File.separator + name + ".ttf");
		if (!cacheFile.exists()) {
			FileInputStream in = openAssetStream(uri);
			try {
				// Creates the cache directory if it is missing before the output file is opened.
				cacheFile.getParentFile().mkdirs();

				FileOutputStream out = new FileOutputStream(cacheFile);
				try {
					byte [] buffer = new byte[4096];
					int read = 0;
					// Copies in chunks of up to 4096 bytes until read returns -1 at end of stream.
					while ((read = in.read(buffer)) != -1) {
						out.write(buffer, 0, read);
					}
				} finally {
					out.close();
				}
			} catch (IOException e) {
				// A partial copy is deleted so the exists check above does not later accept a
				// truncated font.
				cacheFile.delete();
				throw e;
			} finally {
				in.close();
			}
		}

		return cacheFile;
	}

	private FileInputStream openAssetStream(String uri) throws IOException {
		Uri path = buildUri(uri);
		try {
			return provider.openAssetFile(path, "r").createInputStream();
		} catch (RemoteException e) {
			// RemoteException from the provider is rethrown as IOException, so callers handle a
			// single exception type.
			throw new IOException(e.toString());
		}
	}

	@Override
	public int loadSound(String uri, SoundPool soundPool) throws IOException {
		try {
			AssetFileDescriptor descriptor = provider.openAssetFile(buildUri(uri), "r");

			// Load the requested audio file
			int sound;
			try {
				sound = soundPool.load(descriptor, 1);
			} finally {
				// The descriptor is closed even when SoundPool.load throws. A zero id is then
				// reported as a failed load.
				descriptor.close();
			}
			if (sound == 0) throw new IOException("Unable to load audio file " + uri);

			return sound;
		} catch (RemoteException e) {
			throw new IOException(e.toString());
		}
	}

	@Override
	public Typeface loadFont(String name, String uri) throws IOException {
		File cacheFile = cacheFontFile(name, uri);
		return Typeface.createFromFile(cacheFile);
	}

	@Override
	public Drawable loadImage(String name, ImageDecoder decoder) throws IOException {
		Uri path = buildUri(name);
		try {
			FileInputStream stream = provider.openAssetFile(path, "r").createInputStream();
			try {
				return decoder.decode(stream);
			} finally {
				stream.close();
			}
		} catch (RemoteException e) {
			throw new IOException(e.toString());
		}
	}

	/**
	 * Opens a stream to a provider file by relative name; the caller must close it.
	 */
	public FileInputStream openStream(String name) throws IOException {
		Uri path = buildUri(name);
		try {
			return provider.openAssetFile(path, "r").createInputStream();
		} catch (RemoteException e) {
			throw new IOException(e.toString());
		}
	}
}
