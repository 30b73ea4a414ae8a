/*
 * Describes an image by an icon string, an optional fallback icon and a reference type, parsed
 * from JSON by name. Equality compares the two enums by identity and the icon string through
 * Comparisons, the same three fields that hashCode combines.
 */
package amazon.c.c.card;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import amazon.c.c.json.Comparisons;
import amazon.c.c.json.JsonUtils;

public class ImageReference {
    private final FallbackIconType fallbackIcon;
    private final String icon;
    private final ImageReferenceType referenceType;

    public ImageReference(FallbackIconType fallbackIcon, String icon, ImageReferenceType referenceType) {
        this.fallbackIcon = fallbackIcon;
        this.icon = icon;
        this.referenceType = referenceType;
    }

    public static ImageReference fromJson(JSONObject jsonObject) throws JSONException {
        ImageReferenceType imageReferenceType = null;
        if (jsonObject == null) {
            return null;
        }
        FallbackIconType fallbackIconType;
        String optStringOrNull = JsonUtils.optStringOrNull(jsonObject, "fallbackIcon");
        // A missing or empty fallbackIcon yields null; any other value must equal a
        // FallbackIconType constant name exactly, or valueOf throws IllegalArgumentException.
        if (TextUtils.isEmpty(optStringOrNull)) {
            fallbackIconType = null;
        } else {
            fallbackIconType = FallbackIconType.valueOf(optStringOrNull);
        }
        String optStringOrNull2 = JsonUtils.optStringOrNull(jsonObject, "icon");
        // The first temporary is reused for the reference type string; the icon string is already
        // held in its own variable.
        optStringOrNull = JsonUtils.optStringOrNull(jsonObject, "referenceType");
        // Only a non-empty string reaches ImageReferenceType.fromString; otherwise the type stays
        // null.
        if (!TextUtils.isEmpty(optStringOrNull)) {
            imageReferenceType = ImageReferenceType.fromString(optStringOrNull);
        }
        return new ImageReference(fallbackIconType, optStringOrNull2, imageReferenceType);
    }

    public FallbackIconType getFallbackIcon() {
        return this.fallbackIcon;
    }

    public String getIcon() {
        return this.icon;
    }

    public ImageReferenceType getReferenceType() {
        return this.referenceType;
    }

    public boolean equals(Object o) {
        if (o instanceof ImageReference) {
            ImageReference equals = (ImageReference) o;
            if (equals.getFallbackIcon() == getFallbackIcon() && Comparisons.areEqual(equals.getIcon(), getIcon()) && equals.getReferenceType() == getReferenceType()) {
                return true;
            }
            return false;
        }
        return false;
    }

    public int hashCode() {
        // Each non-null field multiplies the running value by 33 and adds its own hash, and null
        // fields are skipped. For example, with only icon "a" set the result is 97.
        int hashCode = getFallbackIcon() != null ? getFallbackIcon().hashCode() + 0 : 0;
        if (getIcon() != null) {
            hashCode = (hashCode * 33) + getIcon().hashCode();
        }
        return getReferenceType() != null ? (hashCode * 33) + getReferenceType().hashCode() : hashCode;
    }
}
