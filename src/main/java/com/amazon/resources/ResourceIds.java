/*
 * Holds integer resource identifiers as named constants. StringIds gives each string name one int
 * id. StyleableIds pairs each int[] of attribute ids with int fields that are zero-based positions
 * in that array. A reader takes an array such as lbSearchOrbView and reads the slot named by a
 * companion index such as lbSearchOrbView_searchOrbColor. The index constants depend entirely on
 * array order, so inserting, removing or reordering array entries changes the meaning of every
 * later index.
 */
package com.amazon.resources;

public final class ResourceIds {
	/**
	 * Each field is a static final int with a constant initializer, so Java inlines the value into
	 * any class that reads it. A changed value reaches callers only after they are recompiled.
	 */
	public static final class StringIds {
		public static final int app_name = 2131296286;
		public static final int git_version = 2131296544;
		/**
		 * Enable and disable variants are separate ids with adjacent values, for example closed
		 * captioning disable 2131296438 and enable 2131296439.
		 */
		public static final int lb_playback_controls_closed_captioning_disable = 2131296438;
		public static final int lb_playback_controls_closed_captioning_enable = 2131296439;
		public static final int lb_playback_controls_fast_forward = 2131296440;
		public static final int lb_playback_controls_high_quality_disable = 2131296442;
		public static final int lb_playback_controls_high_quality_enable = 2131296443;
		public static final int lb_playback_controls_more_actions = 2131296444;
		public static final int lb_playback_controls_pause = 2131296445;
		public static final int lb_playback_controls_play = 2131296446;
		public static final int lb_playback_controls_repeat_all = 2131296447;
		public static final int lb_playback_controls_repeat_none = 2131296448;
		public static final int lb_playback_controls_repeat_one = 2131296449;
		public static final int lb_playback_controls_rewind = 2131296450;
		public static final int lb_playback_controls_shuffle_disable = 2131296452;
		public static final int lb_playback_controls_shuffle_enable = 2131296453;
		public static final int lb_playback_controls_skip_next = 2131296454;
		public static final int lb_playback_controls_skip_previous = 2131296455;
		public static final int lb_playback_controls_thumb_down = 2131296456;
		public static final int lb_playback_controls_thumb_down_outline = 2131296457;
		public static final int lb_playback_controls_thumb_up = 2131296458;
		public static final int lb_playback_controls_thumb_up_outline = 2131296459;
		/**
		 * Fields are sorted by name, not by value. These search ids form a lower run (2131296273
		 * to 2131296277) than the playback-control ids above. app_name lies between the two runs,
		 * and git_version lies above both.
		 */
		public static final int lb_search_bar_hint = 2131296273;
		public static final int lb_search_bar_hint_speech = 2131296274;
		public static final int lb_search_bar_hint_with_title = 2131296275;
		public static final int lb_search_bar_hint_with_title_speech = 2131296276;
		public static final int orb_search_action = 2131296277;
	}
	/**
	 * The int[] fields are not compile-time constants; they are created when StyleableIds
	 * initialises. Each Name_attr int indexes the array Name and is not an id itself:
	 * LeanbackTheme_browsePaddingTop = 2 selects LeanbackTheme[2], which is 0x7f01022a.
	 */
	public static final class StyleableIds {
		/**
		 * Has 45 entries, indices 0 to 44, rising by one from 0x7f010228. The named indices below
		 * use positions 2 to 44 and leave positions such as 0, 1 and 15 to 20 without a name here.
		 */
		public static final int[] LeanbackTheme = new int[]{
			0x7f010228, 0x7f010229, 0x7f01022a, 0x7f01022b,
			0x7f01022c, 0x7f01022d, 0x7f01022e, 0x7f01022f,
			0x7f010230, 0x7f010231, 0x7f010232, 0x7f010233,
			0x7f010234, 0x7f010235, 0x7f010236, 0x7f010237,
			0x7f010238, 0x7f010239, 0x7f01023a, 0x7f01023b,
			0x7f01023c, 0x7f01023d, 0x7f01023e, 0x7f01023f,
			0x7f010240, 0x7f010241, 0x7f010242, 0x7f010243,
			0x7f010244, 0x7f010245, 0x7f010246, 0x7f010247,
			0x7f010248, 0x7f010249, 0x7f01024a, 0x7f01024b,
			0x7f01024c, 0x7f01024d, 0x7f01024e, 0x7f01024f,
			0x7f010250, 0x7f010251, 0x7f010252, 0x7f010253,
			0x7f010254
		};
		/**
		 * Index constants are sorted by name, so their values jump (baseCardViewStyle 23 comes
		 * before browsePaddingBottom 3). Only the value ties a name to its slot.
		 */
		public static final int LeanbackTheme_baseCardViewStyle = 23;
		public static final int LeanbackTheme_browsePaddingBottom = 3;
		public static final int LeanbackTheme_browsePaddingTop = 2;
		public static final int LeanbackTheme_browseRowsFadingEdgeLength = 6;
		public static final int LeanbackTheme_browseRowsMarginStart = 4;
		public static final int LeanbackTheme_browseRowsMarginTop = 5;
		public static final int LeanbackTheme_browseTitleIconStyle = 8;
		public static final int LeanbackTheme_browseTitleTextStyle = 7;
		public static final int LeanbackTheme_browseTitleViewStyle = 9;
		public static final int LeanbackTheme_defaultBrandColor = 34;
		public static final int LeanbackTheme_defaultSearchBrightColor = 36;
		public static final int LeanbackTheme_defaultSearchColor = 35;
		public static final int LeanbackTheme_defaultSearchIcon = 38;
		public static final int LeanbackTheme_detailsActionButtonStyle = 28;
		public static final int LeanbackTheme_detailsDescriptionBodyStyle = 27;
		public static final int LeanbackTheme_detailsDescriptionSubtitleStyle = 26;
		public static final int LeanbackTheme_detailsDescriptionTitleStyle = 25;
		public static final int LeanbackTheme_errorMessageStyle = 33;
		public static final int LeanbackTheme_headerStyle = 11;
		public static final int LeanbackTheme_headersVerticalGridStyle = 10;
		public static final int LeanbackTheme_imageCardViewStyle = 24;
		public static final int LeanbackTheme_itemsVerticalGridStyle = 32;
		public static final int LeanbackTheme_overlayDimActiveLevel = 43;
		/**
		 * 44 is the highest valid index of the 45-element LeanbackTheme array.
		 */
		public static final int LeanbackTheme_overlayDimDimmedLevel = 44;
		public static final int LeanbackTheme_overlayDimMaskColor = 42;
		public static final int LeanbackTheme_playbackControlsActionIcons = 41;
		public static final int LeanbackTheme_playbackControlsButtonStyle = 29;
		public static final int LeanbackTheme_playbackControlsIconHighlightColor = 40;
		public static final int LeanbackTheme_playbackControlsTimeStyle = 31;
		public static final int LeanbackTheme_playbackProgressPrimaryColor = 39;
		public static final int LeanbackTheme_rowHeaderStyle = 14;
		public static final int LeanbackTheme_rowHorizontalGridStyle = 13;
		public static final int LeanbackTheme_rowHoverCardDescriptionStyle = 22;
		public static final int LeanbackTheme_rowHoverCardTitleStyle = 21;
		public static final int LeanbackTheme_rowsVerticalGridStyle = 12;
		public static final int LeanbackTheme_searchOrbViewStyle = 37;
		public static final int[] SceneView = new int[]{
			0x7f0102a4, 0x7f0102a5
		};
		public static final int SceneView_sceneFile = 0;
		public static final int SceneView_sceneName = 1;
		/**
		 * A separate one-element array. SceneView_Layout_layer = 0 indexes it, not SceneView,
		 * whose two slots are sceneFile 0 and sceneName 1.
		 */
		public static final int[] SceneView_Layout = new int[]{
			0x7f0102a6
		};
		public static final int SceneView_Layout_layer = 0;
		/**
		 * These four indices come before the array they address, lbSearchOrbView, further down.
		 * searchOrbIcon 0 selects 0x7f0103b9, and searchOrbBrightColor 3 selects 0x7f0103bc, its
		 * last slot.
		 */
		public static final int lbSearchOrbView_searchOrbBrightColor = 3;
		public static final int lbSearchOrbView_searchOrbColor = 2;
		public static final int lbSearchOrbView_searchOrbIcon = 0;
		public static final int lbSearchOrbView_searchOrbIconColor = 1;
		public static final int[] lbBaseCardView = new int[]{
			0x7f010392, 0x7f010393, 0x7f010394, 0x7f010395,
			0x7f010396, 0x7f010397
		};
		public static final int lbBaseCardView_activatedAnimationDuration = 5;
		public static final int lbBaseCardView_cardType = 0;
		public static final int lbBaseCardView_extraVisibility = 2;
		public static final int lbBaseCardView_infoVisibility = 1;
		public static final int lbBaseCardView_selectedAnimationDelay = 3;
		public static final int lbBaseCardView_selectedAnimationDuration = 4;
		public static final int[] lbBaseCardView_Layout = new int[]{
			0x7f010398
		};
		public static final int lbBaseCardView_Layout_layout_viewType = 0;
		/**
		 * The first entry lies outside the consecutive 0x7f0103xx run of the other four. Index 0
		 * names it with an android_ prefix, and indices 1 to 4 cover the rest.
		 */
		public static final int[] lbBaseGridView = new int[]{
			0x010100af, 0x7f010399, 0x7f01039a, 0x7f01039b,
			0x7f01039c
		};
		public static final int lbBaseGridView_android_gravity = 0;
		public static final int lbBaseGridView_focusOutEnd = 2;
		public static final int lbBaseGridView_focusOutFront = 1;
		public static final int lbBaseGridView_horizontalMargin = 3;
		public static final int lbBaseGridView_verticalMargin = 4;
		/**
		 * Has four entries, but only rowHeight 0 and numberOfRows 1 are named here; slots 2 and 3
		 * have no constant.
		 */
		public static final int[] lbHorizontalGridView = new int[]{
			0x7f0103a0, 0x7f0103a1, 0x7f0103a2, 0x7f0103a3
		};
		public static final int lbHorizontalGridView_numberOfRows = 1;
		public static final int lbHorizontalGridView_rowHeight = 0;
		public static final int[] lbImageCardView = new int[]{
			0x7f0103a4
		};
		public static final int lbImageCardView_infoAreaBackground = 0;
		/**
		 * Has fifteen entries, indices 0 to 14, each named once below. Outline variants sit just
		 * before their filled counterparts, for example thumb_up_outline 6 and thumb_up 7.
		 */
		public static final int[] lbPlaybackControlsActionIcons = new int[]{
			0x7f0103a5, 0x7f0103a6, 0x7f0103a7, 0x7f0103a8,
			0x7f0103a9, 0x7f0103aa, 0x7f0103ab, 0x7f0103ac,
			0x7f0103ad, 0x7f0103ae, 0x7f0103af, 0x7f0103b0,
			0x7f0103b1, 0x7f0103b2, 0x7f0103b3
		};
		public static final int lbPlaybackControlsActionIcons_closed_captioning = 14;
		public static final int lbPlaybackControlsActionIcons_fast_forward = 2;
		public static final int lbPlaybackControlsActionIcons_high_quality = 13;
		public static final int lbPlaybackControlsActionIcons_pause = 1;
		public static final int lbPlaybackControlsActionIcons_play = 0;
		public static final int lbPlaybackControlsActionIcons_repeat = 10;
		public static final int lbPlaybackControlsActionIcons_repeat_one = 11;
		public static final int lbPlaybackControlsActionIcons_rewind = 3;
		public static final int lbPlaybackControlsActionIcons_shuffle = 12;
		public static final int lbPlaybackControlsActionIcons_skip_next = 4;
		public static final int lbPlaybackControlsActionIcons_skip_previous = 5;
		public static final int lbPlaybackControlsActionIcons_thumb_down = 9;
		public static final int lbPlaybackControlsActionIcons_thumb_down_outline = 8;
		public static final int lbPlaybackControlsActionIcons_thumb_up = 7;
		public static final int lbPlaybackControlsActionIcons_thumb_up_outline = 6;
		public static final int[] lbSearchOrbView = new int[]{
			0x7f0103b9, 0x7f0103ba, 0x7f0103bb, 0x7f0103bc
		};
		/**
		 * Has three entries; only columnWidth 0 and numberOfColumns 1 are named, so slot 2 has no
		 * constant.
		 */
		public static final int[] lbVerticalGridView = new int[]{
			0x7f0103be, 0x7f0103bf, 0x7f0103c0
		};
		public static final int lbVerticalGridView_columnWidth = 0;
		public static final int lbVerticalGridView_numberOfColumns = 1;
	}
}
