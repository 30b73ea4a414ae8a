/*
 * Publishes, through reflection, whether the alarm package should be kept persistent by a platform
 * runtime-persistence system service. initPersistManager looks up that service and resolves its
 * publishFeature(String, boolean) method once, caching both. setPersistent records the flag,
 * ensures initialization, then invokes the method with the fixed package name and the flag.
 * Failures at every step are logged and swallowed, so callers learn of them only through
 * initPersistManager's return value.
 */
package amazon.alexa.alerts.adau;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Class that interacts with com.amazon.fireos.runtimepersistent.RuntimePersistentManager through
 * reflection to publish the persistence feature for the alarms package.
 */
public class RuntimePersistUtils {
    private static final String TAG = LogUtils.getLogTag(RuntimePersistUtils.class);
    private static final String RUNTIME_PERSISTENT_SERVICE = "runtimepersistentservice";
    private static final String ALARM_PACKAGE = "com.amazon.alarms";
    private static final String PUBLISH_FEATURE_METHOD = "publishFeature";
    private static final String RUNTIME_PERSISTENT_MANAGER = "com.amazon.fireos.runtimepersistent.RuntimePersistentManager";

    /**
     * Last value passed to setPersistent, kept even when publishing failed.
     */
    private boolean mPersistent;
    private Context mContext;
    private Method mMethodPublishFeature;
    private Object mRuntimePersistentManager;

    public RuntimePersistUtils(Context context) {
        mContext = context;
    }

    /**
     * Reports the requested value, not whether publishing succeeded.
     */
    public boolean getPersistentence() {
        return mPersistent;
    }

    @SuppressLint("WrongConstant")
    public boolean initPersistManager() {
        boolean rc = true;
        // Only the method is checked as the cache marker; once resolved, later calls return true
        // without touching the service again.
        if (mMethodPublishFeature == null) {
            try {
                // With a null context the service lookup is skipped, so the method can still
                // resolve and return true while mRuntimePersistentManager stays null;
                // setPersistent checks for that case.
                if (mContext != null) {
                    // The service name is not a standard Context constant, hence the WrongConstant
                    // lint suppression on this method.
                    mRuntimePersistentManager = mContext.getSystemService(RUNTIME_PERSISTENT_SERVICE);
                    if (mRuntimePersistentManager == null) {
                        Log.e(TAG, "Could not load the persistence manager");
                        return false;
                    }
                }
                Class<?> cls = Class.forName(RUNTIME_PERSISTENT_MANAGER);
                mMethodPublishFeature = cls.getMethod(PUBLISH_FEATURE_METHOD, String.class, boolean.class);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                Log.e(TAG, "Failed to get RuntimePersistentManager");
                rc = false;
            }
        }
        return rc;
    }

    public void setPersistent(boolean persistent) {
        mPersistent = persistent;
        // initPersistManager runs first, so the null check on the manager reflects the result of
        // this attempt.
        if (!initPersistManager() || mRuntimePersistentManager == null) {
            Log.e(TAG, "Persistence Manager init failed.");
        } else {
            try {
                Log.i(TAG, "Publishing persistence as: " + persistent);
                mMethodPublishFeature.invoke(mRuntimePersistentManager, ALARM_PACKAGE, mPersistent);
            } catch (InvocationTargetException | IllegalAccessException invocationTargetException) {
                Log.e(TAG, "Failed to publish feature to RuntimePersistentManager");
            }
        }
    }
}
