/*
 * Sends a "com.just.call.after_call" broadcast when the phone returns to idle after a call that
 * was not marked as outgoing. An outgoing-call broadcast sets a flag, and the next idle state
 * clears that flag instead of broadcasting.
 */
package com.just.call.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

public class CallPhoneReceiver extends BroadcastReceiver {

    /**
     * Only persists between broadcasts if the same receiver instance handles both.
     */
    private boolean outgoingCall = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            outgoingCall = true;
        }

        if (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            switch (tm.getCallState()) {
                case TelephonyManager.CALL_STATE_RINGING:

                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    // The call that just ended was outgoing: only reset the flag
                    if (outgoingCall) {
                        outgoingCall = false;
                        return;
                    }

                    // Any idle state without the flag triggers this, including idle after a
                    // ringing call.
                    Intent i = new Intent("com.just.call.after_call");
                    context.sendBroadcast(i);
                    break;
                default:
                    break;
            }

        }
    }
}
