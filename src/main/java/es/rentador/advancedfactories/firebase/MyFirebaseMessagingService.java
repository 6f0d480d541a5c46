/*
 * Turns each incoming push message into a stored row and a status-bar notification.
 * onMessageReceived reads the data map, builds a Notificacion, Cita or Conversacion from its
 * string values, writes it through DbHelper keyed on its id field, then hands it to the matching
 * sendNotificacion overload. A url entry or a notification-only message skips the database and
 * goes straight to a notification. Each overload picks the activity to open, its extras and a
 * notification id, sets the shared mNotificationManager field, and ends in notifica. notifica
 * builds the notification and applies the user's vibrate, light and on/off preferences.
 */
package es.rentador.advancedfactories.firebase;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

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
import java.util.Map;

/**
 * Receives push messages and turns them into local database rows plus system notifications. The
 * payload's keys decide the kind: IdNotificacion, then IdCita, then IdConversacion, then url. Only
 * the first matching key is handled.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Notification ids, also used as PendingIntent request codes; posting under an id already on
     * screen replaces that notification. Plain messages, Notificacion rows and notification-only
     * messages share 1, appointments and conversations both use 2, and url messages use 3.
     */
    public static final int NOTIFICATION_ID = 1;
    public static final int NOTIFICATION_ID_CITA = 2;
    public static final int NOTIFICATION_ID_CHAT = 3;

    NotificationCompat.Builder builder;

    public MyFirebaseMessagingService() {}

    @Override
    public void onNewToken(String token) {
        // Only logs that a token arrived; the token itself is not logged, stored or sent anywhere
        // by this method.
        super.onNewToken(token);
        Log.e("NEW_TOKEN", "token received");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Logs the whole data map at error level, so every payload value, message texts included,
        // reaches the log.
        Log.e("NEW_MESSAGE",remoteMessage.getData().toString());

        // A message with data is parsed into a record; one with an empty data map is shown only if
        // it has a notification part, and one with neither is dropped.
        if (remoteMessage.getData().size() > 0) {
            Map<String, String> data = remoteMessage.getData();
            DbHelper db = new DbHelper(this);

            if (data.containsKey("IdNotificacion")) {
                Notificacion notificacion = new Notificacion();
                // Every value arrives as a string. A missing or non-numeric key makes parseInt or
                // parseLong throw NumberFormatException, which nothing here catches, so nothing is
                // stored or shown for that message.
                notificacion.IdNotificacion = Integer.parseInt(data.get("IdNotificacion"));
                // Dates arrive as epoch milliseconds: "0" gives the epoch instant itself, "1000"
                // one second after it.
                notificacion.FechaCreacion = new Date(Long.parseLong(data.get("FechaCreacion")));
                notificacion.FechaModificacion = new Date(Long.parseLong(data.get("FechaModificacion")));
                notificacion.FechaLanzamiento = new Date(Long.parseLong(data.get("FechaLanzamiento")));
                notificacion.IdExpositor = Integer.parseInt(data.get("IdExpositor"));
                // parseBoolean ignores case and yields false for anything else, a missing key
                // included: "TRUE" gives true, "yes" gives false.
                notificacion.Enviada = Boolean.parseBoolean(data.get("Enviada"));
                notificacion.Texto = data.get("Texto");

                db.open();
                try {
                    // The key field is looked up by reflection and must be public; if the lookup
                    // throws, the trace is printed, nothing is stored, and the notification below
                    // is still posted.
                    db.insertaOActualizaRegistro(notificacion, notificacion.getClass().getField("IdNotificacion"));
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }

                sendNotification(notificacion);
            } else if (data.containsKey("IdCita")) {
                Cita cita = new Cita();
                cita.IdCita = Integer.parseInt(data.get("IdCita"));
                cita.IdContactoOrigen = Integer.parseInt(data.get("IdContactoOrigen"));
                cita.IdContactoDestino = Integer.parseInt(data.get("IdContactoDestino"));
                cita.IdCuentaDestino = Integer.parseInt(data.get("IdCuentaDestino"));

                cita.Inicio = new Date(Long.parseLong(data.get("Inicio")));
                cita.Fin = new Date(Long.parseLong(data.get("Fin")));
                cita.Asunto = data.get("Asunto");
                cita.Creada = new Date(Long.parseLong(data.get("Creada")));
                cita.Notas = data.get("Notas");
                cita.NotasComunicacion = data.get("NotasComunicacion");
                cita.Estado = Integer.parseInt(data.get("Estado"));

                db.open();
                try {
                    // Same write as for notifications, keyed on the IdCita field.
                    db.insertaOActualizaRegistro(cita, cita.getClass().getField("IdCita"));
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }

                // Appointments show a fixed string resource, not any text from the payload.
                sendNotificacion(cita);
            } else if (data.containsKey("IdConversacion")) {
                Conversacion conversacion = new Conversacion();

                conversacion.IdConversacion = Integer.parseInt(data.get("IdConversacion"));
                conversacion.IdContacto = Integer.parseInt(data.get("IdContacto"));
                // Creada here goes through RentadorUtil.jsonLongParse, not Long.parseLong, so this
                // key is not read in the same format as the appointment dates.
                conversacion.Creada = new Date(RentadorUtil.jsonLongParse(data.get("Creada")));
                // FechaLeida is set to the epoch instant (0 ms) and EnviasTu to false for every
                // incoming message; neither is read from the payload.
                conversacion.FechaLeida = new Date(0);
                conversacion.EnviasTu = false;
                conversacion.Estado = Integer.parseInt(data.get("Estado"));
                conversacion.Mensaje = data.get("Mensaje");

                db.open();
                try {
                    db.insertaOActualizaRegistro(conversacion, conversacion.getClass().getField("IdConversacion"));
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }

                sendNotificacion(conversacion);
            } else if (data.containsKey("url")) {
                // A null or empty url shows nothing; the message key may be absent, which gives a
                // notification with null text.
                if (data.get("url") != null && data.get("url").length() > 0) {
                    sendNotificacion(data.get("url"), data.get("message"));
                }
            }
        } else {
            if (remoteMessage.getNotification() != null) {
                // A notification with no body is shown with no text.
                sendNotificacion(remoteMessage.getNotification().getBody());
            }
        }
    }

    private NotificationManager mNotificationManager;

    /**
     * Opens MainActivity with no extras, under notification id 1.
     */
    private void sendNotificacion(String mensaje) {
        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent noti = new Intent(this, MainActivity.class);
        // Each PendingIntent's request code is its notification's id, so a newer notification
        // replaces only the extras of the one it replaces in the shade; FLAG_ONE_SHOT lets it fire
        // only once.
        final PendingIntent intent = PendingIntent.getActivity(this, NOTIFICATION_ID,
                noti, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        notifica(mensaje, intent, NOTIFICATION_ID);
    }

    private void sendNotification(Notificacion notificacion) {
        String mensaje = notificacion.Texto;
        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);

        final PendingIntent intent;
        // Id 0 opens the login screen when Config.TIENE_LOGIN_ACCESO is set and the main screen
        // otherwise, both without extras; any other id, say 7, opens the main screen carrying 7
        // under Config.PACKAGE + ".idexpositor". All three cases use request code and notification
        // id 1.
        if (notificacion.IdExpositor==0)
        {
            Intent noti;
            if (Config.TIENE_LOGIN_ACCESO)
                noti = new Intent(this, LoginActivity.class);
            else
                noti = new Intent(this, MainActivity.class);
            intent = PendingIntent.getActivity(this, NOTIFICATION_ID,
                    noti, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        else
        {
            Intent noti = new Intent(this, MainActivity.class);
            noti.putExtra(Config.PACKAGE + ".idexpositor", notificacion.IdExpositor);
            intent = PendingIntent.getActivity(this, NOTIFICATION_ID,
                    noti, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }

        notifica(mensaje, intent, NOTIFICATION_ID);
    }

    private void sendNotificacion(Cita cita) {
        // The text is the same for every appointment change, so only the extra tells which
        // appointment it is.
        String mensaje = getString(R.string.hay_cambios_agenda);

        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent noti = new Intent(this, MainActivity.class);
        noti.putExtra(Config.PACKAGE + ".idcita", cita.IdCita);
        final PendingIntent intent = PendingIntent.getActivity(this, NOTIFICATION_ID_CITA,
                noti, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        notifica(mensaje, intent, NOTIFICATION_ID_CITA);
    }

    private void sendNotificacion(String url, String mensaje) {

        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent noti = new Intent(this, MainActivity.class);
        // The url travels as an extra for MainActivity to read; this service does not open it.
        noti.putExtra(Config.PACKAGE + ".URL", url);
        final PendingIntent intent = PendingIntent.getActivity(this, NOTIFICATION_ID_CHAT,
                noti, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        notifica(mensaje, intent, NOTIFICATION_ID_CHAT);
    }

    private void sendNotificacion(Conversacion conversacion) {
        String mensaje = conversacion.Mensaje;

        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);

        // Clears a static Config flag shared with the rest of the app before the intent is built;
        // it stays false unless other code sets it again.
        Config.ABRIR_DRAWER_SIEMPRE = false;

        Intent noti = new Intent(this, MainActivity.class);
        // The extra named for the conversation carries the contact id, the same value compared
        // with MainActivity.idConversacionActiva below.
        noti.putExtra(Config.PACKAGE + ".idconversacion", conversacion.IdContacto);
        // Request code and notification id are the appointment ones, so a chat message replaces a
        // shown appointment notification and the other way round.
        final PendingIntent intent = PendingIntent.getActivity(this, NOTIFICATION_ID_CITA,
                noti, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // If the conversation is already open, refresh it directly
        if (MainActivity.isActive && MainActivity.idConversacionActiva == conversacion.IdContacto) {
            try {
                // When MainActivity is active on this contact's chat, a refresh intent is sent at
                // once; FLAG_ACTIVITY_SINGLE_TOP makes an instance already on top receive it
                // through onNewIntent instead of starting a new one. Any failure is printed and
                // the notification is still posted.
                Intent nntf = new Intent(this, MainActivity.class);
                nntf.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                nntf.putExtra(Config.PACKAGE + ".idconversacionactiva", conversacion.IdContacto);
                // Request code 0 is the refresh's own: it does not spend the notification's tap
                PendingIntent intnotify = PendingIntent.getActivity(this, 0, nntf, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                intnotify.send();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The notification is posted even when the open chat was refreshed in place.
        notifica(mensaje, intent, NOTIFICATION_ID_CITA);
    }

    /**
     * Builds and posts one notification on Config.CHANNEL_ID. It reads mNotificationManager, so
     * each caller must set that field first, as every overload here does.
     */
    private void notifica(String mensaje, PendingIntent intent, int idNotif)
    {
        // BigTextStyle shows the full message when expanded; the content text is the single
        // collapsed line.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, Config.CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notifica_custom)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentTitle(getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(mensaje))
                .setContentText(mensaje);

        builder.setContentIntent(intent);

        Notification notificacion = builder.build();
        // Assigning replaces the flags build() set. FLAG_AUTO_CANCEL removes the notification on
        // tap, and FLAG_ONLY_ALERT_ONCE stops a repost under the same id from alerting again while
        // it is shown.
        notificacion.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_AUTO_CANCEL;
        // Defaults are cleared and only vibration may be added back below; no sound is set in this
        // method.
        notificacion.defaults = 0;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        // Each preference counts as true until the user has saved a value.
        boolean prefNuevoMensaje = settings.getBoolean("notifications_new_message", true);
        boolean prefNuevoMensajeVibrar = settings.getBoolean("notifications_new_message_vibrate",true);
        boolean prefNuevoMensajeLuces = settings.getBoolean("notifications_new_message_led", true);

        if (prefNuevoMensajeVibrar) {
            notificacion.defaults |= Notification.DEFAULT_VIBRATE;
        }

        if (prefNuevoMensajeLuces) {
            notificacion.ledARGB = Color.RED;
            // The light blinks 200 ms on and 800 ms off, one cycle per second.
            notificacion.ledOnMS = 200;
            notificacion.ledOffMS = 800;
        }

        // With notifications turned off nothing is posted, though the caller has already stored
        // the record.
        if (prefNuevoMensaje) {
            mNotificationManager.notify(idNotif, notificacion);
        }
    }
    
}
