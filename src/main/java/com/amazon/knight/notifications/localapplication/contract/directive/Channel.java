/*
 * String constants for the channel key and the four values defined for it: both, neither, audio
 * and visual.
 */
package com.amazon.knight.notifications.localapplication.contract.directive;

public class Channel {
    public static final String KEY = "channel";

    public static final String BOTH = "both";
    public static final String NEITHER = "neither";
    public static final String AUDIO = "audio";
    public static final String VISUAL = "visual";

}
