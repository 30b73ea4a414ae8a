// Stand-in for the sign-in service's customer attributes, read from the local account settings.
package com.amazon.identity.auth.device.api;

import android.content.Context;
import android.os.Bundle;

public class CustomerAttributeStore {
    static final String KEY_VALUE = "value_key";
    private final Context mContext;

    private CustomerAttributeStore(Context context) {
        mContext = context;
    }

    public static CustomerAttributeStore getInstance(Context context) {
        return new CustomerAttributeStore(context);
    }

    /** @return a bundle holding the attribute's value; empty when there is no account or no value. */
    public Bundle peekAttribute(String directedId, String key) {
        Bundle bundle = new Bundle();
        if (directedId != null && directedId.equals(AccountSettings.get(mContext, "account"))) {
            bundle.putString(KEY_VALUE, AccountSettings.get(mContext, key));
        }
        return bundle;
    }

    public static String getValueOrAttributeDefault(Bundle bundle) {
        return bundle == null ? null : bundle.getString(KEY_VALUE);
    }
}
