/*
 * Data-less MUSIC_ALARM transport placeholder: fromJson ignores the object's contents, and every
 * instance equals every other.
 */
package amazon.c.c.card;

import org.json.JSONObject;

public class MusicAlarmPlaceholder extends TransportCard {
    public MusicAlarmPlaceholder() {
        super(TransportLayout.MUSIC_ALARM);
    }

    public static MusicAlarmPlaceholder fromJson(JSONObject jsonObject) {
        return jsonObject == null ? null : new MusicAlarmPlaceholder();
    }

    public boolean equals(Object o) {
        return o instanceof MusicAlarmPlaceholder;
    }
}
