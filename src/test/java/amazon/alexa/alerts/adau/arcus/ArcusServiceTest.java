/*
 * Checks that starting the application schedules the ArcusService job. The job is found by the
 * hash code of the configuration id and must repeat every six hours. After remote_config.json is
 * written, running that job must turn on the tap detection setting that ASPHelper reports.
 */
package amazon.alexa.alerts.adau.arcus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import amazon.alexa.alerts.asp.ASPHelper;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;

import com.amazon.tv.alexaalerts.AlertsApplication;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 32: the configuration file's aspTapDetectionEnabled reaches ASPHelper after the sync the start schedules. */
@RunWith(RobolectricTestRunner.class)
public class ArcusServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ArcusSettingRetriever retriever = new ArcusSettingRetriever();

    private void awaitSetting(boolean expected) throws InterruptedException {
        // Polls every 20 ms for up to 250 tries, about five seconds, since the sync may finish
        // after onStartJob returns; the final assertion reports the last value seen.
        for (int i = 0; i < 250 && ASPHelper.isAspTapFeatureEnabledInCloud(app, retriever) != expected; i++) {
            Thread.sleep(20);
        }
        assertEquals(expected, ASPHelper.isAspTapFeatureEnabledInCloud(app, retriever));
    }

    @Test
    public void theScheduledSyncBringsTheConfigurationFileToASPHelper() throws Exception {
        assertEquals(AlertsApplication.class, app.getClass());
        // Before the file exists, the setting reads false.
        assertFalse(ASPHelper.isAspTapFeatureEnabledInCloud(app, retriever));
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo job = scheduler.getPendingJob(ArcusService.getArcusAppConfigurationId().hashCode());
        assertEquals(ArcusService.class.getName(), job.getService().getClassName());
        assertEquals(TimeUnit.HOURS.toMillis(6), job.getIntervalMillis());

        Files.write(new File(app.getFilesDir(), "remote_config.json").toPath(),
                "{\"aspTapDetectionEnabled\":true}".getBytes(StandardCharsets.UTF_8));
        // The job is started by hand with null parameters, not by the scheduler.
        Robolectric.setupService(ArcusService.class).onStartJob(null);
        awaitSetting(true);
    }
}
