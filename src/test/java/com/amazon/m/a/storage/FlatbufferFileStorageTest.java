/*
 * Saves a StoredData holding an app version, a session context and two treatments through
 * FlatbufferFileStorage into a fresh temporary directory, loads it back from the same directory
 * and file name, and checks each field of the result.
 */
package com.amazon.m.a.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amazon.m.weblab.model.SessionContext;
import com.amazon.m.weblab.model.Treatment;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class FlatbufferFileStorageTest {

    @Test
    public void treatmentsSurviveASaveAndLoadInFlatbufferForm() throws Exception {
        File dir = Files.createTempDirectory("weblab").toFile();
        Map<String, Treatment> treatments = new HashMap<>();
        Treatment locked = new Treatment("WEBLAB_A", "T1", "v3", 10L, 20L, true, 5000L);
        // The lock is set after construction and only on WEBLAB_A, so the two treatments cover
        // both values of the locked flag, as they do for the trigger flag.
        locked.setLocked(true);
        treatments.put("WEBLAB_A", locked);
        treatments.put("WEBLAB_B", new Treatment("WEBLAB_B", "C", "v1", 10L, 20L, false, 7000L));

        FlatbufferFileStorage storage = new FlatbufferFileStorage(dir.getPath(), "cache.fb");
        storage.save(new StoredData("1.2.3", new SessionContext("session-1", "market-1"), treatments));
        // load takes no arguments, so it reads the file that save just wrote under the same
        // directory and name.
        StoredData loaded = storage.load();

        assertEquals("1.2.3", loaded.getAppVersion());
        assertEquals("session-1", loaded.getInfo().getSession());
        assertEquals("market-1", loaded.getInfo().getMarketplace());
        assertEquals(2, loaded.getTreatments().size());
        Treatment a = loaded.getTreatments().get("WEBLAB_A");
        assertEquals("T1", a.getTreatment());
        assertEquals("v3", a.getVersion());
        assertEquals(5000L, a.getKeepInCacheMillis());
        assertTrue(a.canTrigger());
        assertTrue(a.isLocked());
        Treatment b = loaded.getTreatments().get("WEBLAB_B");
        assertEquals("C", b.getTreatment());
        assertFalse(b.canTrigger());
        assertFalse(b.isLocked());
    }
}
