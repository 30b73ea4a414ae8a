/*
 * Parses five sample directive texts, one per namespace, into typed objects through
 * DirectiveFactory and prints each one. main splits every text into header and payload and passes
 * namespace, name, payload text and message id to buildDirective. It then prints the key parts and
 * the resulting class and hands the object to print. print reads fields reflectively, walks up the
 * class chain and descends into nested model objects and lists up to two levels deep.
 */
package amazon.util;

import amazon.directive.model.CompositeKey;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Example: directives of several namespaces, as the speech service sends them (header and payload),
 * turned into typed objects by DirectiveFactory, and their fields printed.
 * Run: mvn -B -ntp -o test -Dtest=DirectiveFactoryExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DirectiveFactoryExample {

    /**
     * Each entry is a complete directive with a header and a payload; main reads only namespace,
     * name and messageId from the header.
     */
    private static final String[] DIRECTIVES = {
        "{\"header\":{\"namespace\":\"CardRenderer\",\"name\":\"PlayerInfo\",\"messageId\":\"m-1\"},"
            + "\"payload\":{\"queueId\":\"q1\",\"state\":\"PLAYING\",\"infoText\":{\"title\":\"Morning Jazz\","
            + "\"subText1\":\"Station 7\"},\"volume\":{\"volume\":40,\"muted\":false}}}",
        "{\"header\":{\"namespace\":\"Speaker\",\"name\":\"SetVolume\",\"messageId\":\"m-2\"},"
            + "\"payload\":{\"adjustmentType\":\"ABSOLUTE\",\"volume\":30}}",
        "{\"header\":{\"namespace\":\"AudioPlayer\",\"name\":\"Play\",\"messageId\":\"m-3\"},"
            + "\"payload\":{\"playBehavior\":\"REPLACE_QUEUE\",\"audioItem\":{\"audioItemId\":\"song-1\","
            + "\"streams\":[{\"streamUrl\":\"https://example.invalid/song-1.mp3\",\"offsetInMilliseconds\":0,\"progressReport\":{\"progressReportIntervalInMilliseconds\":15000}}]}}}",
        "{\"header\":{\"namespace\":\"Bluetooth\",\"name\":\"EnterPairingMode\",\"messageId\":\"m-4\"},"
            + "\"payload\":{\"deviceClasses\":[\"GADGET\"],\"pairingModeDurationInSeconds\":60}}",
        "{\"header\":{\"namespace\":\"Notifications\",\"name\":\"SetNotification\",\"messageId\":\"m-5\"},"
            + "\"payload\":{\"notificationId\":\"alarm-1\",\"type\":\"ALARM\",\"scheduledTime\":\"2024-01-02T07:30:00+0000\","
            + "\"label\":\"Wake up\",\"loopCount\":3,\"durationInSeconds\":60,"
            + "\"assets\":[{\"assetId\":\"tone\",\"url\":\"https://example.invalid/tone.mp3\"}]}}",
    };

    @Test
    public void main() throws Exception {
        for (String text : DIRECTIVES) {
            JSONObject directive = new JSONObject(text);
            JSONObject header = directive.getJSONObject("header");
            // The payload is serialised back to text because buildDirective takes it as a string;
            // the last argument is left empty here.
            CompositeKey parsed = DirectiveFactory.buildDirective(header.getString("namespace"),
                    header.getString("name"), directive.getJSONObject("payload").toString(),
                    header.getString("messageId"), "");
            // Prints "namespace.name (messageId) -> class", the key parts DirectiveFactoryTest
            // checks as primary, secondary and tertiary.
            System.out.println(parsed.getPrimary() + "." + parsed.getSecondary() + " (" + parsed.getTertiary()
                    + ") -> " + parsed.getClass().getName());
            print(parsed, "    ", 0);
        }
    }

    /** Prints the fields the model classes declare, nested model objects one level deeper. */
    private static void print(Object object, String indent, int depth) throws IllegalAccessException {
        // Stops before CompositeKey so the key's own fields, already on the header line, are not
        // repeated; nested objects that do not extend it are walked up to Object.
        for (Class<?> type = object.getClass(); type != CompositeKey.class && type != Object.class;
                type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                // Model fields may be private, so access checks are lifted before the read.
                field.setAccessible(true);
                Object value = field.get(object);
                // A non-empty list prints one line per item with its simple class name and
                // recurses into each item; an empty list, or one reached at depth 2, falls through
                // and prints as a plain value.
                if (value instanceof List && !((List<?>) value).isEmpty() && depth < 2) {
                    System.out.println(indent + field.getName() + " =");
                    for (Object item : (List<?>) value) {
                        System.out.println(indent + "  - " + item.getClass().getSimpleName());
                        print(item, indent + "    ", depth + 1);
                    }
                    continue;
                }
                // Only non-enum classes under the amazon. package prefix count as model objects;
                // enums, strings, numbers and null print by their string form.
                boolean model = value != null && value.getClass().getName().startsWith("amazon.")
                        && !value.getClass().isEnum();
                System.out.println(indent + field.getName() + " = " + (model ? value.getClass().getSimpleName() : value));
                // Depth 0 is the directive itself, so objects two levels down are named but not
                // expanded; the same limit ends recursion if model objects refer to each other.
                if (model && depth < 2) {
                    print(value, indent + "    ", depth + 1);
                }
            }
        }
    }
}
