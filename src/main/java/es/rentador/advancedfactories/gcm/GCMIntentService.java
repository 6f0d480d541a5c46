/*
 * Handles a push message delivered as an Intent, stores what it describes and shows a
 * notification. onHandleIntent reads the extras bundle: a Notificacion is inserted only when its
 * id is non-zero and not yet stored, while a Cita or Conversacion is written through DbHelper
 * keyed on its id field. Each record then goes to a sendNotificacion overload that picks the
 * activity, its extras and a notification id, and sets mNotificationManager before notifica builds
 * the notification with the user's ringtone, vibrate, light and on/off preferences. The wake lock
 * held for the intent is released through GCMBroadCastReceiver.completeWakefulIntent once handling
 * ends.
 */
package es.rentador.advancedfactories.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import es.rentador.advancedfactories.Config;
import es.rentador.advancedfactories.MainActivity;
import es.rentador.advancedfactories.R;
import es.rentador.advancedfactories.RentadorUtil;
import es.rentador.advancedfactories.model.Cita;
import es.rentador.advancedfactories.model.DbHelper;
import es.rentador.advancedfactories.model.Notificacion;
import es.rentador.advancedfactories.model.networking.Conversacion;
import es.rentador.advancedfactories.networking.LoginActivity;

import java.util.Date;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 * When the service is finished, it calls {@code completeWakefulIntent()} to
 * release the wake lock.
 */
public class GCMIntentService extends IntentService {

    /**
     * Notification ids, also used as request codes: Notificacion rows use 1, while appointments
     * and conversations share 2, so either replaces the other on screen.
     */
    public static final int NOTIFICATION_ID = 1;

    public static final int NOTIFICATION_ID_CITA = 2;


    NotificationCompat.Builder builder;

    /**
     * Reassigned with a fresh helper and opened by each branch that writes.
     */
    private DbHelper db;

    public GCMIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        // An empty bundle skips every branch; the message is then only logged and the wake lock
        // released.
        if (!extras.isEmpty()) {

            if (extras.containsKey("IdNotificacion")) {
                Notificacion notificacion = new Notificacion();
                // A missing or non-numeric value makes parseInt or parseLong throw
                // NumberFormatException, which is not caught here, so nothing is stored or shown
                // for that message.
                notificacion.IdNotificacion = Integer.parseInt(extras.getString("IdNotificacion"));

                notificacion.FechaCreacion = new Date(Long.parseLong(extras.getString("FechaCreacion")));

                notificacion.FechaModificacion = new Date(Long.parseLong(extras.getString("FechaModificacion")));

                notificacion.FechaLanzamiento = new Date(Long.parseLong(extras.getString("FechaLanzamiento")));

                notificacion.IdExpositor = Integer.parseInt(extras.getString("IdExpositor"));
                // parseBoolean yields true only for "true" in any case; a missing key gives false.
                notificacion.Enviada = Boolean.parseBoolean(extras.getString("Enviada"));
                notificacion.Texto = extras.getString("Texto");

                // Id 0 skips the database. Otherwise the row is inserted only if a query for that
                // id returns none, so an id of 15 already stored keeps its old row unchanged; the
                // notification is posted either way.
                if (notificacion.IdNotificacion != 0) {
                    db = new DbHelper(this);
                    db.open();

                    if (db.DameTabla(Notificacion.class, " where idnotificacion=" + notificacion.IdNotificacion + " ", "").size() == 0) {
                        db.insertaRegistro(notificacion);
                    }
                }

                sendNotification(notificacion);
            } else if (extras.containsKey("IdCita")) {
                Cita cita = new Cita();
                cita.IdCita = Integer.parseInt(extras.getString("IdCita"));
                cita.IdContactoOrigen = Integer.parseInt(extras.getString("IdContactoOrigen"));
                cita.IdContactoDestino = Integer.parseInt(extras.getString("IdContactoDestino"));
                cita.IdCuentaDestino = Integer.parseInt(extras.getString("IdCuentaDestino"));

                cita.Inicio = new Date(Long.parseLong(extras.getString("Inicio")));
                cita.Fin = new Date(Long.parseLong(extras.getString("Fin")));
                cita.Asunto = extras.getString("Asunto");
                cita.Creada = new Date(Long.parseLong(extras.getString("Creada")));
                cita.Notas = extras.getString("Notas");
                cita.NotasComunicacion = extras.getString("NotasComunicacion");
                cita.Estado = Integer.parseInt(extras.getString("Estado"));

                db = new DbHelper(this);
                db.open();
                try {
                    // Appointments are written keyed on the public IdCita field; if the reflective
                    // lookup throws, the trace is printed and the notification is still posted.
                    db.insertaOActualizaRegistro(cita, cita.getClass().getField("IdCita"));
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }

                sendNotificacion(cita);
            } else if (extras.containsKey("IdConversacion")) {
                Conversacion conversacion = new Conversacion();

                conversacion.IdConversacion = Integer.parseInt(extras.getString("IdConversacion"));
                conversacion.IdContacto = Integer.parseInt(extras.getString("IdContacto"));
                // Creada goes through RentadorUtil.bundleDateParse rather than parseLong, unlike
                // the appointment dates.
                conversacion.Creada = RentadorUtil.bundleDateParse(extras.getString("Creada"));
                // FechaLeida is the epoch instant (0 ms) and EnviasTu false for every incoming
                // message; neither comes from the payload.
                conversacion.FechaLeida = new Date(0);
                conversacion.EnviasTu = false;
                conversacion.Estado = Integer.parseInt(extras.getString("Estado"));
                conversacion.Mensaje = extras.getString("Mensaje");

                db = new DbHelper(this);
                db.open();
                try {
                    db.insertaOActualizaRegistro(conversacion, conversacion.getClass().getField("IdConversacion"));
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }

                sendNotificacion(conversacion);
            }

        }
        // Logs the full bundle at info level, empty or not, after handling.
        Log.i("GCM", "Received: " + extras.toString());

        // Releases the wake lock taken for this intent, once handling and logging are done.
        GCMBroadCastReceiver.completeWakefulIntent(intent);
    }


    private NotificationManager mNotificationManager;

    private void sendNotification(Notificacion notificacion) {
        String mensaje = notificacion.Texto;

        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);

        final PendingIntent intent;
        // Id 0 opens the login screen when Config.TIENE_LOGIN_ACCESO is set and the main screen
        // otherwise, without extras; any other id opens the main screen with it under
        // Config.PACKAGE + ".idexpositor".
        if (notificacion.IdExpositor == 0) {
            Intent noti;
            if (Config.TIENE_LOGIN_ACCESO)
                noti = new Intent(this, LoginActivity.class);
            else
                noti = new Intent(this, MainActivity.class);
            intent = PendingIntent.getActivity(this, NOTIFICATION_ID,
                    noti, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            Intent noti = new Intent(this, MainActivity.class);
            noti.putExtra(Config.PACKAGE + ".idexpositor", notificacion.IdExpositor);
            intent = PendingIntent.getActivity(this, NOTIFICATION_ID,
                    noti, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }

        notifica(mensaje, intent, NOTIFICATION_ID);
    }

    private void sendNotificacion(Cita cita) {
        // Every appointment change shows this same fixed text; only the extra identifies the
        // appointment.
        String mensaje = getString(R.string.hay_cambios_agenda);

        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent noti = new Intent(this, MainActivity.class);
        noti.putExtra(Config.PACKAGE + ".idcita", cita.IdCita);
        final PendingIntent intent = PendingIntent.getActivity(this, NOTIFICATION_ID_CITA,
                noti, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        notifica(mensaje, intent, NOTIFICATION_ID_CITA);
    }

    private void sendNotificacion(Conversacion conversacion) {
        String mensaje = conversacion.Mensaje;

        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);

        // Clears a static Config flag shared with the rest of the app; it stays false unless other
        // code sets it again.
        Config.ABRIR_DRAWER_SIEMPRE = false;

        Intent noti = new Intent(this, MainActivity.class);
        // The extra carries the contact id, the value compared with
        // MainActivity.idConversacionActiva below.
        noti.putExtra(Config.PACKAGE + ".idconversacion", conversacion.IdContacto);
        final PendingIntent intent = PendingIntent.getActivity(this, NOTIFICATION_ID_CITA,
                noti, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // If the conversation is already open, refresh it directly
        if (MainActivity.isActive && MainActivity.idConversacionActiva == conversacion.IdContacto) {
            try {
                // When MainActivity is active on this contact's chat, this intent is sent at once;
                // FLAG_ACTIVITY_SINGLE_TOP makes an instance already on top take it through
                // onNewIntent. Failures are printed and the notification still follows.
                Intent nntf = new Intent(this, MainActivity.class);
                nntf.putExtra(Config.PACKAGE + ".idconversacionactiva", conversacion.IdContacto);
                nntf.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Request code 0 is the refresh's own: it does not spend the notification's tap
                PendingIntent intnotify = PendingIntent.getActivity(this, 0, nntf,
                        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                intnotify.send();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        notifica(mensaje, intent, NOTIFICATION_ID_CITA);
    }


    /**
     * Reads mNotificationManager, so callers must set it first, as each overload here does.
     */
    private void notifica(String mensaje, PendingIntent intent, int idNotif) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, Config.CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notifica_custom)
                .setContentTitle(getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(mensaje))
                .setContentText(mensaje);




        builder.setContentIntent(intent);

        Notification notificacion = builder.build();
        // Replaces the flags build() set: tapping removes the notification, and a repost under the
        // same id does not alert again while shown.
        notificacion.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_AUTO_CANCEL;
        notificacion.defaults = 0;

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        boolean prefNuevoMensaje = settings.getBoolean("notifications_new_message", true);
        // The ringtone preference defaults to "1" when never saved.
        String prefNuevoMensajeTono = settings.getString("notifications_new_message_ringtone", "1");
        boolean prefNuevoMensajeVibrar = settings.getBoolean("notifications_new_message_vibrate",true);
        boolean prefNuevoMensajeLuces = settings.getBoolean("notifications_new_message_led", true);


        // "1" or a value ending in "notification_sound" adds the system default sound; any other
        // non-empty value is parsed as a sound URI, and an empty value sets no sound.
        if (prefNuevoMensajeTono.equals("1") || prefNuevoMensajeTono.endsWith("notification_sound")) {
            notificacion.defaults |= Notification.DEFAULT_SOUND;
        } else if (!prefNuevoMensajeTono.equals("")) {
            notificacion.sound = Uri.parse(prefNuevoMensajeTono);
        }

        if (prefNuevoMensajeVibrar) {
            notificacion.defaults |= Notification.DEFAULT_VIBRATE;
        }

        if (prefNuevoMensajeLuces) {
            // The light blinks 200 ms on and 800 ms off, one cycle per second.
            notificacion.ledARGB = Color.RED;
            notificacion.ledOnMS = 200;
            notificacion.ledOffMS = 800;
        }

        // With notifications turned off nothing is posted, although the record was already stored.
        if (prefNuevoMensaje) {
            mNotificationManager.notify(idNotif, notificacion);
        }
    }


}
