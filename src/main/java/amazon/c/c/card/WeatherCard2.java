/*
 * Weather card parsed from JSON: an image reference, high, low and current temperature strings,
 * and three string lists for stats, descriptive text and area alerts. fromJson hands the nested
 * image to ImageReference.fromJson and each list to JsonUtils.optStringList. The fields are kept
 * as given, and the getters return the same list objects, so changing a returned list changes this
 * card's equality and hash.
 */
package amazon.c.c.card;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import amazon.c.c.json.Comparisons;
import amazon.c.c.json.JsonUtils;

public class WeatherCard2 {
    private final List<String> areaAlertList;
    private final String currentTemperature;
    private final List<String> descriptiveText;
    private final String highTemperature;
    private final ImageReference imageReference;
    private final String lowTemperature;
    private final List<String> weatherStatList;

    public WeatherCard2(ImageReference imageReference, String highTemperature, String lowTemperature, String currentTemperature, List<String> weatherStatList, List<String> descriptiveText, List<String> areaAlertList) {
        this.imageReference = imageReference;
        this.highTemperature = highTemperature;
        this.lowTemperature = lowTemperature;
        this.currentTemperature = currentTemperature;
        this.weatherStatList = weatherStatList;
        this.descriptiveText = descriptiveText;
        this.areaAlertList = areaAlertList;
    }

    public static WeatherCard2 fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }
        // ImageReference.fromJson returns null for a null argument and throws
        // IllegalArgumentException for an unknown fallbackIcon name, which propagates out of this
        // method.
        ImageReference imageReference = ImageReference.fromJson(JsonUtils.optJsonObject(jsonObject, "imageReference"));
        // Temperatures stay strings, so any units or formatting come straight from the JSON.
        String highTemperature = JsonUtils.optStringOrNull(jsonObject, "highTemperature");
        String lowTemperature = JsonUtils.optStringOrNull(jsonObject, "lowTemperature");
        String currentTemperature = JsonUtils.optStringOrNull(jsonObject, "currentTemperature");
        // The three lists are read one key each and passed in the order the constructor expects:
        // stats, descriptive text, alerts.
        List weatherStats = JsonUtils.optStringList(jsonObject, "weatherStatList");
        List descriptiveText = JsonUtils.optStringList(jsonObject, "descriptiveText");
        return new WeatherCard2(imageReference, highTemperature, lowTemperature, currentTemperature, weatherStats, descriptiveText, JsonUtils.optStringList(jsonObject, "areaAlertList"));
    }

    public ImageReference getImageReference() {
        return this.imageReference;
    }

    public String getHighTemperature() {
        return this.highTemperature;
    }

    public String getLowTemperature() {
        return this.lowTemperature;
    }

    public String getCurrentTemperature() {
        return this.currentTemperature;
    }

    public List<String> getWeatherStatList() {
        return this.weatherStatList;
    }

    public List<String> getDescriptiveText() {
        return this.descriptiveText;
    }

    public List<String> getAreaAlertList() {
        return this.areaAlertList;
    }

    public boolean equals(Object o) {
        if (o instanceof WeatherCard2) {
            WeatherCard2 equals = (WeatherCard2) o;
            // All seven fields must match through Comparisons.areEqual; the instanceof test lets
            // subclass instances compare equal too.
            if (Comparisons.areEqual(equals.getImageReference(), getImageReference()) && Comparisons.areEqual(equals.getHighTemperature(), getHighTemperature()) && Comparisons.areEqual(equals.getLowTemperature(), getLowTemperature()) && Comparisons.areEqual(equals.getCurrentTemperature(), getCurrentTemperature()) && Comparisons.areEqual((Object) equals.getWeatherStatList(), (Object) getWeatherStatList()) && Comparisons.areEqual((Object) equals.getDescriptiveText(), (Object) getDescriptiveText()) && Comparisons.areEqual((Object) equals.getAreaAlertList(), (Object) getAreaAlertList())) {
                return true;
            }
            return false;
        }
        return false;
    }

    public int hashCode() {
        // Uses the same 33-multiplier fold as ImageReference, skipping nulls instead of hashing
        // them as 0, so a field's position is not encoded. A card with only highTemperature "a"
        // and one with only currentTemperature "a" both hash to 97.
        int hashCode = getImageReference() != null ? getImageReference().hashCode() + 0 : 0;
        if (getHighTemperature() != null) {
            hashCode = (hashCode * 33) + getHighTemperature().hashCode();
        }
        if (getLowTemperature() != null) {
            hashCode = (hashCode * 33) + getLowTemperature().hashCode();
        }
        if (getCurrentTemperature() != null) {
            hashCode = (hashCode * 33) + getCurrentTemperature().hashCode();
        }
        if (getWeatherStatList() != null) {
            hashCode = (hashCode * 33) + getWeatherStatList().hashCode();
        }
        if (getDescriptiveText() != null) {
            hashCode = (hashCode * 33) + getDescriptiveText().hashCode();
        }
        // The area alert list is folded last; when it is null, the running value is returned
        // unchanged.
        return getAreaAlertList() != null ? (hashCode * 33) + getAreaAlertList().hashCode() : hashCode;
    }
}
