package com.amazon.tv.alexaalerts.weather;

import android.content.Context;
import android.os.AsyncTask;
import android.util.JsonReader;
import android.util.Log;

import com.amazon.identity.auth.device.api.AuthenticatedURLConnection;
import com.amazon.identity.auth.device.api.AuthenticationMethod;
import com.amazon.identity.auth.device.api.AuthenticationMethodFactory;
import com.amazon.identity.auth.device.api.AuthenticationType;
import com.amazon.identity.auth.device.api.MAPAccountManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

import lombok.SneakyThrows;

/***
 * A helper class to request weather API to retrieve weather information.
 */
public class WeatherRequestTask extends AsyncTask<Void, Void, WeatherResult> {
    private static final String KEY_WEATHER_REPORT = "weatherReport";
    private static final String KEY_WEATHER_ICON = "weatherIcon";
    private static final String KEY_TEMPERATURE = "temperature";
    private static final String KEY_TEMPERATURE_VALUE = "value";

    private static final String TAG = "FTAA_" + WeatherRequestTask.class.getSimpleName();
    /**
     * The weak reference keeps a pending request from holding the receiver alive. If the receiver
     * is collected first, the result is dropped.
     */
    private WeakReference<WeatherInterface> mWeatherTargetReference;
    private Context mContext;

    public WeatherRequestTask(WeatherInterface weather, Context context) {
        mWeatherTargetReference = new WeakReference<>(weather);
        mContext = context;
    }

    /**
     * Return marketplace specific weather endpoint.
     *
     * @return weather endpoint
     */
    private String getEndpoint() {
        return new WeatherEndPoint(mContext).getEndPointUrl();
    }

    /**
     * Create an OAuth secured HTTPS URL connection for the specified domain
     *
     * @param domain  Url of the Endpoint for connection
     * @return HTTPS connection
     */
    @SneakyThrows
    private HttpsURLConnection openOAuthHttpsConnection(final String domain) {
        // @SneakyThrows rethrows checked exceptions without a throws clause. IOExceptions,
        // including a malformed URL, still reach the catch in doInBackground.
        Context context = mContext.getApplicationContext();
        final MAPAccountManager mapAcct = new MAPAccountManager(context);
        final AuthenticationMethodFactory authMethodFactory =
                new AuthenticationMethodFactory(context, mapAcct.getAccount());
        final AuthenticationMethod authenticationMethod =
                authMethodFactory.newAuthenticationMethod(AuthenticationType.OAuth);

        final URL url = new URL(domain);
        // The cast relies on the endpoint being HTTPS, and every Region URL is.
        return (HttpsURLConnection) AuthenticatedURLConnection.openConnection(url, authenticationMethod);
    }

    /***
     * Parse weather information json response.
     *
     * @param stream weather information json stream.
     * @return Returns parsed json result or exception
     * @throws IOException if fails to read json stream
     */
    private WeatherResult parseWeatherJson(InputStream stream) throws IOException {
        try (JsonReader jsonReader = new JsonReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
            // This stays null when the top-level object has no weatherReport member. The null is
            // then handed on to updateWeather.
            WeatherResult weather = null;
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String name = jsonReader.nextName();
                // If weatherReport appears more than once, the last occurrence wins.
                if (KEY_WEATHER_REPORT.equals(name)) {
                    weather = parseWeatherReportJson(jsonReader);
                } else {
                    jsonReader.skipValue();
                }
            }
            // Malformed or truncated JSON surfaces here or earlier as an IOException, which
            // doInBackground turns into a failure result.
            jsonReader.endObject();
            return weather;
        }
    }

    /***
     * Parse weather report json response.
     *
     * @param jsonReader weather json inputStream.
     * @return Returns parsed json result or exception
     * @throws IOException if fails to read json stream
     */
    private WeatherResult parseWeatherReportJson(JsonReader jsonReader) throws IOException {
        int weatherIcon = 0;
        // These flags tell a missing field apart from a real value of 0, since zero is a valid
        // icon or temperature.
        boolean weatherIconAvailable = false;
        int temperature = 0;
        boolean temperatureAvailable = false;
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String reportName = jsonReader.nextName();
            if (KEY_WEATHER_ICON.equals(reportName)) {
                weatherIcon = jsonReader.nextInt();
                weatherIconAvailable = true;
            } else if (KEY_TEMPERATURE.equals(reportName)) {
                // Only "value" is read inside temperature, and other members are skipped. For
                // example, {"value":21} yields 21.
                jsonReader.beginObject();
                while (jsonReader.hasNext()) {
                    reportName = jsonReader.nextName();
                    if (KEY_TEMPERATURE_VALUE.equals(reportName)) {
                        temperature = jsonReader.nextInt();
                        temperatureAvailable = true;
                    } else {
                        jsonReader.skipValue();
                    }
                }
                jsonReader.endObject();
            } else {
                jsonReader.skipValue();
            }
        }
        jsonReader.endObject();
        // The icon is checked first, so a report missing both fields gives the icon message.
        if (!weatherIconAvailable) {
            return weatherResultException("Weather icon is null while parsing json");
        } else if (!temperatureAvailable) {
            return weatherResultException("Temperature value is null while parsing json");
        } else {
            WeatherReport weatherReport = new WeatherReport(weatherIcon, temperature);
            return new WeatherResultSuccess(weatherReport);
        }
    }

    /**
     * Returns exception result with empty weather content.
     *
     * @param message error message.
     * @return failure result wrapping an exception with the given message
     */
    private WeatherResultFailure weatherResultException(final String message) {
        Exception e = new Exception(message);
        WeatherResult weatherResult = new WeatherResultFailure(e);
        return (WeatherResultFailure) weatherResult;
    }

    /***
     * This method is run on background thread and it performs weather fetch.
     *
     * @param voids  redundant parameter.
     * @return Returns weather information json or error
     */
    @Override
    protected WeatherResult doInBackground(Void... voids) {
        Log.i(TAG, "Fetching weather details...");
        HttpsURLConnection httpsURLConnection = null;
        InputStream inputStream = null;
        WeatherResult weatherResult = null;
        try {
            httpsURLConnection = openOAuthHttpsConnection(getEndpoint());
            // For an error HTTP status this call throws an IOException, so such responses end up
            // as failures rather than parse attempts.
            inputStream = httpsURLConnection.getInputStream();
            weatherResult = parseWeatherJson(inputStream);
        } catch (IOException | NumberFormatException | IllegalStateException e) {
            weatherResult = new WeatherResultFailure(e);
        } finally {
            // The stream is closed before disconnecting, on both success and failure. A close
            // error is only logged, so it cannot replace the result.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ioe) {
                    Log.w(TAG, "Exception closing input stream", ioe);
                }
            }
            if (httpsURLConnection != null) {
                httpsURLConnection.disconnect();
            }
        }
        return weatherResult;
    }

    /***
     * This method is executed on main thread once background request to fetch weather info from server is completed.
     *
     * @param result weather information response.
     */
    @Override
    protected void onPostExecute(WeatherResult result) {
        Log.i(TAG, "Publishing weather details...");
        // The receiver may have been garbage collected while the request ran.
        WeatherInterface weatherInterface = mWeatherTargetReference.get();
        if (weatherInterface == null) {
            Log.e(TAG, "Could not return weather results, weatherInterface is null");
        } else {
            weatherInterface.updateWeather(result);
        }
    }
}
