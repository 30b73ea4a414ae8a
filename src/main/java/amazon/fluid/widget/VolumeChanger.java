package amazon.fluid.widget;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Changes the volume asynchronously
 *
 */
class VolumeChanger {

	/** Listens to volume changes */
	public interface VolumeListener {

		/**
		 * Notifies that the stream volume has been set to the requested value
		 * 
		 * @param volume
		 *            The current volume
		 */
		void onVolumeSet(int volume);

		/**
		 * Notifies that the stream volume differs from the requested value
		 * 
		 * @param requestedVolume
		 *            The requested volume
		 * @param streamVolume
		 *            The volume the stream has after the change
		 */
		void onVolumeChanged(int requestedVolume, int streamVolume);
	}

	/**
	 * Volume changes run on a background HandlerThread, started once and shared by all instances;
	 * listener callbacks are posted to the main thread.
	 */
	private static HandlerThread callbackHandlerThread;
	private final Handler callbackHandler;
	private final Handler mainHandler;

	private final AudioManager audioManager;
	private final int streamType;
	/**
	 * Holds the stream's maximum volume, set in the constructor and after every change. Atomic
	 * because the background thread writes it while callers read it.
	 */
	private final AtomicInteger currentVolume = new AtomicInteger(0);

	private VolumeListener listener;

	public VolumeChanger(Context context, int streamType, VolumeListener listener) {
		synchronized (VolumeChanger.class) {
			if (callbackHandlerThread == null) {
				callbackHandlerThread = new HandlerThread("AsyncVolumeChanger.CallbackHandler",
						Process.THREAD_PRIORITY_BACKGROUND);
				callbackHandlerThread.start();
			}
		}

		callbackHandler = new Handler(callbackHandlerThread.getLooper());
		mainHandler = new Handler(Looper.getMainLooper());

		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		this.streamType = streamType;
		// cache the maximum stream volume
		currentVolume.set(audioManager.getStreamMaxVolume(streamType));

		this.listener = listener;
	}


    /**
     * Returns the cached volume value, which holds the maximum volume of the
     * stream. It is refreshed after every volume change.
     * 
     * @return The cached volume value
     */
    public int getVolume() {
		return currentVolume.get();
	}

	/**
	 * Sets the volume to the new value asynchronously using a background thread
	 * 
	 * @param value
	 *            The volume to be set on the given stream
	 */
	public void setVolume(int value) {
		// replace any pending volume change
		callbackHandler.removeCallbacks(volumeSetter);
		// The same VolumeSetter is reused. Removing it and then posting it again means that calls
		// arriving before it runs collapse into one change with the last value.
		volumeSetter.volume = value;
		callbackHandler.post(volumeSetter);
	}

	/**
	 * A single reused instance; the values set last are the ones delivered.
	 */
	private class VolumeNotifier implements Runnable {
		private int volume;
		private int streamVolume;

		public void setValues(int volume, int streamVolume) {
			this.volume = volume;
			this.streamVolume = streamVolume;
		}

		@Override
		public void run() {
			if (listener != null) {
				// Equal values mean the stream reached the request. Otherwise both the requested
				// and the actual volume are reported.
				if (volume == streamVolume) {
					listener.onVolumeSet(volume);
				} else {
					listener.onVolumeChanged(volume, streamVolume);
				}
			}
		}
	}

	private final VolumeNotifier volumeNotifier = new VolumeNotifier();

	private class VolumeSetter implements Runnable {
		private int volume;

		@Override
		public void run() {
			int lastVolume = volume;
			audioManager.setStreamVolume(streamType, lastVolume, 0);
			currentVolume.set(audioManager.getStreamMaxVolume(streamType));
			// concurrent volume changes are possible
			int newVolume = audioManager.getStreamVolume(streamType);

			if (listener != null) {
				// Drops an undelivered result so the listener sees only the latest
				// requested/actual pair.
				mainHandler.removeCallbacks(volumeNotifier);
				volumeNotifier.setValues(lastVolume, newVolume);
				mainHandler.post(volumeNotifier);
			}
		}
	}

	private final VolumeSetter volumeSetter = new VolumeSetter();
}
