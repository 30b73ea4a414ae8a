/*
 * Builds a TreatmentRepository over FileStorage with an AUTO-mode trigger whose callback counts
 * into a shared field. It then checks that reading an expired treatment fires the trigger and
 * reading a fresh one does not, first on treatments set directly and again after a save and a load
 * into a second repository.
 */
package com.amazon.m.a.storage;

import static org.junit.Assert.assertEquals;

import com.amazon.m.weblab.model.Identity;
import com.amazon.m.weblab.model.SessionContext;
import com.amazon.m.weblab.model.Treatment;
import com.amazon.m.weblab.trigger.TriggerCallback;
import com.amazon.m.weblab.trigger.TriggerFactory;
import com.amazon.m.weblab.trigger.TriggerListener;
import com.amazon.metrics.config.ReportingMode;

import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The treatment cache's expiry trigger (AUTO reporting mode), before and after a save and load. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TreatmentRepositoryTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Shared by every repository a test builds, so counts add up across them: after the reload the
     * expected value goes from 1 to 2, not back to 1.
     */
    private int triggers;

    private TreatmentRepository repository() {
        TriggerListener trigger = TriggerFactory.create(ReportingMode.AUTO, null);
        trigger.setCallback(new TriggerCallback() {
            @Override
            public void onTrigger() {
                triggers++;
            }
        });
        // The folder root and the name weblabs are the same on each call, so a second repository
        // reads the file the first one saved.
        return new TreatmentRepository(trigger, new FileStorage(folder.getRoot().getPath(), "weblabs"), "weblabs");
    }

    @Test
    public void readingAnExpiredTreatmentTriggersAnUpdate() throws Exception {
        long now = System.currentTimeMillis();
        Map<String, Treatment> treatments = new HashMap<>();
        treatments.put("FRESH_1", new Treatment("FRESH_1", "T1", "3", now, now + 3_600_000L, true, 0L));
        // Its fifth argument lies one millisecond behind now, while FRESH_1's lies one hour ahead.
        treatments.put("EXPIRED_1", new Treatment("EXPIRED_1", "T2", "4", now - 7_200_000L, now - 1L, true, 0L));
        TreatmentRepository repository = repository();
        repository.setTreatments(treatments, new Identity("amzn1"));
        repository.setAppVersion("1.0");
        repository.setSessionInfo(new SessionContext("123-1234567-1234567", "ATVPDKIKX0DER"));

        assertEquals("T1", repository.getTreatment("FRESH_1").getTreatment());
        assertEquals(0, triggers);
        // An expired treatment is still returned with its value; the read adds exactly one
        // trigger.
        assertEquals("T2", repository.getTreatment("EXPIRED_1").getTreatment());
        assertEquals(1, triggers);

        repository.save();
        TreatmentRepository stored = repository();
        stored.load();
        assertEquals("T1", stored.getTreatment("FRESH_1").getTreatment());
        // Loading and then reading the fresh treatment leave the count at 1; only the expired read
        // raises it.
        assertEquals(1, triggers);
        assertEquals("T2", stored.getTreatment("EXPIRED_1").getTreatment());
        assertEquals(2, triggers);
    }
}
