/*
 * Checks that outgoing events produce their JSON payloads and that requests and descriptors come
 * back intact from a Parcel. Each round trip writes the object, rewinds the parcel to position 0
 * and reads it back through the base class CREATOR.
 */
package amazon.directive.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import amazon.c.c.notification.NotificationsDeleted;
import amazon.c.c.notification.VolumeChanged;
import android.os.Parcel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Outgoing events serialise their payloads, and requests and descriptors survive a parcel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MessagesTest {

    @Test
    public void eventsWriteTheirPayloads() {
        // An event with nothing to report still serialises as an empty JSON object.
        assertEquals("{}", new VolumeChanged().getPayload());
        ClientRequest deleted = new NotificationsDeleted(NotificationsDeleted.Disposition.FAILED, new String[] {"a", "b"});
        assertEquals("Notifications", deleted.getNamespace());
        assertEquals("{\"notificationIds\":[\"a\",\"b\"],\"disposition\":\"FAILED\"}", deleted.getPayload());

        Parcel parcel = Parcel.obtain();
        deleted.writeToParcel(parcel, 0);
        // Without rewinding, the read would start at the end of the written data.
        parcel.setDataPosition(0);
        ClientRequest copy = ClientRequest.CREATOR.createFromParcel(parcel);
        assertEquals("NotificationsDeleted", copy.getName());
        assertEquals(deleted.getPayload(), copy.getPayload());
    }

    @Test
    public void descriptorIsRebuiltFromItsTypeTag() {
        Parcel parcel = Parcel.obtain();
        new PayloadMessage("Alerts", "1.0", "{\"x\":1}").writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ClientDescriptor copy = ClientDescriptor.CREATOR.createFromParcel(parcel);
        // The base CREATOR must return the concrete subclass, not a plain descriptor.
        assertTrue(copy instanceof PayloadMessage);
        assertEquals("{\"x\":1}", copy.getPayload());
    }
}
