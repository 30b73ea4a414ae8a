/*
 * Builds a new RemoteConfigManager for the given context and configuration id on every call.
 */
package amazon.alexa.alerts.adau.arcus;

import android.content.Context;

import com.arcus.remoteconfig.client.RemoteConfigManager;

public class RemoteConfigurationManagerFactory {

  public RemoteConfigManager getInstance(Context context, String jobId) {
    return RemoteConfigManager.builder(context, jobId)
        .build();
  }
}
