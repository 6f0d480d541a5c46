/*
 * Robolectric tests of the app's networking screens against the server data held by the base
 * class. They cover login through LoginActivity, listing and filtering participants, sending and
 * deleting conversation messages, editing the profile, the news screen and disconnecting. Most
 * tests start from conSesion, which boots the app, opens the participants entry, fills in the
 * login form that this opens and expects the form to close. The helpers read the fragment shown in
 * R.id.container and populate its ListView through the shadow, so row counts and child views can
 * be checked. The Config flags and session fields are static, so restaura puts them back after
 * every test.
 */
package es.rentador.advancedfactories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import es.rentador.advancedfactories.model.DbHelper;
import es.rentador.advancedfactories.model.ExpositorExtendido;
import es.rentador.advancedfactories.model.networking.Conversacion;
import es.rentador.advancedfactories.model.networking.Participante;
import es.rentador.advancedfactories.model.networking.Perfil;
import es.rentador.advancedfactories.networking.ConversacionFragment;
import es.rentador.advancedfactories.networking.LoginActivity;
import es.rentador.advancedfactories.networking.PerfilFragment;

/** Networking: login, participants, conversations and chat, profile, news, logout. */
public class NetworkingTest extends ConServidor {

    @After
    public void restaura() {
        // Static fields live for the whole test JVM, so a flag or session id set by one test would
        // otherwise still be set in the next.
        Config.ID_PERFIL_NETWORKING = 0;
        Config.roles = "";
        MainActivity.idConversacionActiva = 0;
        Config.TIENE_FILTRO_PARTICIPANTES = false;
        Config.TIENE_DESCONECTAR = false;
        Config.TIENE_PERFIL = false;
        Config.TIENE_NOVEDADES = false;
        Config.VERSION_REQUERIDA = "";
        // Reset to true rather than false: every test but the locator one logs in with a password.
        Config.TIENE_LOGIN_CON_PASSWORD = true;
    }

    /** Opens a drawer entry that needs a login: it starts LoginActivity, where the user types and taps "Entrar". */
    private LoginActivity login(MainActivity actividad, String email, String clave) {
        // Without a session, this entry must launch LoginActivity instead of the list. If a
        // session is left over, the intent assertion below fails.
        eligeOpcion(actividad, actividad.getString(R.string.opcion_participantes));
        Intent i = shadowOf(actividad).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
        // Built from the captured intent, so whatever extras the main activity put in it reach the
        // login screen; setup() takes it to the resumed state.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, i).setup().get();
        ((EditText) login.findViewById(R.id.login_email)).setText(email);
        ((EditText) login.findViewById(R.id.login_password)).setText(clave);
        login.findViewById(R.id.login_button).performClick();
        // Callers check isFinishing and the field errors only after this wait, once the login
        // request has been handled.
        espera();
        return login;
    }

    private MainActivity conSesion() {
        return conSesion("secreta");
    }

    private MainActivity conSesion(String clave) {
        MainActivity actividad = arrancaApp();
        // A finishing LoginActivity is how success shows. A rejected password leaves it open, as
        // unPasswordErroneoOUnCampoVacioNoGuardaNada checks.
        assertTrue(login(actividad, "ana@eventos.example", clave).isFinishing());
        return actividad;
    }

    private Fragment pantalla(MainActivity actividad) {
        return actividad.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private ListView lista(MainActivity actividad, int id) {
        // Needs a fragment already in the container. Calling this before navigating makes
        // findFragmentById return null and fail here.
        ListView lv = pantalla(actividad).getView().findViewById(id);
        // Lays out the adapter's rows so that getChildAt returns real row views for clicks and
        // text checks.
        shadowOf(lv).populateItems();
        return lv;
    }

    private SharedPreferences prefs(Context c) {
        // The same preference file the app writes its session into, read for keys such as
        // IdContacto, Email, Password and RentadorCode.
        return c.getSharedPreferences(Config.PACKAGE, Context.MODE_PRIVATE);
    }

    private static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Opens the conversation in that row of the conversations list. */
    private void abreConversacion(MainActivity actividad, int fila) {
        eligeOpcion(actividad, actividad.getString(R.string.opcion_conversaciones));
        ListView conversaciones = lista(actividad, R.id.lvParticipantes);
        // Position and id are both passed as the row index.
        conversaciones.performItemClick(conversaciones.getChildAt(fila), fila, fila);
        espera();
    }

    private static JsonObject ultima(String entidad) {
        // The row appended last to the server table, which is the one the app has just posted.
        return servidor.tabla(entidad).get(servidor.tabla(entidad).size() - 1).getAsJsonObject();
    }

    @Test
    public void elLoginGuardaLaSesionYAbreLosParticipantes() {
        MainActivity actividad = conSesion();
        // The contact and profile ids the server returns for this account are stored as the
        // session, and the profile row is cached in the local database.
        assertEquals(901, prefs(actividad).getInt("IdContacto", 0));
        assertEquals(1901, Config.ID_PERFIL_NETWORKING);
        assertEquals("Ana Martín López", new DbHelper(actividad).DameTabla(Perfil.class, "", "").get(0).Nombre);

        eligeOpcion(actividad, actividad.getString(R.string.opcion_participantes));
        ListView lv = lista(actividad, R.id.lvParticipantes);
        // The server data holds four participants.
        assertEquals(4, lv.getCount());
        // Javier Sanz, of exhibitor 101: his row opens to the exhibitor's card
        lv.performItemClick(lv.getChildAt(2), 2, 2);
        lv.getChildAt(2).findViewById(R.id.btnParticipanteIRaExpositor).performClick();
        espera();
        assertTrue(pantalla(actividad) instanceof ExpositorViewPagerFragment);
    }

    @Test
    public void unPasswordErroneoOUnCampoVacioNoGuardaNada() {
        MainActivity actividad = arrancaApp();
        LoginActivity login = login(actividad, "ana@eventos.example", "otra");
        // A wrong password keeps the screen open with an error on the password field. It stores
        // nothing: the Email preference stays empty and the profile id stays 0.
        assertFalse(login.isFinishing());
        assertEquals(actividad.getString(R.string.error_incorrect_password),
                ((EditText) login.findViewById(R.id.login_password)).getError().toString());
        assertEquals("", prefs(actividad).getString("Email", ""));
        assertEquals(0, Config.ID_PERFIL_NETWORKING);

        ((EditText) login.findViewById(R.id.login_password)).setText("");
        // No wait follows this click, so the required-field error must be set at once when the
        // field is empty.
        login.findViewById(R.id.login_button).performClick();
        assertEquals(actividad.getString(R.string.error_field_required),
                ((EditText) login.findViewById(R.id.login_password)).getError().toString());
    }

    @Test
    public void sinLoginConPasswordEntraConElLocalizador() {
        // With password login off, the password field takes the locator code, which is then saved
        // under RentadorCode.
        Config.TIENE_LOGIN_CON_PASSWORD = false;
        MainActivity actividad = conSesion("AF24ANA1");
        assertEquals("AF24ANA1", prefs(actividad).getString("RentadorCode", ""));
        assertEquals(1901, Config.ID_PERFIL_NETWORKING);
    }

    @Test
    public void unaVersionRequeridaDistintaOcultaElFormulario() {
        // A required version other than the app's own. The login screen then hides its form and
        // offers only the download button; it is built without an intent here.
        Config.VERSION_REQUERIDA = "9.9";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.btnLoginBtnDescargaUltimaVersion).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.login_form).getVisibility());
    }

    @Test
    public void laBusquedaElAreaYLosFavoritosFiltranLosParticipantes() {
        Config.TIENE_FILTRO_PARTICIPANTES = true;
        MainActivity actividad = conSesion();
        eligeOpcion(actividad, actividad.getString(R.string.opcion_participantes));
        SearchView busca = (SearchView) actividad.findViewById(R.id.participantes_action_search);
        busca.setQuery("Sensores", false);
        // The text search alone leaves one participant.
        assertEquals(1, lista(actividad, R.id.lvParticipantes).getCount());
        // The query is cleared first, so the next count reflects the area filter alone.
        busca.setQuery("", false);

        actividad.getSupportActionBar().setSelectedNavigationItem(4); // Sensórica
        espera();
        ListView lv = lista(actividad, R.id.lvParticipantes);
        assertEquals(1, lv.getCount());
        assertEquals("Pablo Lasheras", texto(lv.getChildAt(0), R.id.lblParticipanteNombre));

        actividad.getSupportActionBar().setSelectedNavigationItem(0);
        espera();
        lv = lista(actividad, R.id.lvParticipantes);
        // Row 1 is ticked as a favourite. The favourites toggle then leaves only that one row,
        // count 1.
        lv.getChildAt(1).findViewById(R.id.chkParticipanteFavorito).performClick();
        actividad.findViewById(R.id.lisParticipantes_favoritas).performClick();
        assertEquals(1, lista(actividad, R.id.lvParticipantes).getCount());
    }

    @Test
    public void laBusquedaMantieneElAreaYLosFavoritosElegidos() {
        Config.TIENE_FILTRO_PARTICIPANTES = true;
        MainActivity actividad = conSesion();
        eligeOpcion(actividad, actividad.getString(R.string.opcion_participantes));
        SearchView busca = (SearchView) actividad.findViewById(R.id.participantes_action_search);
        actividad.getSupportActionBar().setSelectedNavigationItem(4); // Sensórica
        espera();
        // Two participants match the query, but the chosen area keeps only one of them, so text
        // and area filters combine.
        busca.setQuery("Responsable", false); // Pablo Lasheras and Irene Gracia
        assertEquals(1, lista(actividad, R.id.lvParticipantes).getCount());

        actividad.getSupportActionBar().setSelectedNavigationItem(0);
        espera();
        busca.setQuery("", false);
        lista(actividad, R.id.lvParticipantes).getChildAt(1).findViewById(R.id.chkParticipanteFavorito).performClick(); // Irene
        actividad.findViewById(R.id.lisParticipantes_favoritas).performClick();
        // The same query with the favourites filter on keeps only the ticked match.
        busca.setQuery("Responsable", false);
        ListView lv = lista(actividad, R.id.lvParticipantes);
        assertEquals(1, lv.getCount());
        assertEquals("Irene Gracia", texto(lv.getChildAt(0), R.id.lblParticipanteNombre));
        actividad.getSupportActionBar().setSelectedNavigationItem(4); // Sensórica: Pablo, not a favourite
        espera();
        // Area plus favourites plus query leaves nothing: the area's one match was never ticked,
        // which shows all three filters stay applied together.
        assertEquals(0, lista(actividad, R.id.lvParticipantes).getCount());
    }

    @Test
    public void unMensajeEnviadoLlegaAlServidorYSeVeTrasActualizar() {
        MainActivity actividad = conSesion();
        eligeOpcion(actividad, actividad.getString(R.string.opcion_conversaciones));
        ListView conversaciones = lista(actividad, R.id.lvParticipantes);
        // Two conversations come from the server, the most recent in row 0.
        assertEquals(2, conversaciones.getCount());
        // the newest first: Carmen (903), who waits for an answer
        conversaciones.performItemClick(conversaciones.getChildAt(0), 0, 0);
        espera();
        ConversacionFragment chat = (ConversacionFragment) pantalla(actividad);
        assertEquals(903, chat.idContacto);

        ((EditText) chat.getView().findViewById(R.id.txtConversacionEditMensaje)).setText("Sí, allí nos vemos");
        chat.getView().findViewById(R.id.btnConversacionEnviarMensaje).performClick();
        espera();
        // The sent text reaches the server as a new Conversacion row addressed to contact 903.
        JsonObject enviado = ultima("Conversacion");
        assertEquals("Sí, allí nos vemos", enviado.get("Mensaje").getAsString());
        assertEquals(903, enviado.get("IdContactoDestino").getAsInt());

        actividad.actualizaDatos();
        espera();
        ListView mensajes = lista(actividad, R.id.lvConversaciones);
        // After the sync the chat shows two messages, with the one just sent in row 1.
        assertEquals(2, mensajes.getCount());
        assertEquals("Sí, allí nos vemos", texto(mensajes.getChildAt(1), R.id.lblMensajeTexto));
    }

    @Test
    public void laConversacionSigueAlRecrearseLaActividad() {
        MainActivity actividad = conSesion();
        abreConversacion(actividad, 0);
        int mensajes = lista(actividad, R.id.lvConversaciones).getCount();
        assertTrue(mensajes > 0);
        // After the activity is recreated, the chat must come back on the same contact with the
        // same number of messages.
        actividad = recrea();
        assertEquals(903, ((ConversacionFragment) pantalla(actividad)).idContacto);
        assertEquals(mensajes, lista(actividad, R.id.lvConversaciones).getCount());
    }

    @Test
    public void borrarUnaConversacionLaQuitaDelListado() {
        MainActivity actividad = conSesion();
        abreConversacion(actividad, 1);
        // The delete menu entry asks for confirmation. Only the positive button removes the
        // conversation.
        shadowOf(actividad).clickMenuItem(R.id.BorrarConversacion);
        ((androidx.appcompat.app.AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        espera();
        // The conversations list reuses the lvParticipantes id; one of the two conversations is
        // left.
        assertEquals(1, lista(actividad, R.id.lvParticipantes).getCount());
    }

    @Test
    public void elPerfilGuardaLosInteresesYSubeLaFoto() {
        Config.TIENE_PERFIL = true;
        MainActivity actividad = conSesion();
        eligeOpcion(actividad, actividad.getString(R.string.opcion_perfil));
        View v = pantalla(actividad).getView();
        assertEquals("Ana Martín López", texto(v, R.id.lblPerfilNombre));
        ((EditText) v.findViewById(R.id.txtPerfilIntereses)).setText("Visión artificial");
        // Tapping the photo opens a dialog whose positive button starts an activity for a result.
        v.findViewById(R.id.imgPerfilFoto).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        espera();
        // That activity's result is supplied by hand: RESULT_OK with an 8x8 bitmap under the
        // "data" extra.
        shadowOf(actividad).receiveResult(shadowOf(actividad).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        v.findViewById(R.id.btnPerfilGuardar).performClick();
        espera();
        // Row 0 of the Participante table is the logged-in user, updated by the save.
        JsonObject ana = servidor.tabla("Participante").get(0).getAsJsonObject();
        assertEquals("Visión artificial", ana.get("DescripcionIntereses").getAsString());
        JsonObject foto = ultima("ImagenUsuario");
        assertEquals("Foto", foto.get("Tipo").getAsString());
        // After a successful save the profile screen is no longer shown.
        assertFalse(pantalla(actividad) instanceof PerfilFragment);
    }

    @Test
    public void cambiarSoloElLogoYSalirAntesDeQueSubaConservaLosIntereses() {
        Config.TIENE_PERFIL = true;
        MainActivity actividad = conSesion();
        eligeOpcion(actividad, actividad.getString(R.string.opcion_perfil));
        View v = pantalla(actividad).getView();
        String intereses = texto(v, R.id.txtPerfilIntereses);
        v.findViewById(R.id.imgPerfilLogo).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        espera();
        shadowOf(actividad).receiveResult(shadowOf(actividad).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        // The logo is changed and the interests are left untouched; back is pressed straight after
        // saving, while the upload is still running.
        v.findViewById(R.id.btnPerfilGuardar).performClick();
        actividad.getOnBackPressedDispatcher().onBackPressed(); // the user leaves while the logo goes up
        espera();
        // The logo upload still completes even though the screen was left.
        assertTrue(servidor.tabla("Participante").get(0).getAsJsonObject().get("TieneLogo").getAsBoolean());
        // Makes sure the interests were not empty, so the equality below cannot pass merely
        // because both sides are blank.
        assertFalse(intereses.isEmpty());
        assertEquals(intereses, new DbHelper(actividad).DameTabla(Perfil.class, "", "").get(0).DescripcionIntereses);
    }

    @Test
    public void lasNovedadesMuestranExpositoresDelSectorYParticipantesDelArea() {
        Config.TIENE_NOVEDADES = true;
        // The third participant is given areas of interest so that it qualifies for the news list.
        servidor.tabla("Participante").get(2).getAsJsonObject().addProperty("AreasInteres", "Fabricación aditiva, Robótica");
        MainActivity actividad = conSesion();
        eligeOpcion(actividad, actividad.getString(R.string.opcion_novedades));
        ListView expositores = lista(actividad, android.R.id.list);
        // The news screen shows exactly one exhibitor, 102, and one participant, 903.
        assertEquals(1, expositores.getCount());
        assertEquals(102, ((ExpositorExtendido) expositores.getItemAtPosition(0)).IdExpositor);
        ListView participantes = lista(actividad, R.id.lvParticipantes);
        assertEquals(1, participantes.getCount());
        assertEquals(903, ((Participante) participantes.getItemAtPosition(0)).IdParticipante);
    }

    @Test
    public void desconectarBorraLaSesion() {
        Config.TIENE_DESCONECTAR = true;
        MainActivity actividad = conSesion();
        eligeOpcion(actividad, actividad.getString(R.string.opcion_cerrar_sesion));
        SecurityManager sm = System.getSecurityManager();
        // The app ends the process with System.exit after logging out. checkExit throws so the
        // test JVM survives, and checkPermission is emptied so that every other check passes.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(java.security.Permission p) {}
            @Override public void checkExit(int estado) { throw new SecurityException("exit"); }
        });
        try {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            espera();
        } catch (SecurityException e) { // the app's System.exit once the session is cleared
        } finally {
            // Put back in finally, so other tests run with the usual security manager even if the
            // click throws something else.
            System.setSecurityManager(sm);
        }
        // The defaults -1 and "x" differ from the expected values, so these pass only if logout
        // wrote 0 and an empty password, not if the keys are merely absent.
        assertEquals(0, prefs(actividad).getInt("IdContacto", -1));
        assertEquals("", prefs(actividad).getString("Password", "x"));
        DbHelper db = new DbHelper(actividad);
        // Logout also empties the locally cached profile and conversations.
        assertEquals(0, db.DameTabla(Perfil.class, "", "").size());
        assertEquals(0, db.DameTabla(Conversacion.class, "", "").size());
    }
}
