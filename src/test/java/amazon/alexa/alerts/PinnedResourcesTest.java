/*
 * Checks that the hand-written R and AppResources ids resolve under Robolectric: the raw timer
 * earcon opens and yields at least one byte, and the foreground notification title reads Alerts.
 */
package amazon.alexa.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.amazon.alexa.notification.AppResources;
import java.io.InputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hand-written id classes resolve against the resources that aapt compiles. */
@RunWith(RobolectricTestRunner.class)
public class PinnedResourcesTest {
    @Test
    public void handWrittenIdsResolve() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        try (InputStream earcon = context.getResources().openRawResource(R.raw.default_timer_earcon)) {
            // read returns -1 on an empty stream, so an empty resource fails here.
            assertTrue(earcon.read() >= 0);
        }
        assertEquals("Alerts", context.getString(AppResources.StringResources.alexa_foreground_notification_title));
    }
}
