package amazon.c.c.card;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

import amazon.c.c.json.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Player info card, parsed from the PlayerInfo JSON
 *
 */
public class PlayerInfo extends CardRendererException {

    /** Used for logging */
    private static final String TAG = PlayerInfo.class.getSimpleName();

    /** Queue identifier */
    private final String queueId;

    /** Media identifier */
    private final String mediaId;

    /** Controls how the UI is rendered */
    private final RenderMode displayBehavior;

    /** Provides the the playback state */
    private final PlaybackState playbackState;

    /** Describes the media */
    private final TextCard infoText;

    /** Brand of the media content */
    private final ArtCard provider;

    /** Mini text information */
    private final TextCard miniInfoText;

    /** possible next items to be played */
    private final ArrayList<NowPlayingItem> upNextItems;

    /** Mini version of the art */
    private final Artwork miniArt;

    /** Describes the states of the volume controls */
    private final VolumeState volume;

    /** Tracks the media playback progress */
    private final PlaybackProgress progress;

    /** Template used to render the media */
    private final BaseCard template;

    /** Describes which transport controls to render */
    private final TransportCard transport;

    /** Synchronized lyric control */
    private final LyricsTrack lyrics;

    /** Source of how an item is being played on the PlayQueue */
    private PlaybackSource playbackSource;

    /**
     * Creates an instance of a {@link PlayerInfo}
     *
     * @param builder builder holding the parsed values
     */
    public PlayerInfo(final PlayerInfoBuilder builder) {
        // The raw JSON kept by the builder goes to the superclass; parse always sets it through
        // setJson. All fields are assigned as given, so upNextItems is the builder's own list, not
        // a copy.
        super("PlayerInfo", builder.json);

        this.miniInfoText = builder.miniInfoText;
        this.displayBehavior = builder.displayBehavior;
        this.progress = builder.progress;
        this.template = builder.template;
        this.playbackSource = builder.playbackSource;
        this.lyrics = builder.lyrics;
        this.provider = builder.provider;
        this.transport = builder.transport;
        this.playbackState = builder.playbackState;
        this.queueId = builder.queueId;
        this.infoText = builder.infoText;
        this.upNextItems = builder.upNextItems;
        this.miniArt = builder.miniArt;
        this.volume = builder.volume;
        this.mediaId = builder.mediaId;
    }

    /**
     * Creates a {@link PlayerInfo} from a JSON_STRING
     *
     * @param json PlayerInfo cards json
     * @return Returns PlayerInfo object, or null if json is null
     */
    public static PlayerInfo parse(final String json) throws JSONException {
        // Returns null for a null string. Malformed JSON, or an upNextItems element that is not an
        // object, throws JSONException. An unknown state name throws IllegalArgumentException out
        // of this method. Unknown template, layout or playbackSource values are caught below and
        // only leave their field null.
        PlayerInfo playerInfo = null;

        if (json != null) {
            PlayerInfoBuilder builder = PlayerInfoBuilder.create();
            String payload;
            JSONObject parent;

            // initialize the root snode
            parent = new JSONObject(json);

            // queueId
            String queueId;
            payload = JsonUtils.optStringOrNull(parent, "queueId");
            queueId = payload;

            // mediaId
            String mediaId;
            payload = JsonUtils.optStringOrNull(parent, "mediaId");
            mediaId = payload;

            // displayBehavior
            RenderMode displayBehavior;
            payload = JsonUtils.optStringOrNull(parent, "displayBehavior");
            displayBehavior = RenderMode.parse(payload);

            // playbackState
            PlaybackState playbackState = null;
            // This valueOf is not caught, unlike the one for playbackSource. A non-empty state
            // that names no PlaybackState constant aborts the whole parse.
            payload = JsonUtils.optStringOrNull(parent, "state");
            if (!TextUtils.isEmpty(payload)) {
                playbackState = PlaybackState.valueOf(payload);
            }

            // infoText
            JSONObject subnode;
            // The lookup result goes to each fromJson without a null check, so how a missing
            // sub-object is handled is left to that fromJson.
            subnode = JsonUtils.optJsonObject(parent, "infoText");
            TextCard infoText;
            infoText = TextCard.fromJson(subnode);

            // provider
            subnode = JsonUtils.optJsonObject(parent, "provider");
            ArtCard provider;
            provider = ArtCard.fromJson(subnode);

            // miniArt
            subnode = JsonUtils.optJsonObject(parent, "miniArt");
            Artwork miniArt;
            miniArt = Artwork.fromJson(subnode);
            
            // miniInfoText
            subnode = JsonUtils.optJsonObject(parent, "miniInfoText");
            TextCard miniInfoText;
            miniInfoText = TextCard.fromJson(subnode);
            
            // progress
            subnode = JsonUtils.optJsonObject(parent, "progress");
            PlaybackProgress progress;
            progress = PlaybackProgress.fromJson(subnode);

            // volume
            subnode = JsonUtils.optJsonObject(parent, "volume");
            VolumeState volume;
            volume = VolumeState.fromJson(subnode);

            // up next
            JSONArray nodes = JsonUtils.optJsonArray(parent, "upNextItems");
            if (nodes == null) {
                // A missing upNextItems array counts as empty, so the list passed to the builder
                // from here is never null.
                nodes = new JSONArray();
            }
            ArrayList<NowPlayingItem> upNextItems = new ArrayList<NowPlayingItem>(nodes.length());
            for (int i = 0; i < nodes.length(); ++i) {
                JSONObject node = nodes.getJSONObject(i);
                // Items for which fromJson returns null are skipped, so the list can be shorter
                // than the array. Sizing it to nodes.length() only sets its initial capacity.
                NowPlayingItem npi = NowPlayingItem.fromJson(node);
                if (npi != null) {
                    upNextItems.add(npi);
                }
            }

            // template
            BaseCard template = null;
            subnode = JsonUtils.optJsonObject(parent, "template");
            if (subnode != null) {
                payload = JsonUtils.optStringOrNull(subnode, "templateType");
                if (!TextUtils.isEmpty(payload)) {
                    // An IllegalArgumentException from CardTemplate.parse or from any template's
                    // fromJson is swallowed here. It leaves template null, and parsing goes on
                    // with the remaining keys.
                    try {
                        CardTemplate cardTemplate = CardTemplate.parse(payload);
                        // Template types without a case here are dropped to null. A new type that
                        // should be kept needs its own case.
                        switch (cardTemplate) {
                        case MAIN_ART:
                            template = MainArtCard.fromJson(subnode);
                            break;
                        case WEATHER_CARD:
                            template = WeatherCard.fromJson(subnode);
                            break;
                        case STANDARD_CARD:
                            template = StandardCard.fromJson(subnode);
                            break;
                        case SPORTS_SCHEDULE_CARD:
                            template = CardPayload.fromJson(CardTemplate.SPORTS_SCHEDULE_CARD, subnode);
                            break;
                        case SPORTS_IN_GAME_CARD:
                            template = CardPayload.fromJson(CardTemplate.SPORTS_IN_GAME_CARD, subnode);
                            break;
                        case SPORTS_POST_GAME_CARD:
                            template = CardPayload.fromJson(CardTemplate.SPORTS_POST_GAME_CARD, subnode);
                            break;
                        case MUSIC_ALARM:
                            template = MusicAlarmCard.fromJson(subnode);
                            break;
                        default:
                            // other card types are ignored
                            template = null;
                            break;
                        }
                    }
                    catch (IllegalArgumentException e) {
                        // unknown template type, no template
                    }
                }
            }

            // lyrics, and transport
            TransportCard transport = null;
            LyricsTrack lyrics = null;
            subnode = JsonUtils.optJsonObject(parent, "transport");
            if (subnode != null) {
                payload = JsonUtils.optStringOrNull(subnode, "layoutType");
                if (!TextUtils.isEmpty(payload)) {
                    try {
                        TransportLayout layout = TransportLayout.parse(payload);
                        // only one style of transport controls can be
                        // present
                        switch (layout) {
                        case SPORTS:
                            transport = SportsCard.fromJson(subnode);
                            break;
                        case AUDIO_BOOK:
                            transport = AudioBookControls.fromJson(subnode);
                            break;
                        // Lyrics are read from the top-level lyrics key, not from the transport
                        // object. This happens only for the MUSIC_STATION and MUSIC layouts. For
                        // any other layout, or when transport or layoutType is missing, a lyrics
                        // key in the JSON is ignored.
                        case MUSIC_STATION:
                            transport = MusicStationTransport.fromJson(subnode);
                            subnode = JsonUtils.optJsonObject(parent, "lyrics");
                            lyrics = LyricsTrack.fromJson(subnode);
                            break;
                        case MUSIC_ALARM:
                            transport = MusicAlarmPlaceholder.fromJson(subnode);
                            break;
                        case MUSIC:
                            transport = MusicTransport.fromJson(subnode);
                            subnode = JsonUtils.optJsonObject(parent, "lyrics");
                            lyrics = LyricsTrack.fromJson(subnode);
                            break;
                        default:
                            // other layouts are ignored
                            transport = null;
                            break;
                        }
                    }
                    catch (IllegalArgumentException e) {
                        // This resets transport even if it was already assigned before the throw,
                        // for example when LyricsTrack.fromJson throws after the transport parsed.
                        // In that case lyrics also stays null. An unknown ButtonState name inside
                        // a music transport lands here too, so the layout is dropped rather than
                        // the whole parse failing.
                        transport = null;
                    }
                }
            }

            // playbackSource
            PlaybackSource playbackSource = null;
            payload = JsonUtils.optStringOrNull(parent, "playbackSource");
            if (!TextUtils.isEmpty(payload)) {
                // playbackSource is optional. An unrecognised name is logged and left null rather
                // than failing the parse.
                try {
                    playbackSource = PlaybackSource.valueOf(payload);
                }
                catch (IllegalArgumentException e) {
                    Log.e(TAG, String.format("Playback source is invalid %s", payload));
                }
            }

            // store the original
            builder.setJson(json);

            // build class elements
            builder.setDisplayBehavior(displayBehavior);
            builder.setQueueId(queueId);
            builder.setMediaId(mediaId);
            builder.setPlaybackState(playbackState);
            builder.setInfoText(infoText);
            builder.setProvider(provider);
            builder.setMiniInfoText(miniInfoText);
            builder.setUpNextItems(upNextItems);
            builder.setMiniArt(miniArt);
            builder.setProgress(progress);
            builder.setVolume(volume);
            builder.setTemplate(template);
            builder.setTransport(transport);
            builder.setLyrics(lyrics);
            builder.setPlaybackSource(playbackSource);
            
            // build the object
            playerInfo = builder.build();
        }

        return playerInfo;
    }

    /**
     * Builds a new {@link PlayerInfo}
     *
     */
    public static final class PlayerInfoBuilder {

        /**
         * All values start null, and build performs no checks. A PlayerInfo built without parse
         * can therefore have a null upNextItems list or null json.
         */
        private String queueId;
        private String mediaId;
        private TextCard miniInfoText;
        private VolumeState volume;

        private ArrayList<NowPlayingItem> upNextItems;

        private TextCard infoText;

        private Artwork miniArt;

        private ArtCard provider;

        private PlaybackState playbackState;

        private PlaybackProgress progress;

        private RenderMode displayBehavior;

        private BaseCard template;

        /** Describes which transport controls to render */
        private TransportCard transport;

        /** Synchronized lyric control */
        private LyricsTrack lyrics;

        /** Source of the the media playback of the current PlayQueue item */
        private PlaybackSource playbackSource;

        /** original json representation */
        private String json;

        /**
         * Constructor for the builder
         */
        private PlayerInfoBuilder() {
        }

        /**
         * Instantiates and returns a new instance of {@link PlayerInfoBuilder}
         *
         * @return Reference to the new {@link PlayerInfoBuilder}
         */
        public static PlayerInfoBuilder create() {
            // The constructor is private, so code outside this class can only obtain a builder
            // through create.
            return new PlayerInfoBuilder();
        }

        /**
         * Adds the mini art to the Builder
         *
         * @param miniArt Reference for the mini art data
         * @return A reference to this builder
         */
        public PlayerInfoBuilder setMiniArt(final Artwork miniArt) {
            this.miniArt = miniArt;
            return this;
        }

        /**
         * Adds the playback state to the Builder
         *
         * @param playbackState Playback state
         * @return A reference to this builder
         */
        public PlayerInfoBuilder setPlaybackState(final PlaybackState playbackState) {
            this.playbackState = playbackState;
            return this;
        }

        /**
         * Adds the progress to the Builder
         *
         * @param progress Playback progress
         * @return A reference to this builder
         */
        public PlayerInfoBuilder setProgress(final PlaybackProgress progress) {
            this.progress = progress;
            return this;
        }

        /**
         * Adds the provider to the Builder
         *
         * @param provider Content provider
         * @return A reference to this builder
         */
        public PlayerInfoBuilder setProvider(final ArtCard provider) {
            this.provider = provider;
            return this;
        }

        /**
         * Adds the template to the Builder
         *
         * @param template Template used to render the media
         * @return A reference to this builder
         */
        public PlayerInfoBuilder setTemplate(final BaseCard template) {
            this.template = template;
            return this;
        }

        /**
         * @param transport Transport controls to render
         * @return A reference to this builder
         */
        public PlayerInfoBuilder setTransport(final TransportCard transport) {
            this.transport = transport;
            return this;
        }

        /**
         * @param lyrics Synchronized lyrics
         * @return A reference to this builder
         */
        public PlayerInfoBuilder setLyrics(final LyricsTrack lyrics) {
            this.lyrics = lyrics;
            return this;
        }

        /**
         * @param playbackSource Source of the playback
         * @return A reference to this builder
         */
        public PlayerInfoBuilder setPlaybackSource(final PlaybackSource playbackSource) {
            this.playbackSource = playbackSource;
            return this;
        }

        /**
         * Adds the display behavior to the Builder
         *
         * @param displayBehavior How to handle the metadata within the response
         * @return A reference to this builder
         */
        public PlayerInfoBuilder setDisplayBehavior(final RenderMode displayBehavior) {
            this.displayBehavior = displayBehavior;
            return this;
        }

        /**
         * Adds the volume state to the Builder
         *
         * @param volume Volume state of the player
         * @return A reference to this builder
         */
        public PlayerInfoBuilder setVolume(final VolumeState volume) {
            this.volume = volume;
            return this;
        }

        /**
         * Adds the miniInfoText object to the Builder
         *
         * @param miniInfoText Mini player text
         * @return A reference to this builder
         */
        public PlayerInfoBuilder setMiniInfoText(final TextCard miniInfoText) {
            this.miniInfoText = miniInfoText;
            return this;
        }

        /**
         * Adds the infoText object to the Builder
         *
         * @param infoText Player text
         * @return A reference to this builder
         */
        public PlayerInfoBuilder setInfoText(final TextCard infoText) {
            this.infoText = infoText;
            return this;
        }

        /**
         * @param upNextItems Items that may be played next
         * @return A reference to this builder
         */
        public PlayerInfoBuilder setUpNextItems(final ArrayList<NowPlayingItem> upNextItems) {
            // The list is stored by reference and is not copied here or in the PlayerInfo
            // constructor. Later changes to it show through in the built object.
            this.upNextItems = upNextItems;
            return this;
        }

        /**
         * Creates the PlayerInfo object from the values in the builder.
         *
         * @return The new PlayerInfo
         */
        public PlayerInfo build() {
            // Each call builds a new PlayerInfo from the current values. Later setter calls do not
            // change instances already built, but those instances share the same upNextItems list.
            return new PlayerInfo(this);
        }

        /**
         * Adds the mediaId object to the Builder
         *
         * @param mediaId the current media id
         * @return A reference to this builder
         */
        public PlayerInfoBuilder setMediaId(final String mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        /**
         * Adds the queue object to the Builder
         *
         * @param queueId the queue id string
         * @return A reference to this builder
         */
        public PlayerInfoBuilder setQueueId(final String queueId) {
            this.queueId = queueId;
            return this;
        }
        
        /**
         * Stores a reference to the original JSON that generated these object
         * @param json JSON string
         * @return A reference to this builder
         */
        public PlayerInfoBuilder setJson(final String json) {
            this.json = json;
            return this;
        }
    }
    
}
