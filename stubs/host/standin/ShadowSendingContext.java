/*
 * Part of the host stand-in: Android copies a broadcast's Intent when it is sent, so the sender
 * may change and send the same Intent again at once; Robolectric delivers the sent object itself
 * later. This shadow sends a copy, as Android does.
 */
package standin;

import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class ShadowSendingContext extends ShadowContextImpl {

    @Override
    @Implementation
    protected void sendBroadcast(Intent intent) {
        super.sendBroadcast(new Intent(intent));
    }
}
