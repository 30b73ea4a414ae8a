package amazon.alexa.alerts;

public final class R {

    public static final class anim {
        public static final int delay_fade_anim = 2130968588;
    }

    public static final class attr {
        public static final int a2dp_use_linear_attenuation = 2130772742;
        public static final int alarmManagerCutoff = 2130772265;
        public static final int countdownTime = 2130772263;
        public static final int countdownTimeCorrection = 2130772264;
        public static final int cpOneTimeSeconds = 2130772735;
        public static final int cpOneVolume = 2130772734;
        public static final int cpTwoTimeSeconds = 2130772737;
        public static final int cpTwoVolume = 2130772736;
        public static final int defaultEarcon = 2130772267;
        public static final int duckVolume = 2130772269;
        public static final int font = 2130772480;
        public static final int fontProviderAuthority = 2130772473;
        public static final int fontProviderCerts = 2130772476;
        public static final int fontProviderFetchStrategy = 2130772477;
        public static final int fontProviderFetchTimeout = 2130772478;
        public static final int fontProviderPackage = 2130772474;
        public static final int fontProviderQuery = 2130772475;
        public static final int fontStyle = 2130772479;
        public static final int fontWeight = 2130772481;
        public static final int initialVolume = 2130772732;
        public static final int line_out_use_linear_attenuation = 2130772743;
        public static final int linear_attenuation_level = 2130772744;
        public static final int low_end_attenuation_subtraction = 2130772740;
        public static final int noListTime = 2130772266;
        public static final int normal_volume_level = 2130772741;
        public static final int snoozeConfirmationTimeMillis = 2130772268;
        public static final int standard_attenuation_level = 2130772738;
        public static final int standard_attenuation_level_threshold = 2130772739;
        public static final int sunriseSupported = 2130772270;
        public static final int totalTimeSeconds = 2130772733;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131492867;
        public static final int default_a2dp_use_linear_attenuation = 2131492872;
        public static final int default_line_out_use_linear_attenuation = 2131492873;
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131558583;
        public static final int notification_icon_bg_color = 2131558818;
        public static final int notification_material_background_media_default_color = 2131558819;
        public static final int primary_text_default_material_dark = 2131558825;
        public static final int ripple_material_light = 2131558830;
        public static final int secondary_text_default_material_dark = 2131558831;
        public static final int secondary_text_default_material_light = 2131558832;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131624521;
        public static final int compat_button_inset_vertical_material = 2131624522;
        public static final int compat_button_padding_horizontal_material = 2131624523;
        public static final int compat_button_padding_vertical_material = 2131624524;
        public static final int compat_control_corner_material = 2131624525;
        public static final int default_linear_attenuation_level = 2131624526;
        public static final int default_normal_volume_level = 2131624527;
        public static final int default_standard_attenuation_level = 2131624528;
        public static final int default_standard_attenuation_level_threshold = 2131624529;
        public static final int notification_action_icon_size = 2131624952;
        public static final int notification_action_text_size = 2131624953;
        public static final int notification_big_circle_margin = 2131624954;
        public static final int notification_content_margin_start = 2131624451;
        public static final int notification_large_icon_height = 2131624955;
        public static final int notification_large_icon_width = 2131624956;
        public static final int notification_main_column_padding_top = 2131624452;
        public static final int notification_media_narrow_margin = 2131624453;
        public static final int notification_right_icon_size = 2131624957;
        public static final int notification_right_side_padding_top = 2131624237;
        public static final int notification_small_icon_background_padding = 2131624958;
        public static final int notification_small_icon_size_as_large = 2131624959;
        public static final int notification_subtext_size = 2131624960;
        public static final int notification_top_pad = 2131624961;
        public static final int notification_top_pad_large_text = 2131624962;
    }

    public static final class drawable {
        public static final int ic_alexa_fg_notification = 2130839644;
        public static final int notification_action_background = 2130839709;
        public static final int notification_bg = 2130839710;
        public static final int notification_bg_low = 2130839711;
        public static final int notification_bg_low_normal = 2130839712;
        public static final int notification_bg_low_pressed = 2130839713;
        public static final int notification_bg_normal = 2130839714;
        public static final int notification_bg_normal_pressed = 2130839715;
        public static final int notification_icon_background = 2130839716;
        public static final int notification_template_icon_bg = 2130839727;
        public static final int notification_template_icon_low_bg = 2130839728;
        public static final int notification_tile_bg = 2130839717;
        public static final int notify_panel_notification_icon_bg = 2130839718;
    }

    public static final class id {
        public static final int action0 = 2131821084;
        public static final int action_container = 2131821081;
        public static final int action_divider = 2131821088;
        public static final int action_image = 2131821082;
        public static final int action_text = 2131821083;
        public static final int actions = 2131821094;
        public static final int apimageview = 2131820879;
        public static final int apparentlayout = 2131820877;
        public static final int approgressbar = 2131820880;
        public static final int apspinner_progressbar = 2131820563;
        public static final int apwebview = 2131820878;
        public static final int async = 2131820789;
        public static final int authchallengehandleactivitywebview = 2131820881;
        public static final int blocking = 2131820790;
        public static final int cancel_action = 2131821085;
        public static final int chronometer = 2131821092;
        public static final int end_padder = 2131821097;
        public static final int enrollwebview = 2131820909;
        public static final int forever = 2131820791;
        public static final int icon = 2131820829;
        public static final int icon_group = 2131821095;
        public static final int info = 2131820818;
        public static final int italic = 2131820792;
        public static final int line1 = 2131820707;
        public static final int line3 = 2131820708;
        public static final int media_actions = 2131821087;
        public static final int normal = 2131820755;
        public static final int notification_background = 2131821093;
        public static final int notification_main_column = 2131821090;
        public static final int notification_main_column_container = 2131821089;
        public static final int right_icon = 2131821096;
        public static final int right_side = 2131821091;
        public static final int signupandenrollwebview = 2131821103;
        public static final int status_bar_latest_event_content = 2131821086;
        public static final int tag_transition_group = 2131820716;
        public static final int text = 2131820717;
        public static final int text2 = 2131820718;
        public static final int time = 2131821066;
        public static final int title = 2131820721;
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131427407;
        public static final int config_maskLocaleOrientationKeyboardKeyboardHiddenLayoutDirectionScreenSize = 2131427408;
        public static final int status_bar_notification_info_maxnum = 2131427451;
    }

    public static final class layout {
        public static final int apwebviewlayout = 2130903068;
        public static final int authchallengehandleactivitylayout = 2130903069;
        public static final int enrollwebviewlayout = 2130903087;
        public static final int notification_action = 2130903475;
        public static final int notification_action_tombstone = 2130903476;
        public static final int notification_media_action = 2130903477;
        public static final int notification_media_cancel_action = 2130903478;
        public static final int notification_template_big_media = 2130903479;
        public static final int notification_template_big_media_custom = 2130903480;
        public static final int notification_template_big_media_narrow = 2130903481;
        public static final int notification_template_big_media_narrow_custom = 2130903482;
        public static final int notification_template_custom_big = 2130903483;
        public static final int notification_template_icon_group = 2130903484;
        public static final int notification_template_lines_media = 2130903485;
        public static final int notification_template_media = 2130903486;
        public static final int notification_template_media_custom = 2130903487;
        public static final int notification_template_part_chronometer = 2130903488;
        public static final int notification_template_part_time = 2130903489;
        public static final int signupandenrollwebviewlayout = 2130903510;
    }

    public static final class raw {
        public static final int default_alert_earcon = 2131230720;
        public static final int default_reminder_earcon = 2131230721;
        public static final int default_timer_earcon = 2131230722;
    }

    public static final class string {
        public static final int alexa_foreground_notification_channel_name = 2131296282;
        public static final int alexa_foreground_notification_text = 2131296283;
        public static final int alexa_foreground_notification_title = 2131296284;
        public static final int status_bar_notification_info_overflow = 2131296279;
    }

    public static final class style {
        public static final int AlertConfig = 2131690181;
        public static final int Attenuation = 2131690188;
        public static final int Attenuation_knight = 2131690189;
        public static final int Attenuation_pablo = 2131690190;
        public static final int Attenuation_rook = 2131690191;
        public static final int TextAppearance_Compat_Notification = 2131689884;
        public static final int TextAppearance_Compat_Notification_Info = 2131689885;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131689886;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131690472;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131690473;
        public static final int TextAppearance_Compat_Notification_Media = 2131689887;
        public static final int TextAppearance_Compat_Notification_Time = 2131689888;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131689889;
        public static final int TextAppearance_Compat_Notification_Title = 2131689890;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131689891;
        public static final int VolumeRamp = 2131690670;
        public static final int Widget_Compat_NotificationActionContainer = 2131690019;
        public static final int Widget_Compat_NotificationActionText = 2131690020;
    }

    public static final class styleable {
        public static final int[] AlertConfig = {R.attr.countdownTime, R.attr.countdownTimeCorrection, R.attr.alarmManagerCutoff, R.attr.noListTime, R.attr.defaultEarcon, R.attr.snoozeConfirmationTimeMillis, R.attr.duckVolume, R.attr.sunriseSupported};
        public static final int AlertConfig_alarmManagerCutoff = 2;
        public static final int AlertConfig_countdownTime = 0;
        public static final int AlertConfig_countdownTimeCorrection = 1;
        public static final int AlertConfig_defaultEarcon = 4;
        public static final int AlertConfig_duckVolume = 6;
        public static final int AlertConfig_noListTime = 3;
        public static final int AlertConfig_snoozeConfirmationTimeMillis = 5;
        public static final int AlertConfig_sunriseSupported = 7;
        public static final int[] FontFamily = {R.attr.fontProviderAuthority, R.attr.fontProviderPackage, R.attr.fontProviderQuery, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout};
        public static final int[] FontFamilyFont = {android.R.attr.font, android.R.attr.fontWeight, android.R.attr.fontStyle, R.attr.fontStyle, R.attr.font, R.attr.fontWeight};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 4;
        public static final int FontFamilyFont_fontStyle = 3;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 3;
        public static final int FontFamily_fontProviderFetchStrategy = 4;
        public static final int FontFamily_fontProviderFetchTimeout = 5;
        public static final int FontFamily_fontProviderPackage = 1;
        public static final int FontFamily_fontProviderQuery = 2;
        public static final int[] VolumeRamp = {R.attr.initialVolume, R.attr.totalTimeSeconds, R.attr.cpOneVolume, R.attr.cpOneTimeSeconds, R.attr.cpTwoVolume, R.attr.cpTwoTimeSeconds};
        public static final int VolumeRamp_cpOneTimeSeconds = 3;
        public static final int VolumeRamp_cpOneVolume = 2;
        public static final int VolumeRamp_cpTwoTimeSeconds = 5;
        public static final int VolumeRamp_cpTwoVolume = 4;
        public static final int VolumeRamp_initialVolume = 0;
        public static final int VolumeRamp_totalTimeSeconds = 1;
        public static final int[] attenuation_spec = {R.attr.standard_attenuation_level, R.attr.standard_attenuation_level_threshold, R.attr.low_end_attenuation_subtraction, R.attr.normal_volume_level, R.attr.a2dp_use_linear_attenuation, R.attr.line_out_use_linear_attenuation, R.attr.linear_attenuation_level};
        public static final int attenuation_spec_a2dp_use_linear_attenuation = 4;
        public static final int attenuation_spec_line_out_use_linear_attenuation = 5;
        public static final int attenuation_spec_linear_attenuation_level = 6;
        public static final int attenuation_spec_low_end_attenuation_subtraction = 2;
        public static final int attenuation_spec_normal_volume_level = 3;
        public static final int attenuation_spec_standard_attenuation_level = 0;
        public static final int attenuation_spec_standard_attenuation_level_threshold = 1;
    }
}
