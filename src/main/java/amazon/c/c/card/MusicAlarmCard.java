/*
 * Card with the MUSIC_ALARM template whose only data is an optional background image URL, read
 * from JSON and used alone for equality and hashing.
 */
package amazon.c.c.card;

import org.json.JSONException;
import org.json.JSONObject;

import amazon.c.c.json.Comparisons;

public class MusicAlarmCard extends BaseCard {
    private final String backgroundImageUrl;

    public MusicAlarmCard(String backgroundImageUrl) {
        super(CardTemplate.MUSIC_ALARM);
        this.backgroundImageUrl = backgroundImageUrl;
    }

    public static MusicAlarmCard fromJson(JSONObject jsonObject) throws JSONException {
        MusicAlarmCard musicAlarmCard = null;
        if (jsonObject != null) {
            // A missing key or JSON null gives a card with a null URL, not a null card; only a
            // null object returns null.
            musicAlarmCard = new MusicAlarmCard((!jsonObject.has("backgroundImageUrl") || jsonObject.isNull("backgroundImageUrl")) ? null : jsonObject.getString("backgroundImageUrl"));
        }
        return musicAlarmCard;
    }

    public String getBackgroundImageUrl() {
        return this.backgroundImageUrl;
    }

    public boolean equals(Object o) {
        if (o instanceof MusicAlarmCard) {
            return Comparisons.areEqual(((MusicAlarmCard) o).getBackgroundImageUrl(), getBackgroundImageUrl());
        }
        return false;
    }

    public int hashCode() {
        // A null URL hashes to 0.
        return getBackgroundImageUrl() != null ? getBackgroundImageUrl().hashCode() + 0 : 0;
    }
}
