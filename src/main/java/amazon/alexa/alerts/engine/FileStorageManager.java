package amazon.alexa.alerts.engine;

import amazon.alexa.alerts.adau.BuildUtil;
import amazon.alexa.alerts.adau.LogUtils;
import amazon.alexa.alerts.adau.SystemPropertiesReader;
import amazon.alexa.alerts.adau.metrics.MetricsManager;
import amazon.alexa.alerts.model.Asset;
import amazon.alexa.alerts.model.TimedEvent;
import amazon.alexa.alerts.utils.SettingsUtils;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;

/**
 * Static class to handle the local storage of assets used by the app.
 */
public final class FileStorageManager {
    private static final String TAG = LogUtils.getLogTag(FileStorageManager.class);
    private static final String ASSET_DELETE_FAILURE = "Unable to delete asset file: %s";

    private FileStorageManager() {
    }

    /**
     * Delete a specific asset.
     * @param appContext the application context
     * @param assetId of the asset to be deleted.
     */
    public static boolean deleteAsset(final Context appContext, final String assetId) {
        final File file = getAssetFile(appContext, assetId);
        Log.d(TAG, "deleteAsset deleting asset file: " + assetId);
        boolean isFileDeleted = true;

        // A file that is already absent counts as deleted, so this returns true.
        if (!file.exists()) {
            Log.d(TAG, "file already deleted " + assetId);
        } else {
            isFileDeleted = file.delete();
        }

        return isFileDeleted;
    }

    /**
     *
     * @param appContext current application context
     * @param event TimedEvent object for which we are deleting the assets.
     */
    public static boolean deleteAssets(final Context appContext, final TimedEvent event) {
        boolean deleted = true;

        Log.d(TAG, "deleteAssets for timed event " + event.getNotificationId());
        // One failed delete does not stop the loop. The result is false if any asset failed, and
        // true for an empty asset list.
        for (final Asset asset : event.getAssetList()) {
            if (!deleteAsset(appContext, asset.getAssetId())) {
                Log.e(TAG, String.format(ASSET_DELETE_FAILURE, asset.getAssetId()));
                deleted = false;
            }
        }
        return deleted;
    }

    /**
     *
     * @param appContext current application context
     * @param assets to be deleted
     * @return True if all the assets are deleted successfully else false
     */
    public static boolean deleteAssets(final Context appContext, final List<Asset> assets) {
        boolean deleted = true;

        Log.d(TAG, "deleteAssets for list of size " + assets.size());

        // Same rules as the TimedEvent overload: keep going on failure, and an empty list returns
        // true.
        for (final Asset asset : assets) {
            if (!deleteAsset(appContext, asset.getAssetId())) {
                Log.e(TAG, String.format(ASSET_DELETE_FAILURE, asset.getAssetId()));
                deleted = false;
            }
        }

        return deleted;
    }

    /**
     * Return the {@link File} object for a given asset Id
     *
     * @param assetId of the file we want.
     */
    private static File getAssetFile(final Context context, final String assetId) {
        // this is the directory for the app package.
        final File filesDir = context.getFilesDir();
        // The asset id is used directly as a file name inside the app's private files directory.
        return new File(filesDir, assetId);
    }

    /**
     * Returns the uri of the specified asset.
     * @param context the application context
     * @param assetId of the asset we want
     * @return a {@link Uri} object based on the file's absolute path.
     */
    public static Uri getAssetUri(final Context context, final String assetId) {
        final File assetFile = getAssetFile(context, assetId);
        // The returned file URI is built from the path whether or not the file exists.
        return Uri.fromFile(assetFile);
    }

    /**
     * Checks if the specified asset file is saved on the device.
     * @param context the application context
     * @param assetId of the asset we want
     * @return true if the asset is found in disk, else return false.
     */
    public static boolean isAssetSaved(final Context context, final String assetId) {
        final File assetFile = getAssetFile(context, assetId);
        if (!assetFile.exists()) {
            Log.i(TAG, String.format("Asset %s does not exist", assetId));
            return false;
        }
        if (!assetFile.canRead()) {
            Log.i(TAG, String.format("Asset %s exists but is unreadable", assetId));
            return false;
        }
        return true;
    }

    /**
     * Downloads the audio file specified in asset into private disk space.
     *
     * @param context the application context
     * @param asset  to be downloaded
     */
    private static void saveAsset(final Context context, final Asset asset) {
        // A file that exists but is unreadable still counts as not saved, so it is downloaded
        // again.
        if (isAssetSaved(context, asset.getAssetId())) {
            // We already have the file!
            return;
        }

        // Dispatch a background task to download the file.
        new AssetDownloadTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, asset);
    }

    /**
     * Saves all the assets for a given notification Id in the disk.
     *
     * @param context current context
     * @param event contains the list of assets for this event
     */
    public static void saveAssets(final Context context, final TimedEvent event) {
        // A null event is a no-op.
        if (event != null) {
            for (final Asset asset : event.getAssetList()) {
                saveAsset(context, asset);
            }
        }
    }

    /**
     * Downloads the assets in the background and saves it in the private disk space.
     */
    private static class AssetDownloadTask extends AsyncTask<Asset, Void, Long> {
        private static final int MAX_DOWNLOAD_ATTEMPTS = 3;
        private static final int SLEEP_TIME_IN_MS = 500;
        private static final int CLIENT_FAILURE_RESPONSE_CODE_LOWER_BOUND = 400;
        private static final int CLIENT_FAILURE_RESPONSE_CODE_UPPER_BOUND = 500;
        private static final int SUCCESS_RESPONSE_CODE_LOWER_BOUND = 200;
        private static final int SUCCESS_RESPONSE_CODE_UPPER_BOUND = 300;

        private static final String TAG = LogUtils.getLogTag(AssetDownloadTask.class);
        private static final int DATA_BUFFER_SIZE_IN_BYTES = 4096;
        /**
         * A weak reference means the task does not keep the context alive. If the context has been
         * collected, the task returns 0 without downloading.
         */
        private final WeakReference<Context> mContextWeakReference;
        private File mNewFile;

        AssetDownloadTask(final Context context) {
            mContextWeakReference = new WeakReference<>(context);
        }

        /**
         * Deletes the file for params[0] so a failed or partial download does not leave a file
         * that isAssetSaved would report as present.
         */
        private void cleanup(final Context context, final Asset... params) {
            final File file = new File(context.getFilesDir(), params[0].getAssetId());
            if (file != null && file.exists() && !file.delete()) {
                Log.e(TAG, "Failed to delete unfinished asset file due to download error.");
            }
        }

        @Override
        protected Long doInBackground(final Asset... asset) {
            long totalBytesDownloaded = 0;
            HttpsURLConnection httpsURLConnection = null;
            final Context appContext = mContextWeakReference.get();
            if (appContext == null) {
                // The context may have been garbage collected.
                Log.e(TAG, "Context is no longer available, cannot download audio files");
                return totalBytesDownloaded;
            }

            // Only asset[0] is downloaded and cleaned up. saveAsset always passes exactly one
            // asset per task.
            if (asset == null || asset.length == 0) {
                Log.w(TAG, "no assets to download");
                return totalBytesDownloaded;
            }
            try {
                URL downloadUrl = new URL(asset[0].getUrl());

                final int corruptAlertIndication = SettingsUtils.getInstance().useCorruptAssetIndicator(new BuildUtil(), new SystemPropertiesReader());

                // When the setting returns 2, this fixed URL is downloaded instead of the asset's
                // own URL, but it is still stored under the asset's id.
                if (corruptAlertIndication == 2) {
                    // use an alternate tone as corrupt alert
                    downloadUrl = new URL("https://tones.example/alerts/system_alerts_atonal_02.mp3");
                }
                // A 4xx response returns at once without retrying. Any other non-2xx response
                // deletes the partial file, waits 500 ms and tries again, up to 3 attempts. After
                // all three fail, the server failure counter is recorded.
                for (int downLoadAttemptCount = 0; downLoadAttemptCount < MAX_DOWNLOAD_ATTEMPTS; downLoadAttemptCount++) {
                    httpsURLConnection = (HttpsURLConnection) downloadUrl.openConnection();

                    httpsURLConnection.connect();

                    final int responseCode = httpsURLConnection.getResponseCode();
                    Log.i(TAG, "Http Response code: " + responseCode + " DownloadAttempt: " + downLoadAttemptCount);
                    // The 2xx range is [200, 300) and the 4xx range is [400, 500), both with the
                    // upper bound exclusive.
                    if (responseCode < SUCCESS_RESPONSE_CODE_UPPER_BOUND && responseCode >= SUCCESS_RESPONSE_CODE_LOWER_BOUND) {
                        try (final BufferedInputStream inputStream = new BufferedInputStream(httpsURLConnection.getInputStream())) {
                            // MODE_PRIVATE replaces any existing file with this asset id rather
                            // than appending to it.
                            try (final FileOutputStream fileOutputStream =
                                         appContext.openFileOutput(asset[0].getAssetId(), Context.MODE_PRIVATE)) {
                                mNewFile = new File(appContext.getFilesDir(), asset[0].getAssetId());
                                // The file stays unreadable while it is being written, so
                                // isAssetSaved (which needs canRead) treats it as not saved until
                                // onPostExecute restores read permission.
                                mNewFile.setReadable(false);
                                final byte[] byteBuff = new byte[DATA_BUFFER_SIZE_IN_BYTES];

                                int bytesRead;
                                while ((bytesRead = inputStream.read(byteBuff)) != -1) {
                                    totalBytesDownloaded += bytesRead;
                                    fileOutputStream.write(byteBuff, 0, bytesRead);
                                }
                                Log.i(TAG, "AssetDownloadTask Successful.");
                                return totalBytesDownloaded;
                            }
                        }
                    } else if (responseCode < CLIENT_FAILURE_RESPONSE_CODE_UPPER_BOUND && responseCode
                            >= CLIENT_FAILURE_RESPONSE_CODE_LOWER_BOUND) {
                        MetricsManager.getInstance().recordOccurrence(appContext, "asset_download_client_failure_counter");
                        cleanup(appContext, asset);
                        return 0L;
                    } else {
                        cleanup(appContext, asset);
                        httpsURLConnection.disconnect();
                    }
                    Thread.sleep(SLEEP_TIME_IN_MS);
                }
                Log.e(TAG, "AssetDownloadTask Failed.");
                MetricsManager.getInstance().recordOccurrence(appContext, "asset_download_server_failure_counter");
            } catch (final InterruptedException interruptedException) {
                interruptedException.printStackTrace();
                cleanup(appContext, asset);
            } catch (final IOException ioException) {
                // A handshake failure also records the cert metric before the shared logging and
                // cleanup.
                if (ioException instanceof SSLHandshakeException) {
                    Log.e(TAG, "SSLHandshakeException, Certificate failure.");
                    MetricsManager.getInstance().recordOccurrence(appContext, "asset_download_cert_exception");
                }
                Log.e(TAG, ioException.getMessage(), ioException);
                cleanup(appContext, asset);
            } finally {
                if (httpsURLConnection != null) {
                    httpsURLConnection.disconnect();
                }
            }
            // After a caught exception this returns the number of bytes read before the failure,
            // not 0.
            return totalBytesDownloaded;
        }

        @Override
        protected void onPostExecute(final Long result) {
            // Runs after doInBackground returns. mNewFile is set once a 2xx response has opened
            // the output file, even if a later error made cleanup delete that file.
            if (mNewFile != null && !mNewFile.setReadable(true)) {
                Log.e(TAG, "setReadable failed on downloaded file.");
                if (!mNewFile.delete()) {
                    Log.e(TAG, "Failed to delete unreadable asset file after download.");
                }
            }
        }
    }
}
