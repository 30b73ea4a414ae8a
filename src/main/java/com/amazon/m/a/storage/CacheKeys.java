/*
 * Pre-encoded UTF-8 byte constants for scanning the JSON cache file without a parser: whole quoted
 * key names, single punctuation bytes, and marker bytes for booleans and digits.
 */
package com.amazon.m.a.storage;

import java.nio.charset.Charset;

public class CacheKeys {

    private static final Charset CHARSET = Charset.forName("UTF-8");

    /**
     * Each key keeps its surrounding quotes, so a match cannot land inside a longer name. For
     * example, the quoted "version" does not match inside the quoted "app_version", because a
     * quote comes right before the v.
     */
    public static byte[] appVersionKey = "\"app_version\"".getBytes(CHARSET);
    public static byte[] sessionIdKey = "\"session_id\"".getBytes(CHARSET);
    public static byte[] marketplaceIdKey = "\"marketplace_id\"".getBytes(CHARSET);
    public static byte[] treatmentAssignmentsKey = "\"treatment_assignments\"".getBytes(CHARSET);
    public static byte[] weblabKey = "\"weblab\"".getBytes(CHARSET);
    public static byte[] canTriggerKey = "\"can_trigger\"".getBytes(CHARSET);
    public static byte[] dateModifiedKey = "\"date_modified\"".getBytes(CHARSET);
    public static byte[] suggestedExpirationKey = "\"suggested_expiration\"".getBytes(CHARSET);
    public static byte[] keepInCacheKey = "\"keep_in_cache_date_in_millis\"".getBytes(CHARSET);
    public static byte[] treatmentKey = "\"treatment\"".getBytes(CHARSET);
    public static byte[] isLockedKey = "\"is_locked\"".getBytes(CHARSET);
    public static byte[] versionKey = "\"version\"".getBytes(CHARSET);

    public static byte quoteByte = "\"".getBytes(CHARSET)[0];
    public static byte colonByte = ":".getBytes(CHARSET)[0];
    public static byte openBracketByte = "[".getBytes(CHARSET)[0];
    public static byte closeBracketByte = "]".getBytes(CHARSET)[0];
    public static byte openBraceByte = "{".getBytes(CHARSET)[0];
    public static byte closeBraceByte = "}".getBytes(CHARSET)[0];

    /**
     * Only the first bytes 't' and 'f' are kept, which is enough to tell the two literals apart at
     * the first position of a value.
     */
    public static byte trueByte = "true".getBytes(CHARSET)[0];
    public static byte falseByte = "false".getBytes(CHARSET)[0];
    /**
     * Bytes from zeroByte to nineByte inclusive form the ASCII digit range.
     */
    public static byte zeroByte = "0".getBytes(CHARSET)[0];
    public static byte nineByte = "9".getBytes(CHARSET)[0];
}
