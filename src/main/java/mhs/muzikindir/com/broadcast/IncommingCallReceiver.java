/*
 * Reacts to phone-state broadcasts by sending integer activityMessage codes on the
 * send_to_service_data action. It sends a stop code when a call rings or is answered while
 * BassService reports music playing, and a pair of codes when the phone returns to idle. A flag
 * persisted in MyPreference records that a call caused the stop, so the idle branch acts only
 * after this receiver has stopped playback.
 */
package mhs.muzikindir.com.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import mhs.muzikindir.com.preference.MyPreference;
import mhs.muzikindir.com.radioservice.BassService;

public class IncommingCallReceiver extends BroadcastReceiver {

	Context context = null;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		try {

			// If the extra is missing, state is null and the first equals call throws, which the
			// catch at the end absorbs.
			String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

			if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)
					&& BassService.isMusicPlaying) 
			{
				//music stop 
				Intent intentForService = new Intent("send_to_service_data");
				intentForService.putExtra("activityMessage", 24);
				context.sendBroadcast(intentForService);

				// The flag is set in both the ringing and off-hook branches, so whichever one
				// stopped the music, the idle branch knows to resume it.
				MyPreference.getInstance(context).setMusicStopByCall(true);
			} 

			if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)
					&& BassService.isMusicPlaying) 
			{
				//music stop 
				Intent intentForService = new Intent("send_to_service_data");
				intentForService.putExtra("activityMessage", 24);
				context.sendBroadcast(intentForService);

				MyPreference.getInstance(context).setMusicStopByCall(true);
			}

			if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)
					&& MyPreference.getInstance(context).getMusicStopByCall()) 
			{
				//music start 			
				Intent intentForResume = new Intent("send_to_service_data");
				intentForResume
						.putExtra(
								"activityMessage",
								25);
				context.sendBroadcast(intentForResume);

				Intent intentForService = new Intent("send_to_service_data");
				intentForService.putExtra("activityMessage", 12);
				context.sendBroadcast(intentForService);

				// Clearing the flag means a later idle broadcast with no call-triggered stop
				// before it sends nothing.
				MyPreference.getInstance(context).setMusicStopByCall(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
