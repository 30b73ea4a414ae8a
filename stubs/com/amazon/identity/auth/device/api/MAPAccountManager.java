// Stand-in for the device's sign-in service: the account is the one a local setting names, else none.
package com.amazon.identity.auth.device.api;

import android.content.Context;

public class MAPAccountManager {
    private final Context mContext;

    public MAPAccountManager(Context context) {
        mContext = context;
    }

    /** @return the directed id of the signed-in account, or null when no local setting names one. */
    public String getAccount() {
        return AccountSettings.get(mContext, "account");
    }
}
