package es.rentador.advancedfactories.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

/**
 * Recibe el mensaje de push y lo pasa a GCMIntentService con el dispositivo despierto hasta que
 * este llama a completeWakefulIntent.
 */
public class GCMBroadCastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The explicit component delivers the same intent, with the push extras, to this package's
        // service.
        ComponentName comp = new ComponentName(context.getPackageName(), GCMIntentService.class.getName());
        startWakefulService(context, intent.setComponent(comp));
    }
}
