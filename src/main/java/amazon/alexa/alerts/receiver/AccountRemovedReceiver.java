/*
 * Reacts to the account-removed broadcast by starting AlarmService in the foreground with a fresh
 * intent carrying the SSO account-removed action. It does this only when AuthenticationUtil
 * reports the account as deregistered.
 */
package amazon.alexa.alerts.receiver;

import amazon.alexa.alerts.CRUD.AuthenticationUtil;
import amazon.alexa.alerts.adau.ForegroundServiceUtils;
import amazon.alexa.alerts.service.AlarmService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives SSO account removed broadcasts and starts Alert Service to remove device alerts.
 */
public class AccountRemovedReceiver extends BroadcastReceiver {

    private final ForegroundServiceUtils mForegroundServiceUtils;

    public AccountRemovedReceiver() {
        this(new ForegroundServiceUtils());
    }

    AccountRemovedReceiver(ForegroundServiceUtils foregroundServiceUtils) {
        mForegroundServiceUtils = foregroundServiceUtils;
    }

    /**
     * Creates a new AuthenticationUtil per broadcast; because it is package-private and non-final,
     * it can be overridden to supply another instance.
     */
    AuthenticationUtil getAuthenticationUtil(Context context) {
        return new AuthenticationUtil(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AuthenticationUtil authenticationUtil = getAuthenticationUtil(context);
        if (authenticationUtil.isAccountDeregistered()) {
            // The received intent's extras are not forwarded; AlarmService sees only this action.
            final Intent accountRemovedIntent = new Intent("com.amazon.dcp.sso.action.account.removed");
            mForegroundServiceUtils.startForegroundService(context, accountRemovedIntent, AlarmService.class);
        }
    }
}
