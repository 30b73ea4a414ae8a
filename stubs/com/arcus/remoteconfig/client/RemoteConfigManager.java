// Stand-in for the remote configuration service client: a sync reads the configuration from a local file and keeps it as the synced one.
package com.arcus.remoteconfig.client;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The configuration served is the JSON object in the file named by the system property
 * {@code arcus.config.file}, else {@code remote_config.json} in the app's files dir. A sync copies
 * it to the synced configuration of this config id (in device-protected storage, which survives a
 * restart); {@link #openConfiguration()} opens the synced one. With no file the sync fails and the
 * callers keep their defaults.
 */
public class RemoteConfigManager {
    static final String TAG = "RemoteConfigStandIn";
    private final Context mContext;
    private final String mConfigId;
    private final Attributes mAttributes = new Attributes();

    private RemoteConfigManager(Context context, String configId) {
        mContext = context;
        mConfigId = configId;
    }

    public static Builder builder(Context context, String configId) {
        return new Builder(context, configId);
    }

    public Attributes getAttributes() {
        return mAttributes;
    }

    public void sync(ConfigurationCallback callback) {
        String property = System.getProperty("arcus.config.file");
        File source = property != null ? new File(property) : new File(mContext.getFilesDir(), "remote_config.json");
        Log.i(TAG, "sync " + mConfigId + " " + mAttributes + " from " + source);
        try {
            if (!source.isFile()) {
                throw new FileNotFoundException(source.getPath());
            }
            String json = new JSONObject(new String(Files.readAllBytes(source.toPath()), StandardCharsets.UTF_8)).toString();
            RemoteConfiguration synced = openConfiguration();
            if (json.equals(synced.json)) {
                callback.onConfigurationUnmodified(synced);
                return;
            }
            File target = syncedFile();
            target.getParentFile().mkdirs();
            Files.write(target.toPath(), json.getBytes(StandardCharsets.UTF_8));
            Log.i(TAG, "configuration " + mConfigId + " synced: " + json);
            callback.onConfigurationModified(new RemoteConfiguration(json));
        } catch (IOException | JSONException e) {
            callback.onFailure(e);
        }
    }

    /** @return the synced configuration; it holds none before the first successful sync. */
    public RemoteConfiguration openConfiguration() {
        File file = syncedFile();
        try {
            return new RemoteConfiguration(file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null);
        } catch (IOException e) {
            return new RemoteConfiguration(null);
        }
    }

    private File syncedFile() {
        File dir = new File(mContext.createDeviceProtectedStorageContext().getFilesDir(), "remote_config");
        return new File(dir, Integer.toHexString(mConfigId.hashCode()) + ".json");
    }

    public static class Builder {
        private final Context mContext;
        private final String mConfigId;

        Builder(Context context, String configId) {
            mContext = context;
            mConfigId = configId;
        }

        public RemoteConfigManager build() {
            return new RemoteConfigManager(mContext, mConfigId);
        }
    }
}
