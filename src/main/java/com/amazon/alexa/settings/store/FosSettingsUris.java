/*
 * Routes each supported setting key to one of four stores: the proxy provider at DEFAULT_URI, the
 * platform Settings.Secure or Settings.Global table, or the local SETTINGS_URI provider. The
 * constructor fills the map once through initUriMap, which first builds the shared base entries
 * and then adds this policy's keys to the same map. SettingsPolicyResolverFactory picks this
 * resolver for the FOS policy, for a missing or unknown policy, or when the metadata read fails.
 * Keys absent from the map resolve to null.
 */
package com.amazon.alexa.settings.store;

import android.net.Uri;
import android.provider.Settings;

import java.util.Map;

final class FosSettingsUris extends BaseSettingsUris {
    protected static final Uri SETTINGS_URI =
            Uri.parse("content://com.amazon.multimodal.settings.provider.alexa/settings");

    FosSettingsUris() {
        initUriMap();
    }

    @Override
    protected void initUriMap() {
        // Must run before getUriMap, because the base method is what creates the map; calling
        // getUriMap first would return null.
        super.initUriMap();

        // getUriMap hands back the live map, so each put below changes what getUri returns.
        Map<String, Uri> uriMap = getUriMap();

        // youtube
        uriMap.put("youtube_disable_video_search", DEFAULT_URI);

        uriMap.put("youtube_enable_restricted_mode", DEFAULT_URI);

        // The platform Settings tables have name and value columns, so SettingsProvider's name
        // selection and value projection work on them as well.
        uriMap.put("disable_prime_photos", Settings.Secure.CONTENT_URI);

        uriMap.put("disable_movie_trailers", Settings.Secure.CONTENT_URI);

        uriMap.put("disable_web_browser", DEFAULT_URI);

        uriMap.put("video_provides_restriction_mode", DEFAULT_URI);

        // Putting a key again with the same URI leaves its single entry unchanged, because a
        // HashMap holds one value per key.
        uriMap.put("youtube_disable_video_search", DEFAULT_URI);

        uriMap.put("youtube_enable_restricted_mode", DEFAULT_URI);

        uriMap.put("home_card_rotation", DEFAULT_URI);

        uriMap.put("clock_mode", DEFAULT_URI);

        uriMap.put("comms_touch_features", DEFAULT_URI);

        uriMap.put("connected_network_essid", DEFAULT_URI);

        uriMap.put("disable_camera", DEFAULT_URI);

        uriMap.put("camera_shutter_closed", DEFAULT_URI);

        uriMap.put("night_mode_enabled", DEFAULT_URI);

        uriMap.put("time_24", DEFAULT_URI);

        uriMap.put("Alexa.Display.ActivityInitiations.showAllActivityInitiations", DEFAULT_URI);

        uriMap.put("Alexa.ScreenController.screenControllerPolicy", DEFAULT_URI);

        uriMap.put("LauncherPersonalPhotoId", Settings.Secure.CONTENT_URI);

        uriMap.put("LauncherCanUsePersonalPhoto", Settings.Secure.CONTENT_URI);

        uriMap.put("webvideos_disable_video_search", Settings.Secure.CONTENT_URI);

        uriMap.put("webvideos_enable_restricted_mode", Settings.Secure.CONTENT_URI);

        uriMap.put("alexa_ww_privacy_mode_enabled", Settings.Secure.CONTENT_URI);

        uriMap.put("user_setup_complete", Settings.Secure.CONTENT_URI);

        uriMap.put("trusted_wifi_no_show", Settings.Secure.CONTENT_URI);

        // These two keys are the only ones in this map read from the Global table.
        uriMap.put("home_auto_cycle", Settings.Global.CONTENT_URI);

        uriMap.put("home_cards", Settings.Global.CONTENT_URI);

        uriMap.put("force_ota_complete", Settings.Secure.CONTENT_URI);

        uriMap.put("device_op_mode", DEFAULT_URI);

        uriMap.put("active_account", DEFAULT_URI);

        uriMap.put("freetime_lock_mode", DEFAULT_URI);

        uriMap.put("accessibility_alexa_captioning_enabled", Settings.Secure.CONTENT_URI);

        uriMap.put("accessibility_call_captioning_enabled", Settings.Secure.CONTENT_URI);

        uriMap.put("messaging_touch", Settings.Secure.CONTENT_URI);

        uriMap.put("launched_country", Settings.Secure.CONTENT_URI);

        uriMap.put("to_be_launched_country", Settings.Secure.CONTENT_URI);

        uriMap.put("dock_status", DEFAULT_URI);

        uriMap.put("accessibility_alexa_captioning_position", Settings.Secure.CONTENT_URI);

        uriMap.put("accessibility_alexa_captioning_font_scale", Settings.Secure.CONTENT_URI);

        uriMap.put("accessibility_alexa_captioning_typeface", Settings.Secure.CONTENT_URI);

        uriMap.put("accessibility_alexa_captioning_edge_type", Settings.Secure.CONTENT_URI);

        uriMap.put("accessibility_alexa_captioning_window_color", Settings.Secure.CONTENT_URI);

        uriMap.put("accessibility_alexa_captioning_foreground_color", Settings.Secure.CONTENT_URI);

        uriMap.put("accessibility_alexa_captioning_background_color", Settings.Secure.CONTENT_URI);

        uriMap.put("accessibility_alexa_captioning_edge_dx", Settings.Secure.CONTENT_URI);

        uriMap.put("accessibility_alexa_captioning_edge_dy", Settings.Secure.CONTENT_URI);

        uriMap.put("accessibility_alexa_captioning_edge_color", Settings.Secure.CONTENT_URI);

        uriMap.put("accessibility_alexa_captioning_edge_radius", Settings.Secure.CONTENT_URI);

        uriMap.put("accessibility_alexa_captioning_typeface_style", Settings.Secure.CONTENT_URI);

        uriMap.put("accessibility_alexa_captioning_typeface_caps", Settings.Secure.CONTENT_URI);

        uriMap.put("accessibility_alexa_captioning_text_size", Settings.Secure.CONTENT_URI);

        uriMap.put("mode_switching_started", Settings.Secure.CONTENT_URI);

        uriMap.put("mode_switching_failed", Settings.Secure.CONTENT_URI);

        uriMap.put("mss_mode", Settings.Secure.CONTENT_URI);

        uriMap.put("mss_deferred_mode", Settings.Secure.CONTENT_URI);

        uriMap.put("mm_d", Settings.Secure.CONTENT_URI);

        uriMap.put("post_oobe_user_setup_incomplete_reason", Settings.Secure.CONTENT_URI);

        // home_background and can_draw_overlays are the only keys here sent to SETTINGS_URI, the
        // provider that StockAndroidSettingsUris uses for every key it adds.
        uriMap.put("home_background", SETTINGS_URI);

        uriMap.put("multilingual_mode_locale", Settings.Secure.CONTENT_URI);

        uriMap.put("system_locales", DEFAULT_URI);

        // The six docking, always-on and forced-OTA keys mapped by StockAndroidSettingsUris have
        // no entry here, so under this policy getUri returns null for them.
        uriMap.put("can_draw_overlays", SETTINGS_URI);
    }
}
