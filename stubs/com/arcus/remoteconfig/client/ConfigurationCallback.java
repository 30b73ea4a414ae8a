// Stand-in for the remote configuration service client: the outcome of a sync.
package com.arcus.remoteconfig.client;

public interface ConfigurationCallback {
    void onConfigurationModified(RemoteConfiguration remoteConfiguration);

    void onConfigurationUnmodified(RemoteConfiguration remoteConfiguration);

    void onFailure(Exception e);
}
