/*
 * Turns a namespace, a name and a JSON payload string into a typed directive object, each one a
 * CompositeKey or a subclass of it. buildDirective first rejects any null argument and then
 * switches on the namespace. Inside most namespaces, a first switch maps the name to a small index
 * and a second switch calls the matching parser with the payload. A few branches work differently:
 * one parses every name the same way, one hands off to a private helper, one chooses among three
 * cloud builders in a fixed order, and an unrecognised namespace becomes a plain CompositeKey. Any
 * JSONException is rethrown as IllegalArgumentException, and each non-null result gets the
 * tertiary value and the context subscription id set on it before it is returned.
 */
package amazon.util;

import amazon.directive.model.CompositeKey;
import amazon.directive.model.navigation.NavigationDirective;
import amazon.directive.model.audio.ClearQueueDirective;
import amazon.directive.model.audio.PlayDirective;
import amazon.directive.model.audio.StopAudioDirective;
import amazon.c.c.bluetooth.ConnectToAnyDeviceCommand;
import amazon.c.c.bluetooth.DisconnectDeviceCommand;
import amazon.c.c.bluetooth.EnterPairingModeCommand;
import amazon.c.c.bluetooth.ScanDevicesCommand;
import amazon.c.c.bluetooth.UnpairDeviceCommand;
import amazon.c.c.card.PlayerInfo;
import amazon.c.c.card.RenderCardCommand;
import amazon.c.c.cloud.CloudCommand;
import amazon.directive.model.cloud.SmartCloudDirective;
import amazon.c.c.equalizer.AdjustBandsCommand;
import amazon.c.c.equalizer.ResetBandsCommand;
import amazon.c.c.equalizer.SetBandsCommand;
import amazon.c.c.firefly.IdentifyFireflyCommand;
import amazon.c.c.firefly.IdentifyShoppingCommand;
import amazon.c.c.prewarm.PrewarmSpeech;
import amazon.c.c.list.ListPageDirective;
import amazon.c.c.list.RenderListDirective;
import amazon.c.c.list.ScrollListDirective;
import amazon.c.c.playback.AppendSequence;
import amazon.c.c.playback.PlayItem;
import amazon.c.c.playback.Seek;
import amazon.c.c.playback.Stop;
import amazon.c.c.playback.StoreSequence;
import amazon.c.c.notification.DeleteNotification;
import amazon.c.c.notification.DeleteNotifications;
import amazon.c.c.notification.Notify;
import amazon.c.c.notification.SetMute;
import amazon.c.c.notification.SetNotification;
import amazon.c.c.notification.SetVolume;
import amazon.c.c.listen.ListenDirective;
import amazon.c.c.listen.StopCaptureDirective;
import amazon.directive.model.smartcloud.generic.GenericCloudDirective;
import amazon.c.c.speaker.SetMuteDirective;
import amazon.c.c.speaker.SetVolumeDirective;
import amazon.c.c.playback2.CompressedAudioAvailableDirective;
import amazon.c.c.playback2.DiscoverableDirective;
import amazon.c.c.playback2.LoginOAuthDirective;
import amazon.c.c.playback2.LogoutDirective;
import amazon.c.c.playback2.NextDirective;
import amazon.c.c.playback2.PlayUriDirective;
import amazon.c.c.playback2.PlaybackVolumeDirective;
import amazon.c.c.playback2.PreviousDirective;
import amazon.c.c.playback2.RepeatDirective;
import amazon.c.c.playback2.SeekDirective;
import amazon.c.c.playback2.ShuffleDirective;
import amazon.c.c.playback2.SpotifyDirective;
import amazon.c.c.speechsynthesizer.SpeakDirective;
import amazon.device.directive.UpdateSettingsDirective;
import amazon.directive.model.vision.CameraMagnifyDirective;
import amazon.directive.model.vision.ContinueDirective;
import amazon.directive.model.vision.PauseDirective;
import amazon.directive.model.vision.StartDirective;
import amazon.directive.model.vision.StopDirective;
import amazon.directive.model.vision.ZoomInDirective;
import amazon.directive.model.vision.ZoomOutDirective;
import amazon.device.playback.AudioAvailableDirective;

import org.json.JSONException;

/**
 * Has only static members and keeps no state, so calls from any thread do not affect one another
 * through this class.
 */
public class DirectiveFactory {
    /**
     * Convenience entry point for directives that have no tertiary value or context subscription
     * id.
     */
    public static CompositeKey createDirective(String namespace, String name, String payload) {
        // Passes empty strings instead of null so that the null guard in buildDirective accepts
        // the call.
        return buildDirective(namespace, name, payload, "", "");
    }

    // Builds the directive for the given namespace and name from its JSON payload.
    public static CompositeKey buildDirective(String namespace, String name, String payload, String tertiary, String contextSubscriptionId) {
        // Used only by the CSM.Internal branch: it starts at 0 and is set to -1 unless the name
        // check there succeeds, so 0 means the prewarm name matched.
        int i = 0;
        // Shared by every two-step branch; it stays -1 when the name is not in that branch's list,
        // which reaches the inner default and leaves directive null. Only one namespace branch
        // runs per call, so a value never carries over from one branch to another.
        int index = -1;
        CompositeKey directive = null;
        // All five arguments are required. This check runs before the switch because a switch on a
        // null String throws NullPointerException. It also ensures the setters after the switch
        // never receive null.
        if (namespace == null || name == null || payload == null || tertiary == null || contextSubscriptionId == null) {
            throw new IllegalArgumentException();
        }
        // Every parser call below sits inside this try, so a malformed payload reaches callers as
        // a single exception type, IllegalArgumentException.
        try {
            switch (namespace) {
                // Example: name "Stop" sets index 2, and the second switch then parses the payload
                // as StopAudioDirective; a name such as "Pause" leaves index at -1, so the result
                // stays null.
                case "AudioPlayer":
                    switch (name) {
                        case "Play":
                            index = 1;
                            break;
                        case "Stop":
                            index = 2;
                            break;
                        case "ClearQueue":
                            index = 0;
                            break;
                        default:
                            break;
                    }
                    // The index numbers mean nothing on their own; they only have to agree between
                    // this switch and the one above, so a new name needs a case in both with the
                    // same number.
                    switch (index) {
                        case 0:
                            directive = ClearQueueDirective.fromJson(payload);
                            break;
                        case 1:
                            directive = PlayDirective.fromJson(payload);
                            break;
                        case 2:
                            directive = StopAudioDirective.fromJson(payload);
                            break;
                        default:
                            break;
                    }
                    break;
                // "Stop" here builds Stop.parse rather than StopAudioDirective because the
                // namespace is matched first; the same name can map to different classes in
                // different namespaces.
                case "MediaPlayer":
                    switch (name) {
                        case "StoreSequence":
                            index = 4;
                            break;
                        case "Seek":
                            index = 1;
                            break;
                        case "Stop":
                            index = 3;
                            break;
                        case "AppendSequence":
                            index = 0;
                            break;
                        case "PlayItem":
                            index = 2;
                            break;
                        default:
                            break;
                    }
                    // Example: "Seek" sets index 1 above and builds Seek.parse(payload);
                    // "StoreSequence" sets 4 and builds StoreSequence.
                    switch (index) {
                        case 0:
                            directive = AppendSequence.parse(payload);
                            break;
                        case 1:
                            directive = Seek.parse(payload);
                            break;
                        case 2:
                            directive = PlayItem.parse(payload);
                            break;
                        case 3:
                            directive = Stop.parse(payload);
                            break;
                        case 4:
                            directive = StoreSequence.parse(payload);
                            break;
                        default:
                            break;
                    }
                    break;
                // The two names use different parsing entry points: RenderCard goes through
                // fromJson, PlayerInfo through parse.
                case "CardRenderer":
                    switch (name) {
                        case "RenderCard":
                            index = 0;
                            break;
                        case "PlayerInfo":
                            index = 1;
                            break;
                        default:
                            break;
                    }
                    switch (index) {
                        case 0:
                            directive = RenderCardCommand.fromJson(payload);
                            break;
                        case 1:
                            directive = PlayerInfo.parse(payload);
                            break;
                        default:
                            break;
                    }
                    break;
                // SetVolume and SetMute also appear under Notifications. Here they build
                // SetVolumeDirective and SetMuteDirective, while Notifications builds the
                // SetVolume and SetMute classes.
                case "Speaker":
                    switch (name) {
                        case "SetVolume":
                            index = 0;
                            break;
                        case "SetMute":
                            index = 1;
                            break;
                        default:
                            break;
                    }
                    switch (index) {
                        case 0:
                            directive = SetVolumeDirective.fromJson(payload);
                            break;
                        case 1:
                            directive = SetMuteDirective.fromJson(payload);
                            break;
                        default:
                            break;
                    }
                    break;
                // Five names get indexes 0 to 4, assigned out of order in the first switch; for
                // example, the singular "DeleteNotification" sets 1, while the plural
                // "DeleteNotifications" sets 2 and builds a different class.
                case "Notifications":
                    switch (name) {
                        case "DeleteNotifications":
                            index = 2;
                            break;
                        case "SetVolume":
                            index = 3;
                            break;
                        case "SetMute":
                            index = 4;
                            break;
                        case "DeleteNotification":
                            index = 1;
                            break;
                        case "SetNotification":
                            index = 0;
                            break;
                        default:
                            break;
                    }
                    switch (index) {
                        case 0:
                            directive = SetNotification.parse(payload);
                            break;
                        case 1:
                            directive = DeleteNotification.parse(payload);
                            break;
                        case 2:
                            directive = DeleteNotifications.parse(payload);
                            break;
                        case 3:
                            directive = SetVolume.parse(payload);
                            break;
                        case 4:
                            directive = SetMute.parse(payload);
                            break;
                        default:
                            break;
                    }
                    break;
                // Only one name is recognised, but the same two-switch pattern is kept, so any
                // other name leaves directive null.
                case "NotificationIndicator":
                    switch (name) {
                        case "Notify":
                            index = 0;
                            break;
                        default:
                            break;
                    }
                    switch (index) {
                        case 0:
                            directive = Notify.parse(payload);
                            break;
                        default:
                            break;
                    }
                    break;
                case "ApplicationManager":
                    switch (name) {
                        case "Navigation":
                            index = 0;
                            break;
                        default:
                            break;
                    }
                    switch (index) {
                        case 0:
                            directive = NavigationDirective.fromJson(payload);
                            break;
                        default:
                            break;
                    }
                    break;
                case "SpeechSynthesizer":
                    // The name is not checked here: every name in this namespace is parsed as a
                    // SpeakDirective, so this branch never returns null because of an unknown
                    // name.
                    directive = SpeakDirective.fromJson(payload);
                    break;
                case "SpeechRecognizer":
                    switch (name) {
                        case "Listen":
                            index = 0;
                            break;
                        case "StopCapture":
                            index = 1;
                            break;
                        default:
                            break;
                    }
                    switch (index) {
                        case 0:
                            // Listen and StopCapture are told apart only by name; the payload goes
                            // to the matching fromJson unchanged.
                            directive = ListenDirective.fromJson(payload);
                            break;
                        case 1:
                            directive = StopCaptureDirective.fromJson(payload);
                            break;
                        default:
                            break;
                    }
                    break;
                // Example: "ListPage" sets index 1 and builds ListPageDirective; "ScrollList" sets
                // 2.
                case "ListRenderer":
                    switch (name) {
                        case "RenderList":
                            index = 0;
                            break;
                        case "ListPage":
                            index = 1;
                            break;
                        case "ScrollList":
                            index = 2;
                            break;
                        default:
                            break;
                    }
                    switch (index) {
                        case 0:
                            directive = RenderListDirective.fromJson(payload);
                            break;
                        case 1:
                            directive = ListPageDirective.fromJson(payload);
                            break;
                        case 2:
                            directive = ScrollListDirective.fromJson(payload);
                            break;
                        default:
                            break;
                    }
                    break;
                case "Spotify":
                    // The helper's return type is a CompositeKey subtype, so it can be assigned
                    // directly. Its JSONException propagates into the catch below, and it returns
                    // null for a name it does not know.
                    directive = createSpotifyDirective(name, payload);
                    break;
                // This namespace and the next both accept the name "Identify", but each builds its
                // own command class, so the namespace alone decides which class is used.
                case "FireflyShopping":
                    switch (name) {
                        case "Identify":
                            index = 0;
                            break;
                        default:
                            break;
                    }
                    switch (index) {
                        case 0:
                            directive = IdentifyShoppingCommand.fromJson(payload);
                            break;
                        default:
                            break;
                    }
                    break;
                case "Firefly":
                    switch (name) {
                        case "Identify":
                            index = 0;
                            break;
                        default:
                            break;
                    }
                    switch (index) {
                        case 0:
                            directive = IdentifyFireflyCommand.fromJson(payload);
                            break;
                        default:
                            break;
                    }
                    break;
                // Example: "ConnectToAnyDevice" sets index 0 and "ScanDevices" sets 4; each is
                // parsed by its own command's fromJson.
                case "Bluetooth":
                    switch (name) {
                        case "DisconnectDevice":
                            index = 1;
                            break;
                        case "EnterPairingMode":
                            index = 2;
                            break;
                        case "UnpairDevice":
                            index = 3;
                            break;
                        case "ScanDevices":
                            index = 4;
                            break;
                        case "ConnectToAnyDevice":
                            index = 0;
                            break;
                        default:
                            break;
                    }
                    switch (index) {
                        case 0:
                            directive = ConnectToAnyDeviceCommand.fromJson(payload);
                            break;
                        case 1:
                            directive = DisconnectDeviceCommand.fromJson(payload);
                            break;
                        case 2:
                            directive = EnterPairingModeCommand.fromJson(payload);
                            break;
                        case 3:
                            directive = UnpairDeviceCommand.fromJson(payload);
                            break;
                        case 4:
                            directive = ScanDevicesCommand.fromJson(payload);
                            break;
                        default:
                            break;
                    }
                    break;
                case "SmartCloud":
                    // Order matters: a name accepted by CloudCommand.isSupported is built by the
                    // constructor even if isAudioController would also accept it. The audio
                    // controller check is made only when isSupported returns false.
                    if (CloudCommand.isSupported(name)) {
                        // Unlike the parsers, this constructor receives the namespace, tertiary
                        // value and subscription id directly; the last two are set again after the
                        // switch.
                        directive = new CloudCommand(namespace, name, tertiary, payload, contextSubscriptionId);
                        break;
                    }
                    if (SmartCloudDirective.isAudioController(name)) {
                        directive = SmartCloudDirective.fromJson(name, payload, contextSubscriptionId);
                        break;
                    }
                    // Fallback for any other name, so this branch never leaves directive null
                    // because of a name mismatch; whatever fromJson returns is kept.
                    directive = GenericCloudDirective.fromJson(name, payload, contextSubscriptionId);
                    break;
                case "EqualizerController":
                    switch (name) {
                        case "AdjustBands":
                            index = 1;
                            break;
                        case "ResetBands":
                            index = 2;
                            break;
                        case "SetBands":
                            index = 0;
                            break;
                        default:
                            break;
                    }
                    // Example: "AdjustBands" sets index 1 and builds AdjustBandsCommand;
                    // "ResetBands" sets 2.
                    switch (index) {
                        case 0:
                            directive = SetBandsCommand.fromJson(payload);
                            break;
                        case 1:
                            directive = AdjustBandsCommand.fromJson(payload);
                            break;
                        case 2:
                            directive = ResetBandsCommand.fromJson(payload);
                            break;
                        default:
                            break;
                    }
                    break;
                case "System":
                    switch (name) {
                        case "UpdateSettings":
                            index = 0;
                            break;
                        default:
                            break;
                    }
                    switch (index) {
                        case 0:
                            // Only "UpdateSettings" is recognised; any other System name returns
                            // null.
                            directive = UpdateSettingsDirective.fromJson(payload);
                            break;
                        default:
                            break;
                    }
                    break;
                case "WHAPlayer":
                    switch (name) {
                        case "AudioAvailable":
                            index = 0;
                            break;
                        default:
                            break;
                    }
                    switch (index) {
                        case 0:
                            // Only "AudioAvailable" is recognised in this namespace.
                            directive = AudioAvailableDirective.fromJson(payload);
                            break;
                        default:
                            break;
                    }
                    break;
                case "AlexaVision":
                    switch (name) {
                        case "ZoomIn":
                            index = 3;
                            break;
                        case "Continue":
                            index = 6;
                            break;
                        case "Stop":
                            index = 1;
                            break;
                        case "Pause":
                            index = 5;
                            break;
                        case "Start":
                            index = 0;
                            break;
                        case "CameraMagnify":
                            index = 2;
                            break;
                        case "ZoomOut":
                            index = 4;
                            break;
                        default:
                            break;
                    }
                    // Seven names map to indexes 0 to 6, and these classes are built through
                    // create rather than fromJson. Example: "ZoomIn" sets 3 and builds
                    // ZoomInDirective.create(payload).
                    switch (index) {
                        case 0:
                            directive = StartDirective.create(payload);
                            break;
                        case 1:
                            directive = StopDirective.create(payload);
                            break;
                        case 2:
                            directive = CameraMagnifyDirective.create(payload);
                            break;
                        case 3:
                            directive = ZoomInDirective.create(payload);
                            break;
                        case 4:
                            directive = ZoomOutDirective.create(payload);
                            break;
                        case 5:
                            directive = PauseDirective.create(payload);
                            break;
                        case 6:
                            directive = ContinueDirective.create(payload);
                            break;
                        default:
                            break;
                    }
                    break;
                case "CSM.Internal":
                    // Switches on the hash code and then confirms with equals. i stays 0 only when
                    // the hash matches the case constant and the name is equal; every other name
                    // ends in default with i = -1.
                    switch (name.hashCode()) {
                        case 1132659975:
                            // The case has no break after the if, so when equals fails control
                            // falls through into default and clears the flag.
                            if (name.equals("PrewarmSpeechSynthesizerAgent")) {
                                break;
                            }
                        default:
                            i = -1;
                            break;
                    }
                    switch (i) {
                        case 0:
                            // Reached only for the one confirmed name; every other name in this
                            // namespace yields null.
                            directive = PrewarmSpeech.fromJson(payload);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    // A namespace not listed above is not rejected: it is kept as a plain
                    // CompositeKey that holds the raw payload text along with the other four
                    // values.
                    directive = new CompositeKey(namespace, name, tertiary, payload, contextSubscriptionId);
                    break;
            }
        } catch (JSONException jsonException) {
            // The JSONException is kept as the cause, so the parser's message remains available to
            // callers.
            throw new IllegalArgumentException("Invalid JSON ", jsonException);
        }
        // directive is null for an unknown name in a two-step branch, for the CSM.Internal
        // mismatch, or when the helper has no match; in those cases it is returned without the
        // setters.
        if (directive != null) {
            // The parsers receive only the payload, so these two calls are what attach the
            // tertiary value and the subscription id to their results.
            directive.setTertiary(tertiary);
            directive.setQuinary(contextSubscriptionId);
        }
        // Callers must be ready for null as well as for IllegalArgumentException.
        return directive;
    }

    /**
     * Maps each name to its playback2 directive class. The declared JSONException is not caught
     * here, so buildDirective's catch handles it.
     */
    private static SpotifyDirective createSpotifyDirective(String name, String payload) throws JSONException {
        SpotifyDirective spotifyDirective;
        // Matching is exact and case-sensitive, because a switch on a String compares with equals.
        switch (name) {
            case "LoginOAuth":
                spotifyDirective = LoginOAuthDirective.fromJson(payload);
                break;
            case "Play":
                // Fully qualified because the imported PlayDirective is the audio package class
                // used in the AudioPlayer branch.
                spotifyDirective = amazon.c.c.playback2.PlayDirective.fromJson(payload);
                break;
            case "Pause":
                // Fully qualified because the imported PauseDirective belongs to the vision
                // package.
                spotifyDirective = amazon.c.c.playback2.PauseDirective.fromJson(payload);
                break;
            case "PlayURI":
                spotifyDirective = PlayUriDirective.fromJson(payload);
                break;
            case "Next":
                spotifyDirective = NextDirective.fromJson(payload);
                break;
            case "Previous":
                spotifyDirective = PreviousDirective.fromJson(payload);
                break;
            case "Shuffle":
                spotifyDirective = ShuffleDirective.fromJson(payload);
                break;
            case "Repeat":
                spotifyDirective = RepeatDirective.fromJson(payload);
                break;
            case "SetVolume":
                // "SetVolume" here builds PlaybackVolumeDirective, which is a third meaning of
                // that name besides those under Speaker and Notifications.
                spotifyDirective = PlaybackVolumeDirective.fromJson(payload);
                break;
            case "Seek":
                spotifyDirective = SeekDirective.fromJson(payload);
                break;
            case "Discoverable":
                spotifyDirective = DiscoverableDirective.fromJson(payload);
                break;
            case "Logout":
                // Built through the constructor from the raw payload instead of being parsed
                // through fromJson like the others.
                spotifyDirective = new LogoutDirective(payload);
                break;
            case "Compressed_Audio_Available":
                // The name must be written with underscores, exactly as shown, to match.
                spotifyDirective = CompressedAudioAvailableDirective.fromJson(payload);
                break;
            default:
                // An unknown name gives null, which buildDirective returns without setting the
                // extra fields.
                spotifyDirective = null;
                break;
        }
        return spotifyDirective;
    }
}
