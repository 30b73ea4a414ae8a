package amazon.c.c.card;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import amazon.c.c.json.Comparisons;
import amazon.c.c.json.JsonUtils;

/**
 * Weather data.
 */
public class WeatherData
{
    /**
     * The title.
     */
    private final String title;

    /**
     * The subtitle.
     */
    private final String subtitle;

    /**
     * The current weather.
     */
    private final WeatherCard2 current;

    /**
     * The forecast weather reports.
     */
    private final List<WeatherCard2> forecasts;

    /**
     * Creates a new instance.
     *
     * @param title the title
     * @param subtitle the subtitle
     * @param current the current weather
     * @param forecasts the forecast weather reports
     */
    public WeatherData(String title, String subtitle, WeatherCard2 current, List<WeatherCard2> forecasts)
    {
        this.title = title;
        this.subtitle = subtitle;
        this.current = current;
        // The list is kept by reference, and getForecasts hands back that same object. Changes
        // made through either path are seen by this instance and affect equals and hashCode.
        this.forecasts = forecasts;
    }

    /**
     * Creates a new instance from JSON.
     *
     * @param jsonObject the JSON object, or null
     *
     * @return the new instance, or null if the object is null
     *
     * @throws JSONException if the JSON is invalid
     */
    public static WeatherData fromJson(JSONObject jsonObject) throws JSONException
    {
        WeatherData result;
        if (jsonObject == null) {
            result = null;
        } else {
            String title = JsonUtils.optStringOrNull(jsonObject, "title");
            String subtitle = JsonUtils.optStringOrNull(jsonObject, "subtitle");
            // The current report comes from the nested "current" object. What a missing key yields
            // is left to WeatherCard2.fromJson.
            WeatherCard2 current = WeatherCard2.fromJson(JsonUtils.optJsonObject(jsonObject, "current"));
            List<WeatherCard2> forecasts = new LinkedList<WeatherCard2>();
            // A missing forecast array leaves an empty list, so instances built from JSON never
            // hold a null list. Order follows the JSON array.
            JSONArray forecastsJSON = JsonUtils.optJsonArray(jsonObject, "forecastList");
            if (forecastsJSON != null) {
                for (int i = 0; i < forecastsJSON.length(); ++i) {
                    // getJSONObject throws JSONException if an element is not an object, which
                    // fails the whole parse.
                    forecasts.add(WeatherCard2.fromJson(forecastsJSON.getJSONObject(i)));
                }
            }
            result = new WeatherData(title, subtitle, current, forecasts);
        }
        return result;
    }

    /**
     * Returns the title.
     *
     * @return the title
     */
    public String getTitle()
    {
        return title;
    }

    /**
     * Returns the subtitle.
     *
     * @return the subtitle
     */
    public String getSubtitle()
    {
        return subtitle;
    }

    /**
     * Returns the current weather.
     *
     * @return the current weather
     */
    public WeatherCard2 getCurrent()
    {
        return current;
    }

    /**
     * Returns the forecast weather reports.
     *
     * @return the forecast weather reports
     */
    public List<WeatherCard2> getForecasts()
    {
        return forecasts;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj)
    {
        boolean result = false;
        if (obj instanceof WeatherData) {
            WeatherData other = (WeatherData)obj;
            result = ((Comparisons.areEqual(other.getTitle(), getTitle())) &&
                        (Comparisons.areEqual(other.getSubtitle(), getSubtitle())) &&
                        (Comparisons.areEqual(other.getCurrent(), getCurrent()))) &&
                       (Comparisons.areEqual((Object) other.getForecasts(), (Object) getForecasts()));
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode()
    {
        int prime = 33;
        int result = 0;
        // Null fields are skipped. Example: title "a" (97) and subtitle "b" (98) give 97*33 + 98 =
        // 3299, and the current report and forecast hashes then fold in the same way.
        if (getTitle() != null) {
            result += getTitle().hashCode();
        }
        if (getSubtitle() != null) {
            result = prime*result + getSubtitle().hashCode();
        }
        if (getCurrent() != null) {
            result = prime*result + getCurrent().hashCode();
        }
        if (getForecasts() != null) {
            result = prime*result + getForecasts().hashCode();
        }
        return result;
    }
}
