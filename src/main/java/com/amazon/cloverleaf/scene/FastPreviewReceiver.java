/*
 * Reloads scenes on a debug device when a com.amazon.cloverleaf.Reload broadcast arrives.
 * Listeners are held as weak references and matched by the scene id they report. A reload runs
 * only if some live listener uses the broadcast's id. Then the scene is loaded into the
 * SceneLoader given to setScene, and the matching listeners are called back. register and the
 * listener methods do nothing on non-debuggable builds.
 */
package com.amazon.cloverleaf.scene;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import com.amazon.d.cache.BuildProperties;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class FastPreviewReceiver extends BroadcastReceiver {

	private Context context;
	private SceneLoader scene;
	private ArrayList<WeakReference<SceneListener>> listeners = new ArrayList<>();

	public void unregister() {
		if (context != null) {
			context.unregisterReceiver(this);
			context = null;
		}
	}

	public void register(Context context) {
		if (!BuildProperties.isDebuggable()) return;

		// A receiver registered on an earlier context is unregistered first, so only the latest
		// context holds it.
		if (this.context != null) this.context.unregisterReceiver(this);
		this.context = context;

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.amazon.cloverleaf.Reload");
		this.context.registerReceiver(this, filter);
	}

	public void addListener(SceneListener listener) {
		if (!BuildProperties.isDebuggable()) return;

		// A listener already in the list is not added twice.
		for (WeakReference<SceneListener> ref : listeners) {
			if (ref.get() == listener) return;
		}

		listeners.add(new WeakReference<>(listener));
	}

	public void setScene(SceneLoader scene) {
		this.scene = scene;
	}

	public void removeListener(SceneListener listener) {
		if (!BuildProperties.isDebuggable()) return;

		// the list holds weak references, so match on the referent
		Iterator<WeakReference<SceneListener>> iterator = listeners.iterator();
		while (iterator.hasNext()) {
			if (iterator.next().get() == listener) iterator.remove();
		}
	}

	@Override
	protected void finalize() throws Throwable {
		// Unregisters on collection so the context does not keep a registration for a dead
		// receiver.
		unregister();
		super.finalize();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Fast Preview is only valid with userdebug builds
		if (!BuildProperties.isDebuggable()) {
			Toast.makeText(context, "Unable to do Fast Preview in non-debug build!\nInstall a userdebug image.", 2000).show();
			return;
		}

		// The name extra is required: it gives the file to load, and also the scene id when no
		// scene extra is present. For example, name a.scene with no scene extra matches listeners
		// whose source is a.scene.
		if (intent.getExtras() == null || intent.getExtras().get("name") == null) return;

		String filename = intent.getExtras().get("name").toString();
		String id = filename;
		if (intent.getExtras().containsKey("scene"))
			id = intent.getExtras().get("scene").toString();
		// internal selects loading by name; without it the file comes from the preview folder.
		boolean local = intent.getExtras().getBoolean("internal");
		ArrayList<SceneListener> deadListeners = new ArrayList<>();
		boolean updated = false;

		int i = 0;
		while (i < listeners.size()) {
			// Cleared references are removed in place, and i is not advanced because the next
			// entry shifts into slot i.
			SceneListener listener = listeners.get(i).get();
			if (listener == null) {
				listeners.remove(i);
				continue;
			}

			String source = listener.getSource();
			if (source != null && source.equals(id)) {
				updated = true;
				deadListeners.add(listener);
			}
			i += 1;
		}

		// Nothing is loaded unless a live listener uses this scene id.
		if (!updated) return;
		boolean loaded;
		if (!local) {
			// Example: name a.scene passes the path preview/a.scene to loadSceneFromSdcard.
			loaded = scene.loadSceneFromSdcard("preview" + File.separator + filename, context, filename);
			if (!loaded)
				Toast.makeText(context, "Unable to load scene from SDCard, is READ_EXTERNAL_STORAGE enabled?", 2000).show();
		} else {
			loaded = scene.loadScene(filename, context);
		}

		if (loaded) {
			// Matched listeners are notified from last to first. Each source is checked again, so
			// a listener whose source changed during an earlier callback is skipped.
			for (int j = deadListeners.size() - 1; j >= 0; j -= 1) {
				SceneListener listener = deadListeners.get(j);
				if (listener.getSource() != null && listener.getSource().equals(id))
					listener.onSceneLoaded(scene);
			}
		}
	}

	/**
	 * getSource is compared with the broadcast's scene id, and onSceneLoaded receives the loader
	 * after a successful reload.
	 */
	public interface SceneListener {
		void onSceneLoaded(SceneLoader scene);
		String getSource();
	}

}
