package amazon.c.c.card;

import org.json.JSONException;
import org.json.JSONObject;

import amazon.c.c.json.Comparisons;
import amazon.c.c.json.JsonUtils;

/**
 * Weather card payload.
 */
public class WeatherCard extends CardPayload
{
    /**
     * The weather data.
     */
    private final WeatherData weather;

    /**
     * Creates a new instance.
     *
     * @param weather the weather data
     * @param json the JSON string
     */
    public WeatherCard(WeatherData weather, String json)
    {
        super(CardTemplate.WEATHER_CARD, json);
        this.weather = weather;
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
    public static WeatherCard fromJson(JSONObject jsonObject) throws JSONException
    {
        WeatherCard result;
        if (jsonObject == null) {
            result = null;
        } else {
            // Both the raw payload string and the parsed weather data come from the same nested
            // "card" object.
            CardPayload base = CardPayload.fromJson(CardTemplate.WEATHER_CARD, jsonObject);
            WeatherData weather = WeatherData.fromJson(JsonUtils.optJsonObject(jsonObject, "card"));
            result = new WeatherCard(weather, base.getJson());
        }
        return result;
    }

    /**
     * Gets the weather data for the card.
     *
     * @return the weather data, or null
     */
    public WeatherData getWeather()
    {
        return weather;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj)
    {
        boolean result = false;
        if (obj instanceof WeatherCard) {
            WeatherCard other = (WeatherCard)obj;
            // Only the weather data is compared. The raw JSON string and the template affect
            // neither equality nor the hash.
            result = Comparisons.areEqual(other.getWeather(), getWeather());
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
        if (getWeather() != null) {
            // The hash is the weather data hash, or 0 when there is no weather data.
            result += getWeather().hashCode();
        }
        return result;
    }
}
