/*
 * Drives the app's push handling under Robolectric. Firebase messages go straight to
 * MyFirebaseMessagingService.onMessageReceived, while GCM ones pass through GCMBroadCastReceiver
 * and the service intent it starts. Each test checks the stored row with a DbHelper count, the
 * notification posted on channel 1001, and what tapping it does, by launching MainActivity with
 * the saved intent and looking up the fragment shown by tag. The last test feeds Wi-Fi scan
 * results to the shadow WifiManager and reads WifiScanningActivity's list. Static Config flags are
 * reset after every test.
 */
package es.rentador.advancedfactories.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import es.rentador.advancedfactories.Config;
import es.rentador.advancedfactories.ConServidor;
import es.rentador.advancedfactories.ExpositorViewPagerFragment;
import es.rentador.advancedfactories.MainActivity;
import es.rentador.advancedfactories.R;
import es.rentador.advancedfactories.firebase.MyFirebaseMessagingService;
import es.rentador.advancedfactories.model.Cita;
import es.rentador.advancedfactories.model.DbHelper;
import es.rentador.advancedfactories.model.Notificacion;
import es.rentador.advancedfactories.networking.ConversacionFragment;
import es.rentador.advancedfactories.networking.LoginActivity;
import es.rentador.advancedfactories.wifi.WifiScanningActivity;

/** Push messages (Firebase and GCM) stored and notified on channel "1001", the tap on them, and the Wi-Fi scan screen. */
public class PushTest extends ConServidor {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow of the real notification service, which lets tests read what the app posted by
     * notification id.
     */
    private final ShadowNotificationManager avisos = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    @After
    public void restaura() {
        // These Config fields are static, so resetting them after each test stops one test's login
        // setting from carrying into the next.
        Config.TIENE_LOGIN_ACCESO = false;
        Config.ABRIR_DRAWER_SIEMPRE = true;
    }

    private static Bundle datos(String... claveValor) {
        Bundle b = new Bundle();
        // Takes the arguments in pairs as key then value, every value a string as in a push
        // payload; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < claveValor.length; i += 2) b.putString(claveValor[i], claveValor[i + 1]);
        return b;
    }

    private static void firebase(Bundle datos) {
        // setupService creates the service, and the message is handed straight to
        // onMessageReceived on the test thread.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(datos));
    }

    /** As Google's push arrives: through GCMBroadCastReceiver, which hands it to GCMIntentService. */
    private void gcm(Bundle datos) {
        new GCMBroadCastReceiver().onReceive(app, new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(datos));
        // The receiver must have started a service; that intent then builds GCMIntentService, and
        // onHandleIntent runs synchronously with it.
        Intent recibido = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(GCMIntentService.class, recibido).create().get().onHandleIntent(recibido);
    }

    /** The posted notification on channel "1001" and the intent its tap starts. */
    private Intent toca(int id) {
        Notification n = avisos.getNotification(id);
        // Every notification the app posts must use channel 1001.
        assertEquals("1001", n.getChannelId());
        // The intent saved in the notification's PendingIntent, that is, what a tap would launch.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    private static Fragment abre(Intent toque, String tag) {
        // setup takes the activity through create, start and resume with the tap's intent; espera
        // lets queued work finish, and findFragmentByTag returns null if no fragment has that tag.
        MainActivity actividad = Robolectric.buildActivity(MainActivity.class, toque).setup().get();
        espera();
        return actividad.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private int cuenta(Class clase, String where) {
        // Counts rows through a new DbHelper, so the result reflects what the services stored.
        DbHelper db = new DbHelper(app);
        db.open();
        return db.DameTabla(clase, where, "").size();
    }

    @Test
    public void avisoPorFirebaseSeGuardaYAbreElExpositor() {
        arrancaApp();
        firebase(datos("IdNotificacion", "7001", "FechaCreacion", "0", "FechaModificacion", "0", "FechaLanzamiento", "0",
                "IdExpositor", "101", "Enviada", "true", "Texto", "Visite nuestro stand"));
        // The payload fields must produce exactly one Notificacion row linking 7001 to exhibitor
        // 101.
        assertEquals(1, cuenta(Notificacion.class, " where idnotificacion=7001 and idexpositor=101"));
        Fragment f = abre(toca(MyFirebaseMessagingService.NOTIFICATION_ID), "expositor");
        assertEquals(101, ((ExpositorViewPagerFragment) f).getArguments().getInt("IdExpositor"));
    }

    @Test
    public void citaYAvisoPorGcmSeGuardanYCadaNotificacionAbreLaSuya() {
        // Dates are sent as bare milliseconds; Fin minus Inicio is 1,800,000 ms, half an hour.
        Bundle cita = datos("IdCita", "1201", "IdContactoOrigen", "902", "IdContactoDestino", "901", "IdCuentaDestino", "101",
                "Inicio", "1700000000000", "Fin", "1700001800000", "Asunto", "Visita", "Creada", "0", "Notas", "", "NotasComunicacion", "", "Estado", "0");
        gcm(cita);
        // The same appointment is pushed again with Estado 1, which must update the one existing
        // row rather than add a second.
        cita.putString("Estado", "1");
        gcm(cita);
        // the second push updates the row
        assertEquals(1, cuenta(Cita.class, " where idcita=1201 and estado=1"));
        assertEquals(1, cuenta(Cita.class, " where idcita=1201"));
        gcm(datos("IdNotificacion", "7002", "FechaCreacion", "0", "FechaModificacion", "0", "FechaLanzamiento", "0",
                "IdExpositor", "102", "Enviada", "true", "Texto", "Demostraciones a las 12"));
        // each notification keeps its own extras: without login the appointment's leads to the login
        Intent toque = toca(GCMIntentService.NOTIFICATION_ID_CITA);
        // The appointment notification carries its id under the extra Config.PACKAGE + ".idcita".
        assertEquals(1201, toque.getIntExtra(Config.PACKAGE + ".idcita", 0));
        assertFalse(abre(toque, "MiAgenda").isAdded());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The notice is posted under NOTIFICATION_ID and the appointment under
        // NOTIFICATION_ID_CITA, so the second did not replace the first.
        Fragment f = abre(toca(GCMIntentService.NOTIFICATION_ID), "expositor");
        assertEquals(102, ((ExpositorViewPagerFragment) f).getArguments().getInt("IdExpositor"));
    }

    @Test
    public void avisoSinExpositorConLoginAccesoLlevaAlLoginSinGuardarElIdCero() {
        // Turned on only for this test; restaura sets it back to false.
        Config.TIENE_LOGIN_ACCESO = true;
        gcm(datos("IdNotificacion", "0", "FechaCreacion", "0", "FechaModificacion", "0", "FechaLanzamiento", "0",
                "IdExpositor", "0", "Enviada", "false", "Texto", "Bienvenida"));
        // With login access on and exhibitor 0, the tap goes to LoginActivity rather than an
        // exhibitor page.
        assertEquals(LoginActivity.class.getName(), toca(GCMIntentService.NOTIFICATION_ID).getComponent().getClassName());
        // A notification with IdNotificacion 0 must not be stored.
        assertEquals(0, cuenta(Notificacion.class, " where idnotificacion=0"));
    }

    @Test
    public void mensajeDeChatAbreLaConversacionYLaRefrescaSiEstaAbierta() throws Exception {
        // Creada uses the /Date(ms)/ form here, unlike the bare milliseconds in the GCM tests.
        Bundle mensaje = datos("IdConversacion", "8001", "IdContacto", "903", "Creada", "/Date(1700000000000)/", "Estado", "0", "Mensaje", "Hola");
        firebase(mensaje);
        // The Firebase chat notice is posted under NOTIFICATION_ID_CITA, so that is the id tapped
        // to open the conversation.
        ActivityController<MainActivity> controlador = Robolectric.buildActivity(MainActivity.class,
                toca(MyFirebaseMessagingService.NOTIFICATION_ID_CITA)).setup();
        espera();
        ConversacionFragment chat = (ConversacionFragment) controlador.get().getSupportFragmentManager().findFragmentByTag("conversacion");
        ListView lista = chat.getView().findViewById(R.id.lvConversaciones);
        // One message so far: conversation 8001 from contact 903.
        assertEquals(1, lista.getAdapter().getCount());

        // A second message from the same contact, 60,000 ms (one minute) later, arrives while the
        // conversation is on screen.
        mensaje.putString("IdConversacion", "8002");
        mensaje.putString("Creada", "/Date(1700000060000)/");
        firebase(mensaje);
        // With the conversation open, the service must also start MainActivity carrying
        // .idconversacionactiva = 903.
        Intent refresco = shadowOf(app).getNextStartedActivity();
        assertEquals(903, refresco.getIntExtra(Config.PACKAGE + ".idconversacionactiva", 0));
        // Delivering that intent to the live activity through onNewIntent must add the new message
        // to the list already shown.
        controlador.newIntent(refresco);
        assertEquals(2, lista.getAdapter().getCount());
        // the refresh did not spend the notification's tap
        avisos.getNotification(MyFirebaseMessagingService.NOTIFICATION_ID_CITA).contentIntent.send();
        // Sending the posted PendingIntent must still start an activity with .idconversacion =
        // 903.
        assertEquals(903, shadowOf(app).getNextStartedActivity().getIntExtra(Config.PACKAGE + ".idconversacion", 0));
    }

    @Test
    public void urlPorFirebaseAbreLaPaginaYVaciaNoAvisa() {
        firebase(datos("url", "", "message", "nada"));
        // An empty url must produce no notification at all.
        assertTrue(avisos.getAllNotifications().isEmpty());
        firebase(datos("url", "https://www.eventos.example/programa", "message", "Programa"));
        // URL notices are posted under NOTIFICATION_ID_CHAT; the tap opens the web fragment, whose
        // WebView must have loaded the pushed address.
        WebView web = abre(toca(MyFirebaseMessagingService.NOTIFICATION_ID_CHAT), "web").getView().findViewById(R.id.webView);
        assertEquals("https://www.eventos.example/programa", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void avisoDeFirebaseSinCuerpoSeMuestra() {
        // Firebase notification keys give a title but no text; the tap must still start
        // MainActivity.
        firebase(datos("gcm.n.e", "1", "gcm.n.title", "Feria"));
        assertEquals(MainActivity.class.getName(), toca(MyFirebaseMessagingService.NOTIFICATION_ID).getComponent().getClassName());
    }

    @Test
    public void laPantallaWifiListaLasRedesDeCadaEscaneoTerminado() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // The list is fetched before any scan, so the assertions show whether the activity updates
        // this same view on each broadcast.
        ListView lista = Robolectric.buildActivity(WifiScanningActivity.class).setup().get().findViewById(R.id.wifiList);
        List<ScanResult> redes = new ArrayList<>();
        for (String ssid : new String[] {"Feria", "Prensa"}) {
            ScanResult red = new ScanResult();
            red.SSID = ssid;
            red.capabilities = "[WPA2-PSK]";
            red.level = -50;
            redes.add(red);
        }
        // Setting the shadow results and then sending SCAN_RESULTS_AVAILABLE_ACTION is how a
        // finished scan reaches the activity here.
        shadowOf(wifi).setScanResults(redes);
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        espera();
        assertEquals(2, lista.getCount());
        // Each row reads SSID - capabilities - level, so a level of -50 produces the double dash.
        assertEquals("Prensa - [WPA2-PSK] - -50", lista.getItemAtPosition(1));
        // The toast puts each network on its own line after a leading newline and omits the level.
        assertEquals("\nFeria - [WPA2-PSK]\nPrensa - [WPA2-PSK]", ShadowToast.getTextOfLatestToast());

        // An empty scan must empty the list rather than keep the previous rows.
        shadowOf(wifi).setScanResults(new ArrayList<ScanResult>());
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        espera();
        assertEquals(0, lista.getCount());
    }
}
