package amazon.alexa.alerts.adau.arcus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 32: the configuration file's aspTapDetectionEnabled reaches the tap-detection setting after a sync. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ArcusServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ArcusSettingRetriever retriever = new ArcusSettingRetriever();

    private void awaitSetting(boolean expected) throws InterruptedException {
        for (int i = 0; i < 250 && retriever.getBoolean("aspTapDetectionEnabled", app) != expected; i++) {
            Thread.sleep(20);
        }
        assertEquals(expected, retriever.getBoolean("aspTapDetectionEnabled", app));
    }

    @Test
    public void scheduledSyncsBringTheConfigurationFileToTheSetting() throws Exception {
        File config = new File(app.getFilesDir(), "remote_config.json");
        Files.write(config.toPath(), "{\"aspTapDetectionEnabled\":true}".getBytes(StandardCharsets.UTF_8));
        assertFalse(retriever.getBoolean("aspTapDetectionEnabled", app));

        ArcusService.scheduleArcusSync(app, new RemoteConfigurationManagerFactory());
        awaitSetting(true);
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo job = scheduler.getPendingJob(ArcusService.getArcusAppConfigurationId().hashCode());
        assertEquals(ArcusService.class.getName(), job.getService().getClassName());
        assertEquals(TimeUnit.HOURS.toMillis(6), job.getIntervalMillis());

        Files.write(config.toPath(), "{\"aspTapDetectionEnabled\":false}".getBytes(StandardCharsets.UTF_8));
        Robolectric.setupService(ArcusService.class).onStartJob(null);
        awaitSetting(false);
    }
}
