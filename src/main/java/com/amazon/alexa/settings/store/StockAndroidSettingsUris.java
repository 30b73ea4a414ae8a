/*
 * Resolver for the STOCK_ANDROID policy. Every key this class adds is routed to the single
 * SETTINGS_URI provider, while the three base entries keep DEFAULT_URI. The constructor fills the
 * map once through initUriMap, base entries first and then these puts on the same live map. It
 * covers every key that FosSettingsUris maps plus six docking, always-on and forced-OTA keys, so
 * those six resolve to a URI only under this policy.
 */
package com.amazon.alexa.settings.store;

import android.net.Uri;

import java.util.Map;

final class StockAndroidSettingsUris extends BaseSettingsUris {
    protected static final Uri SETTINGS_URI =
            Uri.parse("content://com.amazon.multimodal.settings.provider.alexa/settings");

    StockAndroidSettingsUris() {
        initUriMap();
    }

    @Override
    protected void initUriMap() {
        // Creates the map, so it must come before getUriMap below, which would otherwise return
        // null.
        super.initUriMap();

        Map<String, Uri> uriMap = getUriMap();

        // FosSettingsUris splits keys between the proxy and the platform Secure and Global tables,
        // but here every key goes to SETTINGS_URI. That provider must therefore answer the
        // name-selection query for each of them.
        uriMap.put("disable_prime_photos", SETTINGS_URI);

        uriMap.put("Alexa.Display.ActivityInitiations.showAllActivityInitiations", SETTINGS_URI);

        uriMap.put("Alexa.ScreenController.screenControllerPolicy", SETTINGS_URI);

        uriMap.put("disable_movie_trailers", SETTINGS_URI);

        uriMap.put("disable_web_browser", SETTINGS_URI);

        // Video
        uriMap.put("youtube_enable_restricted_mode", SETTINGS_URI);

        uriMap.put("youtube_disable_video_search", SETTINGS_URI);

        // Repeating a put with the same key and URI leaves one unchanged entry, because a HashMap
        // holds one value per key.
        uriMap.put("video_provides_restriction_mode", SETTINGS_URI);
        uriMap.put("video_provides_restriction_mode", SETTINGS_URI);
        uriMap.put("video_provides_restriction_mode", SETTINGS_URI);

        uriMap.put("youtube_disable_video_search", SETTINGS_URI);

        uriMap.put("youtube_enable_restricted_mode", SETTINGS_URI);

        uriMap.put("home_card_rotation", SETTINGS_URI);

        uriMap.put("clock_mode", SETTINGS_URI);

        uriMap.put("comms_touch_features", SETTINGS_URI);

        uriMap.put("connected_network_essid", SETTINGS_URI);

        uriMap.put("disable_camera", SETTINGS_URI);

        uriMap.put("camera_shutter_closed", SETTINGS_URI);

        uriMap.put("night_mode_enabled", SETTINGS_URI);

        uriMap.put("time_24", SETTINGS_URI);

        uriMap.put("LauncherPersonalPhotoId", SETTINGS_URI);

        uriMap.put("LauncherCanUsePersonalPhoto", SETTINGS_URI);

        uriMap.put("webvideos_disable_video_search", SETTINGS_URI);

        uriMap.put("webvideos_enable_restricted_mode", SETTINGS_URI);

        uriMap.put("alexa_ww_privacy_mode_enabled", SETTINGS_URI);

        uriMap.put("user_setup_complete", SETTINGS_URI);

        uriMap.put("trusted_wifi_no_show", SETTINGS_URI);

        uriMap.put("home_auto_cycle", SETTINGS_URI);

        uriMap.put("home_cards", SETTINGS_URI);

        uriMap.put("force_ota_complete", SETTINGS_URI);

        uriMap.put("device_op_mode", SETTINGS_URI);

        uriMap.put("active_account", SETTINGS_URI);

        uriMap.put("freetime_lock_mode", SETTINGS_URI);

        uriMap.put("accessibility_alexa_captioning_enabled", SETTINGS_URI);

        uriMap.put("accessibility_call_captioning_enabled", SETTINGS_URI);

        uriMap.put("messaging_touch", SETTINGS_URI);

        uriMap.put("launched_country", SETTINGS_URI);

        uriMap.put("to_be_launched_country", SETTINGS_URI);

        uriMap.put("dock_status", SETTINGS_URI);

        // This key and the five after it have no entry in FosSettingsUris, so getString returns
        // null for them under that policy.
        uriMap.put("ignore_forced_ota", SETTINGS_URI);

        uriMap.put("use_bluetooth_docking", SETTINGS_URI);

        uriMap.put("use_bluetooth_docking_openapp", SETTINGS_URI);

        uriMap.put("use_charging_docking", SETTINGS_URI);

        uriMap.put("use_charging_docking_openapp", SETTINGS_URI);

        uriMap.put("use_always_on", SETTINGS_URI);

        uriMap.put("accessibility_alexa_captioning_position", SETTINGS_URI);

        uriMap.put("accessibility_alexa_captioning_font_scale", SETTINGS_URI);

        uriMap.put("accessibility_alexa_captioning_typeface", SETTINGS_URI);

        uriMap.put("accessibility_alexa_captioning_edge_type", SETTINGS_URI);

        uriMap.put("accessibility_alexa_captioning_window_color", SETTINGS_URI);

        uriMap.put("accessibility_alexa_captioning_foreground_color", SETTINGS_URI);

        uriMap.put("accessibility_alexa_captioning_background_color", SETTINGS_URI);

        uriMap.put("accessibility_alexa_captioning_edge_dx", SETTINGS_URI);

        uriMap.put("accessibility_alexa_captioning_edge_dy", SETTINGS_URI);

        uriMap.put("accessibility_alexa_captioning_edge_color", SETTINGS_URI);

        uriMap.put("accessibility_alexa_captioning_edge_radius", SETTINGS_URI);

        uriMap.put("accessibility_alexa_captioning_typeface_style", SETTINGS_URI);

        uriMap.put("accessibility_alexa_captioning_typeface_caps", SETTINGS_URI);

        uriMap.put("accessibility_alexa_captioning_text_size", SETTINGS_URI);

        uriMap.put("mode_switching_started", SETTINGS_URI);

        uriMap.put("mode_switching_failed", SETTINGS_URI);

        uriMap.put("mss_mode", SETTINGS_URI);

        uriMap.put("mss_deferred_mode", SETTINGS_URI);

        uriMap.put("mm_d", SETTINGS_URI);

        uriMap.put("post_oobe_user_setup_incomplete_reason", SETTINGS_URI);

        // home_background and can_draw_overlays use the same URI string under both policies,
        // because FosSettingsUris also sends them to an identical SETTINGS_URI.
        uriMap.put("home_background", SETTINGS_URI);

        uriMap.put("multilingual_mode_locale", SETTINGS_URI);

        // system_locales moves off DEFAULT_URI here, but base keys such as device_locale are not
        // overridden and still use the proxy.
        uriMap.put("system_locales", SETTINGS_URI);

        uriMap.put("can_draw_overlays", SETTINGS_URI);
    }
}
