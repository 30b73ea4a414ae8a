/*
 * Checks that a treatment fetched from a local AssignmentServer is kept under the start directory
 * and served again by a later start while the server is stopped. A start over an empty directory
 * falls back to the default set on AppInfo. The starts differ only in the directory given to the
 * report config, so what each one serves depends on the files there.
 */
package com.amazon.m.weblab;

import static org.junit.Assert.assertEquals;

import com.amazon.metrics.config.AppInfo;
import com.amazon.metrics.config.DefaultReportConfig;
import com.amazon.metrics.config.OsName;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import replacement.AssignmentServer;

/** The feature-flag SDK (job 33, library L5): the treatment the assignment server gives is cached and served on the next start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CachingTreatmentSourceTest {
    private static final String WEBLAB = "ALEXA_REMINDERS_TAR_APK_RINGING_IMPROVEMENT_691741";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private TreatmentSource start(File directory) {
        AppInfo appInfo = new AppInfo("FireTvAlexaAlerts", "com.amazon.tv.alexaalerts", "1.0", OsName.ANDROID, "35");
        // C is what getTreatment gives before any assignment is known; both the polling loop and
        // the empty-directory check rely on it.
        appInfo.addWeblab(WEBLAB, "C");
        return d_2.a(appInfo, new DefaultReportConfig(directory.getPath()), "123-1234567-1234567", "ATVPDKIKX0DER",
                "amzn1accountTEST", RuntimeEnvironment.getApplication());
    }

    @Test
    public void assignedTreatmentIsCachedForTheNextStart() throws Exception {
        File table = folder.newFile("assignments.json");
        // The table lists T1 as the only treatment for WEBLAB, so any assignment from the server
        // is T1.
        Files.write(table.toPath(), ("{\"Weblabs\":{\"" + WEBLAB + "\":{\"AllocationVersion\":\"2\",\"Treatments\":{\"T1\":100}}}}")
                .getBytes(StandardCharsets.UTF_8));
        File first = folder.newFolder("first");
        AssignmentServer server = new AssignmentServer(table);
        server.start();
        try {
            TreatmentSource source = start(first);
            // Polls at most 250 times with 20 ms pauses, about 5 s, and stops early once the value
            // leaves C.
            for (int i = 0; i < 250 && "C".equals(source.getTreatment(WEBLAB).getValue()); i++) {
                Thread.sleep(20);
            }
            assertEquals("T1", source.getTreatment(WEBLAB).getValue());
        } finally {
            // The server is down before the later starts, so from then on T1 can come only from
            // the copied files.
            server.stop();
        }

        File next = folder.newFolder("next");
        // Copying into a new folder means the next start sees only what the first one left on
        // disk.
        for (File stored : first.listFiles()) {
            Files.copy(stored.toPath(), new File(next, stored.getName()).toPath());
        }
        assertEquals("T1", start(next).getTreatment(WEBLAB).getValue());
        assertEquals("C", start(folder.newFolder("empty")).getTreatment(WEBLAB).getValue());
    }
}
