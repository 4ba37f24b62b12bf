/*
 * Relays any broadcast it receives as an in-app vol_changed broadcast through
 * LocalBroadcastManager, so listeners need only register locally; none of the incoming intent's
 * extras are forwarded.
 */
package mhs.muzikindir.com.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class VolumeButtonPressedBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("vol_changed");
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
    }
}
