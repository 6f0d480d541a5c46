/*
 * Drives the agenda screens end to end under Robolectric. Each test starts MainActivity, either
 * directly with arrancaApp or through the login screen with entra, then opens fragments and
 * dialogs and clicks their views. It checks both the rows drawn on screen and the JSON rows left
 * in servidor's tables. Several tests change the static Config flags and the fair dates, and
 * restaura puts them back after every test so that one test's setup does not carry into the next.
 * The helpers call espera after each click or transaction before anything is read.
 */
package es.rentador.advancedfactories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;

import es.rentador.advancedfactories.model.Cita;
import es.rentador.advancedfactories.model.DbHelper;
import es.rentador.advancedfactories.model.Evento;
import es.rentador.advancedfactories.model.networking.MatchMakingCheck;
import es.rentador.advancedfactories.networking.LoginActivity;

/** My agenda, the activities agenda and the appointments (AGENDA_EXPOSITORES mode) of ana@eventos.example. */
public class AgendaTest extends ConServidor {

    /** The app built with the meeting check: the flag counts when the database is made. */
    public static class AppConCheckCitas extends MiApp {
        @Override
        public void onCreate() {
            // The flag is set before super.onCreate so it is already true while MiApp starts up;
            // restaura clears it again after the test.
            Config.TIENE_NETWORKING_CHECK_CITAS = true;
            super.onCreate();
        }
    }

    /**
     * JUnit builds a new instance for each test, so these fields hold the configured dates from
     * before that test, which restaura writes back after feriaElAnoQueViene or a test has changed
     * them.
     */
    private final Date inicio = Config.FECHA_EVENTO, fin = Config.FECHA_EVENTO_FIN;

    @After
    public void restaura() {
        // The chained assignment sets both flags to false. Profile id 0 is the value
        // NovedadesFragment treats as having no networking login.
        Config.AGENDA_EXPOSITORES = Config.TIENE_NETWORKING_CHECK_CITAS = false;
        Config.FECHA_EVENTO = inicio;
        Config.FECHA_EVENTO_FIN = fin;
        Config.ID_PERFIL_NETWORKING = 0;
    }

    /** Ana logs in on the login screen; the app then starts with the appointments as "Mi agenda". */
    private MainActivity entra() {
        return entra("ana@eventos.example", "secreta");
    }

    private MainActivity entra(String email, String clave) {
        // The mode is switched on before the login screen is built, so the login and the app
        // launched after it both run with it; restaura switches it off.
        Config.AGENDA_EXPOSITORES = true;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_email)).setText(email);
        ((EditText) login.findViewById(R.id.login_password)).setText(clave);
        login.findViewById(R.id.login_button).performClick();
        espera();
        // The menu options are built again after the login and the flag change, so the options
        // that eligeOpcion later looks up are the ones for this mode.
        Config.cargaOpcionesMenu(login.getApplication());
        return arrancaApp();
    }

    /** The fair a year ahead, so that its hours are not past. */
    private static void feriaElAnoQueViene() {
        // The deprecated Date constructor counts years from 1900 and months from 0. For a current
        // year Y, anio is Y - 1899, which the constructor reads as year Y + 1. Month 1 is
        // therefore the second month of that year.
        int anio = Calendar.getInstance().get(Calendar.YEAR) - 1899;
        Config.FECHA_EVENTO = new Date(anio, 1, 13, 9, 30, 0);
        Config.FECHA_EVENTO_FIN = new Date(anio, 1, 15, 18, 30, 0);
    }

    private static void abre(MainActivity a, Fragment f, String tag) {
        // The fragment is added on top of the container and pushed to the back stack under its
        // tag, so findFragmentById(R.id.container) returns it and onBackPressed goes back to the
        // screen before it.
        a.getSupportFragmentManager().beginTransaction().add(R.id.container, f, tag).addToBackStack(tag).commit();
        espera();
    }

    private static void pulsa(Dialog d, int id) {
        d.findViewById(id).performClick();
        espera();
    }

    private static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Asks the open exhibitor card for an appointment on the first day at the given hour. */
    private static Dialog pide(MainActivity a, int hora, String notas) {
        // On the exhibitor card, the agenda checkbox opens the request dialog, which is then taken
        // as the latest dialog shown. hora is a position in its hour spinner, not a clock hour.
        a.findViewById(R.id.chkExpositorFichaAgendado).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((Spinner) d.findViewById(R.id.spnDialogoAgendaHora)).setSelection(hora);
        ((EditText) d.findViewById(R.id.txtDialogoAgendaNotas)).setText(notas);
        pulsa(d, R.id.btnDialogoAgendaAceptar);
        return d;
    }

    /** The row of an appointment on the page of its day. */
    private static View cita(MainActivity a, int dia, int idCita) {
        ViewPager pager = a.findViewById(R.id.pagerAgendaConExpositores);
        // The pager is moved to the day's page and espera runs so the page fragment and its list
        // exist before instantiateItem hands that page's fragment back.
        pager.setCurrentItem(dia);
        espera();
        ListView lv = ((Fragment) pager.getAdapter().instantiateItem(pager, dia)).getView().findViewById(R.id.lvAgendaExpositores);
        // Rows are built with the adapter's getView rather than taken from the list's children, so
        // an appointment further down the page is found even if it is not drawn.
        for (int i = 0; i < lv.getCount(); i++)
            if (((Cita) lv.getItemAtPosition(i)).IdCita == idCita)
                return lv.getAdapter().getView(i, null, lv);
        // When no row on that day has the id, the test fails with the id it was looking for.
        throw new AssertionError("no cita " + idCita);
    }

    private JsonObject ultima(String tabla) {
        // This returns the last element of the table's JSON array. Tests compare it before and
        // after an action to tell whether a new row was written.
        return servidor.tabla(tabla).get(servidor.tabla(tabla).size() - 1).getAsJsonObject();
    }

    @Test
    public void miAgendaMuestraLoGuardadoYSinNadaLaVistaVacia() {
        MainActivity a = arrancaApp();
        eligeOpcion(a, a.getString(R.string.opcion_mi_agenda));
        ListView lv = a.findViewById(R.id.lvMiAgenda);
        // With nothing saved yet, the list shows its empty view.
        assertEquals(View.VISIBLE, lv.getEmptyView().getVisibility());

        Evento evento = new DbHelper(a).DameTabla(Evento.class, " where idevent=302", "").get(0);
        abre(a, ConferenciaFragment.newInstance(evento), "conferencia");
        a.findViewById(R.id.chkFichaConferenciaAgendado).performClick();
        // Accepting the conference dialog stores the activity. The exhibitor visit that follows is
        // stored with the hour set to 16 on the time picker.
        pulsa(ShadowDialog.getLatestDialog(), R.id.btnDialogoAceptar);
        abre(a, ExpositorViewPagerFragment.newInstance(a, 103), "expositor");
        a.findViewById(R.id.chkExpositorFichaAgendado).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((TimePicker) d.findViewById(R.id.tpDialogoHora)).setCurrentHour(16);
        pulsa(d, R.id.btnDialogoAceptar);

        eligeOpcion(a, a.getString(R.string.opcion_mi_agenda));
        lv = a.findViewById(R.id.lvMiAgenda);
        assertEquals(View.GONE, lv.getEmptyView().getVisibility());
        // Both entries are listed: the conference first, then the exhibitor visit to exhibitor
        // 103.
        assertEquals(2, lv.getCount());
        assertEquals(evento.Nombre, texto(lv.getAdapter().getView(0, null, lv), R.id.lblMiAgendaTitulo));
        assertEquals("Sensores Pirineo S.L.", texto(lv.getAdapter().getView(1, null, lv), R.id.lblMiAgendaTitulo));
        // Clicking the second row (position 1) opens that exhibitor's card in the container.
        lv.performItemClick(null, 1, 1);
        espera();
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ExpositorViewPagerFragment);

        // an entry whose activity is no longer in the local table is still drawn, as a conference
        new DbHelper(a).open().execSQL("delete from evento where idevent=302");
        eligeOpcion(a, a.getString(R.string.opcion_mi_agenda));
        lv = a.findViewById(R.id.lvMiAgenda);
        // The orphaned entry still produces a row, but with an empty title, because the activity's
        // name was only in the deleted row.
        assertEquals("", texto(lv.getAdapter().getView(0, null, lv), R.id.lblMiAgendaTitulo));
    }

    @Test
    public void laAgendaDeActividadesBuscaYAbreElPlanoEnSuLugar() {
        MainActivity a = arrancaApp();
        abre(a, new AgendaFragment(), "agenda");
        assertEquals(2, ((ListView) a.findViewById(R.id.lvAgenda)).getCount());
        ((SearchView) shadowOf(a).getOptionsMenu().findItem(R.id.agenda_action_search).getActionView()).setQuery("premios", false);
        ListView lv = a.findViewById(R.id.lvAgenda);
        // The query "premios" narrows the two activities to the one whose title contains it.
        assertEquals(1, lv.getCount());
        assertEquals("Entrega de premios a la innovación", texto(lv.getAdapter().getView(0, null, lv), R.id.lblAgendaTitulo));
        lv.performItemClick(null, 0, 0);
        espera();
        // Clicking the activity opens the map, tagged "planoactividad".
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("planoactividad") instanceof PlanoFragment);
    }

    @Test
    public void pedirCitaAUnExpositorLaGuardaEnElServidorYSaleEnLasCitas() {
        // The fair is moved a year ahead so that spinner hours are not in the past. The test that
        // omits this gets the fecha_menor_ahora toast instead.
        feriaElAnoQueViene();
        MainActivity a = entra();
        abre(a, ExpositorViewPagerFragment.newInstance(a, 102), "expositor");
        Dialog d = pide(a, 2, "Corte por láser de chapa");
        // The text of the chosen hour is kept so it can be found later as the start of the
        // appointment's time range.
        String hora = ((PideCitaAgendaDialog.ColorString) ((Spinner) d.findViewById(R.id.spnDialogoAgendaHora)).getSelectedItem()).texto;
        JsonObject pedida = ultima("Cita");
        // Numeric JsonElements print bare, while Notas is read with getAsString so its quotes are
        // dropped. The stored request is for account 102, from contact 901, in state 0.
        assertEquals("102 901 0 Corte por láser de chapa", pedida.get("IdCuentaDestino") + " " + pedida.get("IdContactoOrigen")
                + " " + pedida.get("Estado") + " " + pedida.get("Notas").getAsString());
        d = pide(a, 2, "Otra vez a la misma hora");
        // A second request at the same hour keeps the dialog open and shows the error toast. The
        // last Cita row is unchanged, so nothing new was stored.
        assertTrue(d.isShowing());
        assertEquals(a.getString(R.string.error_peticion_cita), ShadowToast.getTextOfLatestToast());
        assertEquals(pedida, ultima("Cita"));

        // After a data refresh, the request is looked up on the first day's page (0), with the
        // exhibitor's name, a range starting at the chosen hour, and the pending label.
        a.actualizaDatos();
        espera();
        eligeOpcion(a, a.getString(R.string.opcion_mi_agenda));
        View fila = cita(a, 0, pedida.get("IdCita").getAsInt());
        assertEquals("Metalurgia Moncayo S.A.", texto(fila, R.id.lblAgendaExpositoresNombreExpositor));
        assertTrue(texto(fila, R.id.lblAgendaExpositoresHorario).contains(hora + " - "));
        assertEquals(a.getString(R.string.pendiente), texto(fila, R.id.lblAgendaExpositoresEstado));
    }

    @Test
    public void conUnaClaveConSignosSePideYSeRechazaUnaCita() {
        JsonObject pablo = servidor.tabla("Participante").get(3).getAsJsonObject();
        // The password contains '&' and '+'. The row is restored in finally so it returns to its
        // former value even when an assertion fails.
        pablo.addProperty("Password", "cla&ve+904");
        try {
            feriaElAnoQueViene();
            MainActivity a = entra("pablo@eventos.example", "cla&ve+904");
            abre(a, ExpositorViewPagerFragment.newInstance(a, 102), "expositor");
            pide(a, 4, "Sensores para su línea de corte");
            assertEquals(a.getString(R.string.ok_peticion_cita), ShadowToast.getTextOfLatestToast());
            // The request is recorded with origin contact 904, the contact logged in here.
            assertEquals(904, ultima("Cita").get("IdContactoOrigen").getAsInt());

            // The original fair dates are restored before the agenda is opened. Appointment 1104
            // is then looked for on page 2.
            Config.FECHA_EVENTO = inicio;
            Config.FECHA_EVENTO_FIN = fin;
            eligeOpcion(a, a.getString(R.string.opcion_mi_agenda));
            cita(a, 2, 1104).findViewById(R.id.btnCitaAceptarRechazar).performClick();
            pulsa(ShadowDialog.getLatestDialog(), R.id.btnDialogoCambiaCitaAgendaRechazar);
            // After the rejection, the fourth Cita row has state 1. This differs from 0 for a new
            // request and 2 for an accepted one, as the other tests assert.
            assertEquals(1, servidor.tabla("Cita").get(3).getAsJsonObject().get("Estado").getAsInt());
        } finally {
            pablo.addProperty("Password", "clave904");
        }
    }

    @Test
    public void elDialogoDeCitaRechazaUnaHoraPasadaNotasCortasYUnaAgendaSinHoras() {
        MainActivity a = entra();
        int citas = servidor.tabla("Cita").size();
        abre(a, ExpositorViewPagerFragment.newInstance(a, 102), "expositor");
        // The fair keeps its configured dates, so spinner position 0 is an hour already past and
        // the dialog is rejected. cancel closes the dialog that is left open.
        pide(a, 0, "Corte por láser de chapa").cancel();
        assertEquals(a.getString(R.string.fecha_menor_ahora), ShadowToast.getTextOfLatestToast());
        feriaElAnoQueViene();
        // " corto " is 7 characters even with its spaces, below the 10 that the message names.
        pide(a, 0, " corto ").cancel();
        assertEquals(a.getString(R.string.introduzca_n_caracteres, 10), ShadowToast.getTextOfLatestToast());
        // Neither rejected attempt added a row to the Cita table.
        assertEquals(citas, servidor.tabla("Cita").size());

        // The first Agenda row is removed only for the refresh and then put back, so the app's
        // refreshed data lacks it while the table itself is whole again.
        JsonElement agenda = servidor.tabla("Agenda").remove(0);
        a.actualizaDatos();
        espera();
        servidor.tabla("Agenda").add(agenda);
        a.findViewById(R.id.chkExpositorFichaAgendado).performClick();
        espera();
        assertEquals(a.getString(R.string.error_configuracion_agenda), ShadowToast.getTextOfLatestToast());
        // With that agenda missing, the click shows error_configuracion_agenda and leaves no
        // request dialog showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aceptarUnaCitaPendienteCambiaSuEstadoYSeLlevaAlCalendario() {
        MainActivity a = entra();
        eligeOpcion(a, a.getString(R.string.opcion_mi_agenda));
        cita(a, 1, 1102).findViewById(R.id.btnCitaAceptarRechazar).performClick();
        pulsa(ShadowDialog.getLatestDialog(), R.id.btnDialogoCambiaCitaAgendaAceptar);
        // Accepting appointment 1102 sets the second Cita row to state 2, and the row then shows
        // the accepted label.
        assertEquals(2, servidor.tabla("Cita").get(1).getAsJsonObject().get("Estado").getAsInt());
        View fila = cita(a, 1, 1102);
        assertEquals(a.getString(R.string.aceptada), texto(fila, R.id.lblAgendaExpositoresEstado));

        // The calendar button starts an ACTION_INSERT intent whose title names the other contact.
        fila.findViewById(R.id.btnCitaAddGoogleCalendar).performClick();
        Intent calendario = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, calendario.getAction());
        assertEquals("Cita con Carmen Royo", calendario.getStringExtra("title"));
    }

    @Test
    @org.robolectric.annotation.Config(application = AppConCheckCitas.class)
    public void confirmarLaReunionDeUnaCitaAceptadaLaSubeYLaMuestra() {
        // A password with an ampersand travels encoded
        JsonObject ana = servidor.tabla("Participante").get(0).getAsJsonObject();
        ana.addProperty("Password", "se&creta");
        try {
            MainActivity a = entra("ana@eventos.example", "se&creta");
            eligeOpcion(a, a.getString(R.string.opcion_mi_agenda));
            // With the meeting check enabled, the button on an accepted appointment opens a popup
            // menu. Its "enter code" item is fired through the shadow's listener.
            cita(a, 0, 1101).findViewById(R.id.btnCitaAceptarRechazar).performClick();
            PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.check_citas_introduce_codigo));
            Dialog d = ShadowDialog.getLatestDialog();
            ((EditText) d.findViewById(R.id.txtDialogoCheckCitaCodigo)).setText("AF24JAV2");
            pulsa(d, R.id.btnDialogoCheckCitaAceptar);
            JsonObject check = ultima("MatchMakingCheck");
            // The uploaded check links contact 901, appointment 1101 and the other party 902.
            assertEquals("901 1101 902", check.get("IdContacto").getAsInt() + " " + check.get("IdCita").getAsInt() + " "
                    + check.get("IdContactoCita").getAsInt());
            assertEquals(View.VISIBLE, cita(a, 0, 1101).findViewById(R.id.llAgendaExpositoresConfirmacion).getVisibility());
        } finally {
            ana.addProperty("Password", "secreta");
        }
    }

    /** A check whose date is not set yet is written without it, as any unset field, rather than failing. */
    @Test
    public void unaComprobacionSinFechaSePasaAJsonSinElla() throws Exception {
        MatchMakingCheck check = new MatchMakingCheck();
        check.IdCita = 1101;
        JSONObject json = new DbHelper(RuntimeEnvironment.getApplication()).tablaToJson(check);
        assertEquals(1101, json.getInt("IdCita"));
        // The JSON carries IdCita as 1101 and has no Fecha key at all.
        assertFalse(json.has("Fecha"));
    }
}
