// Stand-in for the speech service's directive server, which DirectiveClient binds to.
package amazon.speech.simclient.directive;

import amazon.simclient.directive.Directive;
import amazon.simclient.directive.IAttachmentCallback;
import amazon.simclient.directive.ProxyCallback;
import amazon.simclient.directive.SimClientDirectiveServer;
import amazon.simclient.event.EventCallback;
import amazon.speech.simclient.SpeechServiceRecord;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.List;

/**
 * Bound for {@code amazon.speech.simclient.directive.BIND}; an acknowledged (cancelled) blocking
 * directive goes to the speech-service record as "directive-ack" with its id. The server holds no
 * directives of its own, so the other calls do nothing.
 */
public class DirectiveServerService extends Service {
    private final SimClientDirectiveServer.SimClientDirectiveServerStub mServer =
            new SimClientDirectiveServer.SimClientDirectiveServerStub() {
                @Override
                public IBinder asBinder() {
                    return this;
                }

                @Override
                public void cancel(final String cid) {
                    SpeechServiceRecord.record(DirectiveServerService.this, "directive-ack", null, null, cid);
                }

                @Override
                public void dismiss(final String cid) {
                }

                @Override
                public void enqueueDirectives(final List<Directive> list, final ProxyCallback callback) {
                }

                @Override
                public int getPendingCount() {
                    return 0;
                }

                @Override
                public void handleDirective(final Directive directive) {
                }

                @Override
                public void handleDirectiveWithCallback(final Directive directive, final String namespaceKey,
                                                        final String callbackFilter, final EventCallback callback) {
                }

                @Override
                public void handleDirectives(final List<Directive> list, final ProxyCallback callback) {
                }

                @Override
                public void register(final String namespace, final IAttachmentCallback iAttachmentHandler) {
                }

                @Override
                public void registerBinder(final IBinder binder) {
                }

                @Override
                public void reset() {
                }

                @Override
                public void unregister(final String namespace) {
                }
            };

    @Override
    public IBinder onBind(final Intent intent) {
        return mServer;
    }
}
