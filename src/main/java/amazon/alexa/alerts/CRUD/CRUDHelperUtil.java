package amazon.alexa.alerts.CRUD;

import amazon.alexa.alerts.model.TimedEvent;
import amazon.alexa.alerts.utils.DeviceStageUtils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers of the alerts REST client: the API URL for this device, the endpoint id sent on create,
 * and the trigger time format (CRUDConstants.DATE_TIME_FORMAT, local time with no zone).
 */
public final class CRUDHelperUtil {
    private static final String ENDPOINT_ID_SEPARATOR = "@";
    private static final CRUDHelperUtil sInstance = new CRUDHelperUtil();

    private final ApiEndpointHelper mApiEndpointHelper = new ApiEndpointHelper();

    private CRUDHelperUtil() {
    }

    public static CRUDHelperUtil getInstance() {
        return sInstance;
    }

    /**
     * The alarms or timers URL for the device stage and the account's marketplace region.
     */
    public String getApiUrl(Context context, TimedEvent.EventType eventType) {
        return mApiEndpointHelper.getApiUrl(context, eventType,
                DeviceStageUtils.getInstance().getDeviceStage());
    }

    /**
     * The id of this device as an endpoint: its device type and serial number, "type@dsn".
     */
    public String getEndpoint(String dsn, String deviceType) {
        return deviceType + ENDPOINT_ID_SEPARATOR + dsn;
    }

    public String getDateTimeStringFromDate(Date date) {
        return new SimpleDateFormat(CRUDConstants.DATE_TIME_FORMAT, Locale.US).format(date);
    }

    public Date getDateTimeInIsoFormat(String dateTime) throws ParseException {
        return new SimpleDateFormat(CRUDConstants.DATE_TIME_FORMAT, Locale.US).parse(dateTime);
    }
}
