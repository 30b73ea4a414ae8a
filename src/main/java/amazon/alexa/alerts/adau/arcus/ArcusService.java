/*
 * Keeps the on-device remote configuration current by syncing once when scheduling starts and then
 * through a periodic job. scheduleArcusSync starts an immediate sync on a new thread and registers
 * a persisted job every six hours, unless a matching job is already pending. When the system runs
 * that job, onStartJob hands an ArcusSyncRunnable to a single-thread executor, which calls
 * syncArcus and then jobFinished. onStopJob and onDestroy shut the executor down, and a run
 * stopped by interruption skips jobFinished.
 */
package amazon.alexa.alerts.adau.arcus;

import amazon.alexa.alerts.adau.DeviceInformationProvider;
import amazon.alexa.alerts.adau.LogUtils;
import amazon.alexa.alerts.adau.metrics.MetricsManager;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.Trace;
import android.util.Log;

import com.arcus.remoteconfig.client.RemoteConfiguration;
import com.arcus.remoteconfig.client.ConfigurationCallback;
import com.arcus.remoteconfig.client.RemoteConfigManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** Initiates Arcus sync periodically. */
public class ArcusService extends JobService {

  private static final String TAG = LogUtils.getLogTag(ArcusService.class);
  private static final String DEVICE_TYPE_KEY = "deviceType";
  public static final String ARCUS_APP_CONFIGURATION_ID =
      "arn:aws:remote-config:us-west-2:ACCOUNT_ID:appConfig:APP_CONFIG_ID";
  // The delay between Arcus sync intervals in MS. Should be about 6 hours.
  private static final long ARCUS_SYNC_INTERVAL = TimeUnit.HOURS.toMillis(6);

  private RemoteConfigurationManagerFactory mRemoteConfigManagerFactory;
  /**
   * Created lazily by requestSync and discarded by onStopJob or onDestroy, so a later start gets a
   * fresh executor.
   */
  private ExecutorService mSyncExector;

  /**
   * Wait between attempts to get a RemoteConfigManager; a run also sleeps after its last failed
   * attempt, so three failures cost 3 × 2000 = 6000 ms of sleep.
   */
  private static final long ARCUS_SYNC_CONFIG_RETRY_MS = 2000;

  // Number of times to retry getting the Arcus configuration.
  private static final int ARCUS_SYNC_CONFIG_RETRY = 3;

  private static final String ARCUS_SYNC_DURATION_METRIC_NAME = "arcus_sync_duration";

  public ArcusService() {
    mRemoteConfigManagerFactory = new RemoteConfigurationManagerFactory();
  }

  ArcusService(RemoteConfigurationManagerFactory factory, ExecutorService exector) {
    mRemoteConfigManagerFactory = factory;
    mSyncExector = exector;
  }

  public static String getArcusAppConfigurationId() {
    return ARCUS_APP_CONFIGURATION_ID;
  }

  /**
   * A job counts as scheduled only when both its id, the hash of the configuration id, and its
   * interval match; a pending job with a different interval leads to rescheduling.
   */
  private static boolean isJobScheduled(JobScheduler jobScheduler) {
    for (JobInfo jobInfo : jobScheduler.getAllPendingJobs()) {
      if (jobInfo.getId() == getArcusAppConfigurationId().hashCode()
          && jobInfo.getIntervalMillis() == ARCUS_SYNC_INTERVAL) {
        return true;
      }
    }
    return false;
  }

  /**
   * Synchronized with onStopJob and onDestroy so the executor is not created or given work while
   * it is being shut down; the service itself serves as the runnable's context.
   */
  private synchronized void requestSync(JobParameters params) {
    if (mSyncExector == null) {
      mSyncExector = Executors.newSingleThreadExecutor();
    }
    mSyncExector.submit(new ArcusSyncRunnable(this, params, mRemoteConfigManagerFactory));
  }

  /**
   * Schedule an Arcus sync to run every |ARCUS_SYNC_INTERVAL|.
   *
   * @param context used to get the system service
   * @param factory used to get the remote config manager instance
   */
  public static synchronized void scheduleArcusSync(
      Context context, RemoteConfigurationManagerFactory factory) {
    JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

    if (isJobScheduled(jobScheduler)) {
      Log.i(TAG, "Found an Arcus sync job. Not scheduling one.");
    } else {
      Log.i(TAG, "Starting initial sync and scheduling sync job.");
      ArcusService.syncArcusNow(context, factory);

      // The job id is the String hashCode of the configuration id, which is the same on every
      // call, so cancel and isJobScheduled find this job again; setPersisted keeps it across
      // device reboots.
      JobInfo job = new JobInfo.Builder(
              getArcusAppConfigurationId().hashCode(), new ComponentName(context, ArcusService.class))
          .setPeriodic(ARCUS_SYNC_INTERVAL)
          .setPersisted(true)
          .build();
      // Removes any pending job with this id, such as one whose interval did not match, before
      // scheduling the new one.
      jobScheduler.cancel(getArcusAppConfigurationId().hashCode());
      int result = jobScheduler.schedule(job);
      if (result == JobScheduler.RESULT_SUCCESS) {
        Log.i(TAG, "Arcus periodic sync job was scheduled successfully.");
      } else {
        Log.e(TAG, "Failed to schedule Arcus sync job. Result: " + result);
      }
    }
  }

  /**
   * Sync Arcus in calling thread.
   *
   * @param context contextual information
   * @param remoteConfigurationManagerFactory factory to get reference to Arcus manager
   */
  private static void syncArcus(
      Context context, RemoteConfigurationManagerFactory remoteConfigurationManagerFactory) {
    Trace.beginSection("ArcusService.syncArcus");
    Log.d(TAG, "syncArcus");

    // Started before the manager is obtained and stopped once sync returns, so the timing includes
    // retries and sleeps; the callbacks never touch it.
    MetricsManager.getInstance().startTimer(context, ARCUS_SYNC_DURATION_METRIC_NAME);

    RemoteConfigManager remoteConfigManager;
    String deviceType = DeviceInformationProvider.getDeviceType(context);

    // Up to three attempts: the first non-null manager gets the device type attribute and a sync
    // call, and then the loop ends.
    for (int retry = 0; retry < ARCUS_SYNC_CONFIG_RETRY; retry++) {
      remoteConfigManager = remoteConfigurationManagerFactory.getInstance(context,
              getArcusAppConfigurationId());
      if (remoteConfigManager != null) {
        remoteConfigManager.getAttributes().addAttribute(DEVICE_TYPE_KEY, deviceType);
        remoteConfigManager.sync(new ArcusCallback());
        break;
      } else {
        Log.e(TAG, "RemoteConfigManager is null, unable to get Arcus configuration."
            + " Retry time: " + String.valueOf(retry));
        try {
          TimeUnit.MILLISECONDS.sleep(ARCUS_SYNC_CONFIG_RETRY_MS);
        } catch (InterruptedException e) {
          Log.e(TAG, "SyncArcus failed: InterruptedException", e);
          // Restores the interrupt flag so ArcusSyncRunnable sees it and skips jobFinished.
          Thread.currentThread().interrupt();
          break;
        }
      }
    }

    MetricsManager.getInstance().stopTimer(context, ARCUS_SYNC_DURATION_METRIC_NAME, null);
    Trace.endSection();
  }

  /**
   * Runs on a plain thread outside the job lifecycle, so no jobFinished call follows this sync.
   */
  public static void syncArcusNow(
      final Context context, final RemoteConfigurationManagerFactory remoteConfigurationManagerFactory) {
    Log.d(TAG, "syncArcusNow");
    new Thread(new Runnable() {
      @Override
      public void run() {
        syncArcus(context, remoteConfigurationManagerFactory);
      }
    }).start();
  }

  ArcusSyncRunnable createArcusSyncRunnable(final Context context, final JobParameters params,
        final RemoteConfigurationManagerFactory factory) {
    return new ArcusSyncRunnable(context, params, factory);
  }

  @Override
  public synchronized boolean onStartJob(JobParameters params) {
    Log.d(TAG, "onStartJob");
    requestSync(params);
    // Returning true tells the scheduler the work continues on the executor; the runnable reports
    // completion through jobFinished.
    return true;
  }

  @Override
  public synchronized boolean onStopJob(JobParameters params) {
    Log.d(TAG, "onStopJob");
    if (mSyncExector != null) {
      // shutdownNow interrupts a running sync, for example during its retry sleep; returning false
      // asks the scheduler not to reschedule this stopped run.
      mSyncExector.shutdownNow();
      mSyncExector = null;
    }
    return false;
  }

  @Override
  public synchronized void onDestroy() {
    if (mSyncExector != null) {
      // shutdown lets an already submitted sync finish but accepts no new work.
      mSyncExector.shutdown();
      mSyncExector = null;
    }
    super.onDestroy();
  }

  /**
   * Only logs each sync outcome; none of these methods changes any state.
   */
  static class ArcusCallback implements ConfigurationCallback {
    @Override
    public void onConfigurationModified(RemoteConfiguration remoteConfig) {
      Log.d(TAG, "onConfigurationModified called");
    }

    @Override
    public void onConfigurationUnmodified(RemoteConfiguration remoteConfig) {
      Log.d(TAG, "onConfigurationUnmodified called");
    }

    @Override
    public void onFailure(Exception e) {
      Log.e(TAG, "onFailure called with exception: " + e);
    }

    public void onThrottle() {
      Log.d(TAG, "onThrottle called");
    }
  }

  /**
   * A non-static inner class, so its jobFinished call reaches the enclosing service instance.
   */
  class ArcusSyncRunnable implements Runnable {
    private final Context mContext;
    private final JobParameters mParams;
    private final RemoteConfigurationManagerFactory mRemoteConfigFactory;

    ArcusSyncRunnable(Context context, JobParameters params,
                      final RemoteConfigurationManagerFactory factory) {
      mContext = context;
      mParams = params;
      mRemoteConfigFactory = factory;
    }

    @Override
    public void run() {
      Trace.beginSection("ArcusService.ArcusSyncRunnable.run");
      syncArcus(mContext, mRemoteConfigFactory);
      Trace.endSection();
      // When the executor was shut down with shutdownNow, the job is already stopped, so
      // jobFinished is skipped; a normal run reports done without rescheduling.
      if (!Thread.currentThread().isInterrupted()) {
        jobFinished(mParams, false);
      }
    }
  }
}
