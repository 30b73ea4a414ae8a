/*
 * Checks that DirectiveFactory maps namespace and directive-name pairs to their model classes and
 * copes with bad input. Most tests go through parse, which builds with fixed message and context
 * ids. parse asserts the class and that namespace, message id and context id survive in the key,
 * then returns the typed object for further checks. The remaining tests call createDirective or
 * buildDirective directly to cover unknown names and namespaces, malformed JSON, key equality and
 * payloads that leave optional fields out.
 */
package amazon.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import amazon.c.c.bluetooth.EnterPairingModeCommand;
import amazon.c.c.bluetooth.ScanDevicesCommand;
import amazon.c.c.card.PlayerInfo;
import amazon.c.c.card.RenderCardCommand;
import amazon.c.c.equalizer.AdjustBandsCommand;
import amazon.c.c.equalizer.ResetBandsCommand;
import amazon.c.c.firefly.IdentifyFireflyCommand;
import amazon.c.c.firefly.IdentifyShoppingCommand;
import amazon.c.c.list.ScrollListDirective;
import amazon.c.c.listen.StopCaptureDirective;
import amazon.c.c.notification.DeleteNotifications;
import amazon.c.c.notification.Notify;
import amazon.c.c.notification.SetNotification;
import amazon.c.c.notification.SetVolume;
import amazon.c.c.playback.Stop;
import amazon.c.c.playback.StoreSequence;
import amazon.c.c.playback2.PauseDirective;
import amazon.c.c.prewarm.PrewarmSpeech;
import amazon.c.c.speaker.SetVolumeDirective;
import amazon.c.c.speechsynthesizer.SpeakDirective;
import amazon.device.directive.UpdateSettingsDirective;
import amazon.device.playback.AudioAvailableDirective;
import amazon.directive.model.CompositeKey;
import amazon.directive.model.audio.ClearQueueDirective;
import amazon.directive.model.audio.PlayDirective;
import amazon.directive.model.cloud.SmartCloudDirective;
import amazon.directive.model.navigation.NavigationDirective;
import amazon.directive.model.smartcloud.generic.GenericCloudDirective;
import amazon.directive.model.vision.StopDirective;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** DirectiveFactory turns each namespace's directives into their model classes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DirectiveFactoryTest {

    /**
     * type.isInstance accepts subclasses, so this checks the class family rather than the exact
     * class; type.cast then lets callers chain getters on the result.
     */
    private static <T> T parse(Class<T> type, String namespace, String name, String payload) {
        CompositeKey directive = DirectiveFactory.buildDirective(namespace, name, payload, "msg-1", "ctx-1");
        // On failure the message shows the directive name and the object actually built.
        assertTrue(name + " → " + directive, type.isInstance(directive));
        assertEquals(namespace, directive.getPrimary());
        assertEquals("msg-1", directive.getTertiary());
        assertEquals("ctx-1", directive.getQuinary());
        return type.cast(directive);
    }

    @Test
    public void notifications() {
        // A full alarm payload with assets, play order and a target; the assertions read back the
        // id, type, duration and first asset.
        SetNotification set = parse(SetNotification.class, "Notifications", "SetNotification",
                "{\"notificationId\":\"n1\",\"type\":\"ALARM\",\"scheduledTime\":\"2024-01-02T07:30:00+0000\","
                        + "\"label\":\"wake\",\"loopCount\":2,\"durationInSeconds\":60,"
                        + "\"assets\":[{\"assetId\":\"a1\",\"url\":\"https://x/a1.mp3\"}],\"assetPlayOrder\":[\"a1\"],"
                        + "\"target\":{\"person\":{\"type\":\"PERSON\",\"id\":\"p\"}}}");
        assertEquals("n1", set.getNotificationId());
        // The type string becomes the nested enum SetNotification.NotificationType2.
        assertEquals(SetNotification.NotificationType2.ALARM, set.getType());
        assertEquals(60, set.getDurationInSeconds());
        assertEquals("a1", set.getAssets().get(0).getAssetId());
        // Ids come back as an array in payload order.
        assertArrayEquals(new String[] {"a", "b"}, parse(DeleteNotifications.class, "Notifications",
                "DeleteNotifications", "{\"notificationIds\":[\"a\",\"b\"]}").getNotificationIds());
        // A lower-case adjustment type still parses; only the volume is checked.
        assertEquals(7, parse(SetVolume.class, "Notifications", "SetVolume",
                "{\"volume\":7,\"adjustmentType\":\"absolute\"}").getVolume());
    }

    @Test
    public void audioPlayer() {
        parse(ClearQueueDirective.class, "AudioPlayer", "ClearQueue", "{\"clearBehavior\":\"CLEAR_ALL\"}");
    }

    @Test
    public void mediaPlayer() {
        parse(Stop.class, "MediaPlayer", "Stop", "{}");
    }

    @Test
    public void cardRenderer() {
        parse(RenderCardCommand.class, "CardRenderer", "RenderCard", "{\"cardType\":\"TextCard\"}");
        // The miniArt object names its own art type inside the payload.
        parse(PlayerInfo.class, "CardRenderer", "PlayerInfo",
                "{\"miniArt\":{\"artType\":\"BannerArtSource\",\"iconId\":\"i\",\"title\":\"t\"}}");
    }

    @Test
    public void speaker() {
        parse(SetVolumeDirective.class, "Speaker", "SetVolume", "{\"adjustmentType\":\"ABSOLUTE\",\"volume\":30}");
    }

    @Test
    public void notificationIndicator() {
        parse(Notify.class, "NotificationIndicator", "Notify", "{\"renderBehavior\":{\"playEarcon\":true}}");
    }

    @Test
    public void applicationManager() {
        // identifierType is held as an int, and this test pins URI_INTENT_SCHEME to 1.
        assertEquals(1, parse(NavigationDirective.class, "ApplicationManager", "Navigation",
                "{\"title\":\"t\",\"identifier\":\"i\",\"identifierType\":\"URI_INTENT_SCHEME\"}").identifierType);
    }

    @Test
    public void speechSynthesizer() {
        parse(SpeakDirective.class, "SpeechSynthesizer", "Speak", "{\"url\":\"cid:1\",\"format\":\"AUDIO_MPEG\"}");
    }

    @Test
    public void speechRecognizer() {
        parse(StopCaptureDirective.class, "SpeechRecognizer", "StopCapture", "{}");
    }

    @Test
    public void listRenderer() {
        assertEquals("DOWN", parse(ScrollListDirective.class, "ListRenderer", "ScrollList",
                "{\"scrollDirection\":\"DOWN\"}").getScrollDirection());
    }

    @Test
    public void spotify() {
        // Here command.payload is itself a JSON document carried as an escaped string.
        parse(PauseDirective.class, "Spotify", "Pause",
                "{\"command\":{\"payload\":\"{\\\"playBehavior\\\":\\\"REPLACE_PREVIOUS\\\"}\"}}");
    }

    @Test
    public void firefly() {
        // The same name, Identify, yields a different class in each namespace, so lookup depends
        // on the namespace as well as the name.
        parse(IdentifyFireflyCommand.class, "Firefly", "Identify", "{}");
        parse(IdentifyShoppingCommand.class, "FireflyShopping", "Identify", "{}");
    }

    @Test
    public void bluetooth() {
        parse(ScanDevicesCommand.class, "Bluetooth", "ScanDevices", "{}");
    }

    @Test
    public void smartCloud() {
        // Within SmartCloud the name picks the class: AudioController gives SmartCloudDirective,
        // while TurnOn gives the generic cloud class.
        parse(SmartCloudDirective.class, "SmartCloud", "AudioController", "{\"requestContext\":\"r\"}");
        parse(GenericCloudDirective.class, "SmartCloud", "TurnOn", "{}");
    }

    @Test
    public void equalizerController() {
        parse(ResetBandsCommand.class, "EqualizerController", "ResetBands", "{\"bands\":[{\"name\":\"BASS\"}]}");
    }

    @Test
    public void system() {
        // Settings arrive as a list of key and value pairs.
        parse(UpdateSettingsDirective.class, "System", "UpdateSettings",
                "{\"settings\":[{\"key\":\"Accessibility.closedCaptions\",\"value\":\"true\"}]}");
    }

    @Test
    public void whaPlayer() {
        parse(AudioAvailableDirective.class, "WHAPlayer", "AudioAvailable", "{\"uri\":\"u\",\"playBehavior\":\"ENQUEUE\"}");
    }

    @Test
    public void alexaVision() {
        parse(StopDirective.class, "AlexaVision", "Stop", "{}");
    }

    @Test
    public void csmInternal() {
        // A namespace that contains a dot is matched as one whole string.
        parse(PrewarmSpeech.class, "CSM.Internal", "PrewarmSpeechSynthesizerAgent", "{\"audioContent\":\"x\"}");
    }

    @Test
    public void unknownNameGivesNull() {
        // createDirective takes no message or context id; an unknown name in a known namespace
        // returns null rather than throwing.
        assertNull(DirectiveFactory.createDirective("Speaker", "Louder", "{}"));
    }

    @Test
    public void unknownNamespaceKeepsRawPayload() {
        // For an unknown namespace the payload is not parsed, so text that is not JSON raises
        // nothing.
        CompositeKey key = DirectiveFactory.buildDirective("Elsewhere", "Thing", "not json", "m", "c");
        // This is an exact class match: the result is a bare CompositeKey, not a model subclass,
        // and it keeps the directive name as its secondary part.
        assertEquals(CompositeKey.class, key.getClass());
        assertEquals("Thing", key.getSecondary());
    }

    @Test
    public void malformedJsonIsInvalidArgument() {
        // Malformed JSON must surface as IllegalArgumentException with the JSONException as its
        // cause; fail() catches a normal return.
        try {
            DirectiveFactory.createDirective("Notifications", "SetNotification", "{oops");
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getCause() instanceof org.json.JSONException);
        }
    }

    @Test
    public void keysThatDifferInSubscriptionIdDiffer() {
        // Keys that differ only in the fifth argument are unequal, while two keys built separately
        // from the same five values are equal.
        CompositeKey a = DirectiveFactory.buildDirective("Firefly", "Identify", "{}", "m", "c1");
        CompositeKey b = DirectiveFactory.buildDirective("Firefly", "Identify", "{}", "m", "c2");
        assertNotEquals(a, b);
        assertEquals(a, DirectiveFactory.buildDirective("Firefly", "Identify", "{}", "m", "c1"));
    }

    @Test
    public void missingOptionalArraysAndNullDeltaParse() {
        // Each payload leaves out optional fields such as device classes, streams or sequence
        // details, or sends null for levelDelta; parse only checks that building succeeds with the
        // expected class.
        parse(EnterPairingModeCommand.class, "Bluetooth", "EnterPairingMode", "{\"pairingModeDurationInSeconds\":30}");
        parse(PlayDirective.class, "AudioPlayer", "Play", "{\"audioItem\":{\"audioItemId\":\"a1\"}}");
        parse(StoreSequence.class, "MediaPlayer", "StoreSequence",
                "{\"sequenceToken\":\"s\",\"mediaItems\":[{\"mediaItemToken\":\"t\"}]}");
        parse(AdjustBandsCommand.class, "EqualizerController", "AdjustBands",
                "{\"bands\":[{\"name\":\"BASS\",\"levelDirection\":\"UP\",\"levelDelta\":null}]}");
    }
}
