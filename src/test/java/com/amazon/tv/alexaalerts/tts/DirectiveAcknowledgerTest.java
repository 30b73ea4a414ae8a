/*
 * Fakes the directive server with a Binder that logs each transaction and makes the BIND intent
 * resolve and bind to it. It then acknowledges one non-blocking and two blocking directives. The
 * expected log is one transaction with code 7 followed by a cancel, by message id, for each
 * blocking directive. A single bound connection shows that all of them share one binding.
 */
package com.amazon.tv.alexaalerts.tts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import amazon.simclient.directive.Directive;
import amazon.simclient.directive.DirectiveClient;
import amazon.simclient.directive.DirectiveKeys;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A blocking directive is acknowledged to the bound directive server, over one shared binding. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DirectiveAcknowledgerTest {

    @Test
    public void blockingDirectivesAreCancelledOnTheServerOverOneBinding() {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> calls = new ArrayList<>();
        Binder server = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // enforceInterface throws unless the caller wrote this descriptor first, so each
                // transaction also checks the interface token.
                data.enforceInterface("amazon.speech.simclient.directive.ISimClientDirectiveServer");
                // Code 1 is logged with its string argument; any other code is logged by number,
                // so unexpected calls show up in the comparison.
                calls.add(code == 1 ? "cancel " + data.readString() : "code " + code);
                return true;
            }
        };
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.amazon.speech";
        info.serviceInfo.name = "DirectiveServer";
        info.serviceInfo.permission = "amazon.speech.permission.SEND_DATA_TO_ALEXA";
        // Lets the implicit BIND intent resolve to this component, and the next line routes a
        // bindService for it to the fake server.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("amazon.speech.simclient.directive.BIND"), info);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.amazon.speech", "DirectiveServer"), server);

        DirectiveClient.clientHolder.get(app);
        // Idles so the posted binding completes before any acknowledgement is made.
        shadowOf(Looper.getMainLooper()).idle();
        DirectiveKeys blocking = new DirectiveKeys("{\"isBlocking\":true}");
        new DirectiveAcknowledger(app, new Directive("NotificationsApp", "ReadNotifications", "{}", "m-1", "s", blocking))
                .acknowledgeDirective();
        // Keys without isBlocking produce no transaction: m-2 never appears in the log.
        new DirectiveAcknowledger(app, new Directive("NotificationsApp", "ReadNotifications", "{}", "m-2", "s",
                new DirectiveKeys("{}"))).acknowledgeDirective();
        new DirectiveAcknowledger(app, new Directive("NotificationsApp", "ReadNotifications", "{}", "m-3", "s", blocking))
                .acknowledgeDirective();

        assertEquals(List.of("code 7", "cancel m-1", "cancel m-3"), calls);
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
    }
}
