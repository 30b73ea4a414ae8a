package com.amazon.m.a.storage;

import java.util.Arrays;

import org.json.JSONException;

/**
 * Reads values from cache JSON bytes by locating key bytes, without a full parse. It assumes
 * output with no whitespace. Keys include their quotes, so a string value starts 3 bytes after the
 * key's closing quote and a literal starts 2 bytes after it. In range, the first match of the key
 * bytes wins, even inside a value.
 */
class JsonByteParser {
    /**
     * Attempts to skip digits starting to search from the index passed as parameter. It will stop at the first byte that is not
     * between {@link com.amazon.m.a.storage.CacheKeys#zeroByte} and {@link com.amazon.m.a.storage.CacheKeys#nineByte}.
     *
     * @param bytes bytes to search into
     * @param off   starting index
     * @return the offset of the last digit found on this sequence
     */
    private int skipDigits(byte[] bytes, int off) {
        // If the byte at off is not a digit, this returns off - 1, which callers treat as an empty
        // range. It returns -1 for a null array or an off outside it.
        if (!isOutOfBounds(bytes, off)) {
            for (int i = off; i <= bytes.length - 1; i++) {
                if (bytes[i] >= CacheKeys.zeroByte && bytes[i] <= CacheKeys.nineByte) {
                    continue;
                }
                return i - 1;
            }
            return bytes.length - 1;
        }
        return -1;
    }

    /**
     * Will parse the digits comprised in the range provided as a long value.
     *
     * @param bytes     java representation of the cache file content
     * @param fromIndex range of digits to extract and parse
     * @param toIndex   range of digits to extract and parse
     * @return the value of the supplied digits
     */
    private long parseDigits(byte[] bytes, int fromIndex, int toIndex) {
        long sum = 0;
        // An invalid or reversed range yields 0.
        if (!isRangeOutOfBounds(bytes, fromIndex, toIndex)) {
            for (int i = fromIndex; i <= toIndex; i++) {
                // Math.pow makes each term a double, and += narrows the sum back to long. For
                // "123": 1×100 + 2×10 + 3×1 = 123. Values above 2^53 may not come back exact.
                sum += Character.digit(bytes[i], 10) * Math.pow(10, toIndex - i);
            }
        }
        return sum;
    }

    /**
     * Will extract the start-end offset of the range containing a value if found between the fromIndex and the toIndex on the bytes array.
     *
     * @param bytes     byte array where the search will be done
     * @param key       property key whose value is attempted to be retrieved
     * @param fromIndex where to start looking
     * @param toIndex   last index where to look for the value
     * @return the start and end offset of the range where the value was found
     * @throws JSONException if couldn't find property, or the value is non existent or is not well formed
     */
    private int[] findValueRange(final byte[] bytes, final byte[] key, int fromIndex, int toIndex) throws JSONException {
        if (isRangeOutOfBounds(bytes, fromIndex, toIndex)) {
            throw new JSONException("Index out of bounds");
        }

        final int indexOfKey = findKey(bytes, key, fromIndex, toIndex);
        if (indexOfKey == -1) {
            throw new JSONException("Property not found");
        }

        // Skips the colon and the opening quote. For `"weblab":"abc"` the key ends at 7, so start
        // is 10.
        int start = indexOfKey + 3;

        if (isOutOfBounds(bytes, start)) {
            throw new JSONException("Malformed JSON");
        }

        // The value ends just before the next quote byte, searched up to the end of the array
        // rather than toIndex. An empty value `""` gives end = start - 1, which substring rejects.
        final int end = indexOfByte(bytes, CacheKeys.quoteByte, start) - 1;

        // indexOfByte returned -1, so no closing quote exists.
        if (end == -2) {
            throw new JSONException("Value not found");
        }

        return new int[] { start, end };
    }

    /**
     * Searches for the key provided as parameter within the range required.
     *
     * @param bytes     java representation of the cache file content
     * @param key       to search
     * @param fromIndex starting index to locate the key
     * @param endIndex  end index to locate the key
     * @return the end index of the key passed as parameter, or {@code -1} if not found
     */
    private int findKey(byte[] bytes, byte[] key, int fromIndex, int endIndex) {
        int foundIndex = -1;
        if (key != null && !isRangeOutOfBounds(bytes, fromIndex, endIndex)) {
            final int index = indexOfKey(bytes, key, fromIndex, endIndex);
            if (index != -1) {
                // This is the index of the key's closing quote. An 8-byte key found at 10 gives
                // 17.
                foundIndex = index + key.length - 1;
            }
        }
        return foundIndex;
    }

    /**
     * Searches for the key provided as parameter within the range required.
     *
     * @param bytes     java representation of the cache file content
     * @param key       to search
     * @param fromIndex starting index to locate the key
     * @param endIndex  end index to locate the key
     * @return the start index of the key passed as parameter, or {@code -1} if not found
     */
    private int indexOfKey(byte[] bytes, byte[] key, int fromIndex, int endIndex) {
        int keyFoundIdx = -1;
        if (key == null || isRangeOutOfBounds(bytes, fromIndex, endIndex)) {
            return keyFoundIdx;
        }
        final int keyByteMinIdx = 0;
        final int keyBytesMaxIdx = key.length - 1;
        int tmpIdx = keyByteMinIdx;
        int i = fromIndex;
        while (i < endIndex) {
            if (key[tmpIdx] == bytes[i]) {
                if (tmpIdx == keyBytesMaxIdx) {
                    // Converts the index of the key's last byte back to the key's first byte.
                    keyFoundIdx = i - keyBytesMaxIdx;
                    break;
                }
                tmpIdx++;
                i++;
                continue;
            }
            i++;
            tmpIdx = keyByteMinIdx;
        }
        return keyFoundIdx;
    }

    /**
     * Returns the index within this byte array of the first occurrence of the specified byte or {@code -1} if not found.
     *
     * @param bytes     byte array where the search will be done
     * @param searched  byte to search for
     * @param fromIndex the index to start the search from
     * @return the index of the first occurrence of the specified byte or {@code -1} if not found.
     */
    int indexOfByte(final byte[] bytes, final byte searched, int fromIndex) {
        if (isOutOfBounds(bytes, fromIndex)) {
            return -1;
        }
        for (int i = fromIndex; i < bytes.length; ++i) {
            if (bytes[i] == searched) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Extracts the value comprised in the supplied property between the fromIndex and the toIndex in the byte array.
     *
     * @param bytes     byte array to extract from
     * @param property  to extracts its value
     * @param fromIndex where to start looking from
     * @param toIndex   where to end looking for
     * @return the extracted string
     * @throws JSONException if couldn't find property, or the value is non existent or it is not well formed
     */
    String extractString(final byte[] bytes, final byte[] property, int fromIndex, int toIndex) throws JSONException {
        final int[] range = findValueRange(bytes, property, fromIndex, toIndex);
        if (range == null) {
            throw new JSONException("Value not found");
        }
        return substring(bytes, range);
    }

    /**
     * Creates a String from the byte array comprised between the range supplied.
     *
     * @param bytes byte array where the substring will be created
     * @param range of the substring to be created. Range contains an array of 2 values: the <b>from</b> (inclusive)
     *              and <b>to</b> (also inclusive)
     * @return the created string
     * @throws JSONException if the parameters contains conflicting values like out of bounds indexes in the array
     */
    String substring(final byte[] bytes, final int[] range) throws JSONException {
        if (isInvalidRange(bytes, range)) {
            throw new JSONException("Index out of bounds");
        }
        // copyOfRange excludes its end index, hence the +1. new String uses the platform default
        // charset.
        final byte[] valueByte = Arrays.copyOfRange(bytes, range[0], range[1] + 1);
        return new String(valueByte);
    }

    /**
     * Checks if the index is valid for this byte array.
     *
     * @param bytes byte array to test the index on
     * @param off   position to check
     * @return false if the byte array is initialized and the index is within it's bounds
     */
    boolean isOutOfBounds(byte[] bytes, int off) {
        return bytes == null || off < 0 || off >= bytes.length;
    }

    /**
     * Checks if the range supplied as parameter is valid to this byte array by checking the indexes are within the arrays bounds and that the <i>from</i> is <= to <i>to</i>>.
     *
     * @param bytes  byte array to test the index on
     * @param fromIndex position to check
     * @param toIndex position to verify if fits in the byte array
     * @return false if byte array is initialized and the indexes are within it's bounds
     */
    boolean isRangeOutOfBounds(byte[] bytes, int fromIndex, int toIndex) {
        // A reversed range counts as out of bounds, so a one-byte range needs fromIndex ==
        // toIndex.
        return bytes == null || fromIndex < 0 || toIndex >= bytes.length || fromIndex > toIndex;
    }

    /**
     * Will search for the property supplied as parameter between the index supplied and the last index of the array.
     *
     * @param bytes to search from
     * @param property to be searched
     * @param fromIndex start searching from this index
     * @return the start and end offset of the range where this value was found
     * @throws JSONException if property wasn't found
     */
    int[] findValueRangeFrom(final byte[] bytes, final byte[] property, int fromIndex) throws JSONException {
        return findValueRange(bytes, property, fromIndex, bytes.length - 1);
    }

    /**
     * Extracts the value comprised in the supplied property between the fromIndex and the last index of the byte array.
     *
     * @param bytes     byte array to extract from
     * @param property  to extracts its value
     * @param fromIndex where to start looking from
     * @return the extracted string
     * @throws JSONException if couldn't find property, or the value is non existent or it is not well formed
     */
    String extractStringFrom(final byte[] bytes, final byte[] property, int fromIndex) throws JSONException {
        return extractString(bytes, property, fromIndex, bytes.length - 1);
    }

    /**
     * Checks if the range supplied to this byte array is valid or not returning true if it's invalid and false otherwise
     *
     * @param bytes  byte array to check the range on
     * @param range to verify the <b>byte array, length or start/end indexes</b>.
     * @return true if the range is invalid, false otherwise
     */
    boolean isInvalidRange(final byte[] bytes, final int[] range) {
        return bytes == null || range == null || range.length != 2 || isRangeOutOfBounds(bytes, range[0], range[1]);
    }

    /**
     * Searches for the property provided as parameter and will assess if the value is true, false or malformed
     *
     * @param bytes     java representation of the cache file content
     * @param property  key to be searched
     * @param fromIndex where to start looking from
     * @return the value of the property supplied as parameter
     * @throws JSONException in case that it couldn't assess the value comprised in the property
     */
    boolean parseBoolean(final byte[] bytes, final byte[] property, int fromIndex) throws JSONException {
        if (property == null || isOutOfBounds(bytes, fromIndex)) {
            throw new JSONException("Property not found");
        }
        final int keyFoundIdx = indexOfKeyFrom(bytes, property, fromIndex);
        if (keyFoundIdx == -1) {
            throw new JSONException("Property not found");
        }
        // Skips the colon. For `"is_locked":true` the key ends at 10 and the value starts at 12.
        final int valueIdx = keyFoundIdx + 2;
        if (isOutOfBounds(bytes, valueIdx)) {
            throw new JSONException("Value not found");
        }
        final boolean valueBool;
        // Only the first letter is compared ('t' or 'f'). The rest of the literal is never
        // checked.
        if (bytes[valueIdx] == CacheKeys.trueByte) {
            valueBool = true;
        } else if (bytes[valueIdx] == CacheKeys.falseByte) {
            valueBool = false;
        } else {
            throw new JSONException("Value not found");
        }
        return valueBool;
    }

    /**
     * Searches for the property provided as parameter and will parse the value comprised inside if it's a long value
     *
     * @param bytes     java representation of the cache file content
     * @param property  key to be searched
     * @param fromIndex where to start looking from
     * @return the value of the property supplied as parameter
     * @throws JSONException in case that it couldn't assess the value comprised in the property
     */
    long parseLongValue(final byte[] bytes, final byte[] property, int fromIndex) throws JSONException {
        if (property == null || isOutOfBounds(bytes, fromIndex)) {
            throw new JSONException("Property not found");
        }
        final int keyFoundIdx = indexOfKeyFrom(bytes, property, fromIndex);
        if (keyFoundIdx == -1) {
            throw new JSONException("Property not found");
        }
        final int valueIdx = keyFoundIdx + 2;
        // A leading '-' or any other non-digit makes lastDigitIdx = valueIdx - 1. The range check
        // then throws, so negative numbers are rejected.
        final int lastDigitIdx = skipDigits(bytes, valueIdx);
        if (isRangeOutOfBounds(bytes, valueIdx, lastDigitIdx)) {
            throw new JSONException("Value not found");
        }
        final long value = parseDigits(bytes, valueIdx, lastDigitIdx);
        return value;
    }

    /**
     * Searches for the key provided as parameter starting from the index passed
     *
     * @param bytes     java representation of the cache file content
     * @param key       to search
     * @param fromIndex starting index to locate the key
     * @return the end index of the key passed as parameter, or {@code -1} if not found
     */
    int indexOfKeyFrom(final byte[] bytes, final byte[] key, int fromIndex) {
        // The search runs to the last byte of the array.
        return findKey(bytes, key, fromIndex, bytes.length - 1);
    }
}
