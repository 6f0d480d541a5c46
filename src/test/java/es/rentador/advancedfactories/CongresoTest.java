/*
 * Drives the congress and speaker screens of MainActivity end to end against the events server
 * that ConServidor starts. It checks what each screen lists and what it sends back. Each test
 * opens the app, picks a side-menu entry, and reads ViewPager tabs, list rows and detail fragments
 * through helpers that tap a view and then call espera(), so sync and AsyncTask work finish before
 * any assertion. Some tests change static Config flags, the default time zone or the event dates;
 * restaura() undoes that after each test. Results are also checked as rows in the app's SQLite
 * database and in the server's stored tables.
 */
package es.rentador.advancedfactories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import es.rentador.advancedfactories.kotlin.ui.home.CongresoRecyclerViewAdapter;
import es.rentador.advancedfactories.model.DbHelper;
import es.rentador.advancedfactories.model.Evento;

/** El congreso: clasificaciones, pestanas por dia, tipo o en curso, busqueda, fichas de conferencia y de ponente. */
public class CongresoTest extends ConServidor {
    /**
     * Conference names exactly as the server serves them, compared with the text of list rows.
     */
    private static final String INAUGURACION = "Inauguración: la fábrica conectada", ROBOTS = "Robots colaborativos en planta",
            GEMELOS = "Gemelos digitales en la pyme";
    /**
     * Null at the start of every test, since JUnit builds a new instance per test. It is set by
     * arrancaApp in the test body or lazily by abreClasificacion.
     */
    private MainActivity actividad;
    /**
     * Set only by abreClasificacion, so any helper that uses it needs that call first.
     */
    private ViewPager pager;

    /**
     * Read when the instance is built, before a test body changes them, so restaura can put back
     * the real values.
     */
    private final TimeZone zona = TimeZone.getDefault();
    private final Date inicio = Config.FECHA_EVENTO, fin = Config.FECHA_EVENTO_FIN;

    /**
     * Config fields are static and outlive the test, so a flag left on here would change every
     * later test in the same run.
     */
    @After
    public void restaura() {
        Config.TIENE_FILTRO_CONFERENCIAS = false;
        Config.TIENE_BOTON_PLANO_CONFERENCIAS = false;
        TimeZone.setDefault(zona);
        Config.FECHA_EVENTO = inicio;
        Config.FECHA_EVENTO_FIN = fin;
    }

    /**
     * Opens the app's database through DbHelper on every call, so tests can read or update rows
     * behind the screens.
     */
    private SQLiteDatabase bd() {
        return new DbHelper(actividad).open();
    }

    /**
     * Counts the rows of that table for one event. For example, filas("miagenda", 302) goes from 0
     * to 1 once conference 302 is saved to the agenda.
     */
    private long filas(String tabla, int idEvento) {
        return DatabaseUtils.queryNumEntries(bd(), tabla, "idevent=?", new String[]{String.valueOf(idEvento)});
    }

    /**
     * Builds each row with the adapter's getView and a null convertView, so every row is read, not
     * only those laid out on screen.
     */
    private static List<String> textos(ListView lv, int id) {
        List<String> t = new ArrayList<String>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            t.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString());
        return t;
    }

    private static List<String> nombres(ListView conferencias) {
        return textos(conferencias, R.id.lblConferenciaNombre);
    }

    /** La lista de la pestana que se ve. */
    private ListView pestana() {
        // The pager's pages are child fragments of the container fragment; the one with a visible
        // menu is taken as the page on screen.
        for (Fragment f : actividad.getSupportFragmentManager().findFragmentById(R.id.container).getChildFragmentManager().getFragments())
            if (f.isMenuVisible()) return f.getView().findViewById(R.id.lvConferencias);
        throw new AssertionError("sin pestana");
    }

    private void pulsa(ListView lv, int fila) {
        // The position is passed as both position and id; there is no row view.
        lv.performItemClick(null, fila, fila);
        espera();
    }

    private void pulsaMenu(int id) {
        // Fires the option item through Robolectric's recorded options menu, as a tap would, and
        // lets the resulting work finish.
        shadowOf(actividad).getOptionsMenu().performIdentifierAction(id, 0);
        espera();
    }

    private SearchView buscador(int id) {
        // setQuery with submit false filters as the text changes, without a submit.
        return (SearchView) shadowOf(actividad).getOptionsMenu().findItem(id).getActionView();
    }

    /** Abre Congreso desde el menu lateral y elige la clasificacion de esa fila. */
    private void abreClasificacion(int fila) {
        // Reuses an activity that a test already started, for example to edit the database before
        // opening the screen.
        if (actividad == null) actividad = arrancaApp();
        eligeOpcion(actividad, actividad.getString(R.string.opcion_congreso));
        // Selector rows follow the order that the first test asserts: row 0 is "Todas las
        // sesiones" and row 2 is "Industria 4.0".
        pulsa((ListView) actividad.findViewById(R.id.lvSelectorConferencias), fila);
        pager = actividad.findViewById(R.id.pagerConferencias);
    }

    /** Abre la ficha de la conferencia de esa fila y pestana. */
    private View abreFicha(int pagina, int fila) {
        // espera after changing page lets the new page's fragment be created before pestana looks
        // for it.
        pager.setCurrentItem(pagina);
        espera();
        pulsa(pestana(), fila);
        // The conference detail is added under the tag "fichaconferencia".
        return actividad.getSupportFragmentManager().findFragmentByTag("fichaconferencia").getView();
    }

    /** Dos campos de la ultima fila que guarda el servidor en esa tabla. */
    private static String ultima(String tabla, String campo1, String campo2) {
        // The newest row is the last element. On an empty table size()-1 is -1 and the get throws.
        // Two fields are joined with a space, for example "301 4".
        JsonArray filas = servidor.tabla(tabla);
        JsonObject fila = filas.get(filas.size() - 1).getAsJsonObject();
        return fila.get(campo1).getAsString() + " " + fila.get(campo2).getAsString();
    }

    @Test
    public void elSelectorAbrePestanasPorDiaConSusConferencias() {
        actividad = arrancaApp();
        eligeOpcion(actividad, actividad.getString(R.string.opcion_congreso));
        assertEquals(Arrays.asList("Todas las sesiones", "Ciberseguridad", "Industria 4.0", "Robótica"),
                textos((ListView) actividad.findViewById(R.id.lvSelectorConferencias), R.id.lblSelectorConferencia));
        abreClasificacion(0);
        // One tab per day of the event.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("13 FEB", pager.getAdapter().getPageTitle(0).toString());
        assertEquals(Arrays.asList(INAUGURACION, ROBOTS), nombres(pestana()));
        // Tab 1 holds the second day's only conference.
        pager.setCurrentItem(1);
        espera();
        assertEquals(Arrays.asList(GEMELOS), nombres(pestana()));
    }

    @Test
    public void unCongresoQueCruzaElCambioDeHoraTieneUnaPestanaPorDia() {
        // Tab days are counted in the default zone, so the zone is fixed before the activity is
        // built.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Madrid"));
        // del sabado 26 al lunes 28 de octubre de 2024: la madrugada del 27 se retrasa la hora
        Config.FECHA_EVENTO = new Date(124, 9, 26, 0, 0, 0);
        // The deprecated Date constructor offsets the year by 1900 and counts months from 0. An
        // end at midnight of the following day adds no fourth tab.
        Config.FECHA_EVENTO_FIN = new Date(124, 9, 29, 0, 0, 0);
        abreClasificacion(0);
        List<String> titulos = new ArrayList<String>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) titulos.add(pager.getAdapter().getPageTitle(i).toString());
        assertEquals(Arrays.asList("26 OCT", "27 OCT", "28 OCT"), titulos);
    }

    @Test
    public void laClasificacionFiltraLasPestanasPorTipoYEnCurso() {
        Config.TIENE_FILTRO_CONFERENCIAS = true;
        // Row 2 classification: the first day tab holds one conference.
        abreClasificacion(2);
        assertEquals(Arrays.asList(INAUGURACION), nombres(pestana()));
        // Each press toggles the tabs between grouping by type (title "CONFERENCIA") and grouping
        // by day (title "13 FEB").
        pulsaMenu(R.id.conferencias_vp_tipo);
        assertEquals("CONFERENCIA", pager.getAdapter().getPageTitle(0).toString());
        assertEquals(Arrays.asList(INAUGURACION, GEMELOS), nombres(pestana()));
        pulsaMenu(R.id.conferencias_vp_tipo);
        assertEquals("13 FEB", pager.getAdapter().getPageTitle(0).toString());

        // Config.GMT_OFFSET is added so that "now" is on the same base as the times the app
        // stores. The window for event 303 runs from 600000 ms (10 minutes) before to 3000000 ms
        // (50 minutes) after.
        long ahora = System.currentTimeMillis() + Config.GMT_OFFSET;
        bd().execSQL("update evento set fechainicio=?, fechafin=? where idevent=?", new Object[]{ahora - 600000, ahora + 3000000, 303});
        // The in-progress button leaves one tab with only the conference running now.
        actividad.findViewById(R.id.pager_conferencias_en_curso).performClick();
        espera();
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(Arrays.asList(GEMELOS), nombres(pestana()));
    }

    @Test
    public void laBusquedaEstrechaLaLista() {
        abreClasificacion(0);
        buscador(R.id.conferencias_action_search).setQuery("cobots", false);
        assertEquals(Arrays.asList(ROBOTS), nombres(pestana()));
        // An empty query brings back both rows of the first tab.
        buscador(R.id.conferencias_action_search).setQuery("", false);
        assertEquals(2, pestana().getCount());
    }

    @Test
    public void laFichaMuestraSusPonentesYSeGuardaEnMiAgendaYElCalendario() {
        abreClasificacion(0);
        // Page 0, row 1 is ROBOTS, which is event 302 in the agenda checks below.
        View v = abreFicha(0, 1);
        ListView ponentes = v.findViewById(R.id.lvPonentes);
        assertEquals(Arrays.asList("Marcos Ibáñez Soler", "Elena Vidal Ruiz"), textos(ponentes, R.id.lblPonenteNombre));
        // Cerrado el plazo de valoracion se ve la media; sin comentarios no se ofrece enviarlos
        assertEquals(4.4f, ((RatingBar) v.findViewById(R.id.rtbConferencia)).getRating(), 0.001f);
        assertFalse(shadowOf(actividad).getOptionsMenu().findItem(R.id.FichaConferenciaComentario).isVisible());

        CheckBox agendado = v.findViewById(R.id.chkFichaConferenciaAgendado);
        // Tapping the checkbox opens a dialog instead of toggling it directly.
        agendado.performClick();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        ((CheckBox) dialogo.findViewById(R.id.chkDialogoAddCalendar)).setChecked(true);
        dialogo.findViewById(R.id.btnDialogoAceptar).performClick();
        assertTrue(agendado.isChecked());
        assertEquals(1, filas("miagenda", 302));
        // getNextStartedActivity consumes the recorded intent, so later checks see only newer
        // ones.
        Intent calendario = shadowOf(actividad).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, calendario.getAction());
        assertEquals(ROBOTS, calendario.getStringExtra(CalendarContract.Events.TITLE));
        // On a conference already saved, the dialog offers deletion, which clears the checkbox and
        // the row.
        agendado.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogoEliminar).performClick();
        assertFalse(agendado.isChecked());
        assertEquals(0, filas("miagenda", 302));

        Config.TIENE_BOTON_PLANO_CONFERENCIAS = true;
        // The menu is built before the flag changes, so it is rebuilt for the map item to appear.
        actividad.invalidateOptionsMenu();
        espera();
        pulsaMenu(R.id.FichaConferenciaPlano);
        assertTrue(actividad.getSupportFragmentManager().findFragmentByTag("planoconferencia") instanceof PlanoFragment);
    }

    /**
     * Sets the stars and then presses send, waiting for the upload to finish.
     */
    private void valora(View ficha, int estrellas) {
        ((RatingBar) ficha.findViewById(R.id.rtbConferencia)).setRating(estrellas);
        ficha.findViewById(R.id.btnEnviaValoracionConferencia).performClick();
        espera();
    }

    /**
     * Returns the same dialog, so a test can type again after a rejected text.
     */
    private Dialog comenta(Dialog dialogo, String texto) {
        ((EditText) dialogo.findViewById(R.id.txtEnviaComentario)).setText(texto);
        dialogo.findViewById(R.id.btnEnviaComentarioAceptar).performClick();
        espera();
        return dialogo;
    }

    @Test
    public void laValoracionYElComentarioLleganAlServidorYLosRechazadosNo() {
        // Started first so that the database exists for the update; abreClasificacion then reuses
        // this activity.
        actividad = arrancaApp();
        // 303 se deja valorar, pero el servidor no lo admite
        bd().execSQL("update evento set tienevaloracion=?, valoracioninicio=?, valoracionfin=? where idevent=?", new Object[]{1, 0, 4102358400000L, 303});
        abreClasificacion(0);
        View v = abreFicha(0, 0);
        // Opening a conference detail first shows an explanation dialog, which must be accepted
        // before rating.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogoExplicaConferenciasAceptar).performClick();
        valora(v, 4);
        // IdEvent and Valor of the newest server rating.
        assertEquals("301 4", ultima("ValoracionEvento", "IdEvent", "Valor"));
        assertEquals(actividad.getString(R.string.envio_correcto), ShadowToast.getTextOfLatestToast());

        pulsaMenu(R.id.FichaConferenciaComentario);
        // Count taken before the blank comment, to prove that nothing was sent.
        int comentarios = servidor.tabla("Comentario").size();
        // Blank text fails the minimum length of 10 characters: a toast is shown and the dialog
        // stays open.
        Dialog dialogo = comenta(ShadowDialog.getLatestDialog(), "   ");
        assertEquals(actividad.getString(R.string.introduzca_n_caracteres, 10), ShadowToast.getTextOfLatestToast());
        assertEquals(comentarios, servidor.tabla("Comentario").size());
        assertTrue(dialogo.isShowing());
        // The ampersand checks that the text reaches the server intact.
        comenta(dialogo, "Muy útil, gracias & enhorabuena");
        assertEquals("301 Muy útil, gracias & enhorabuena", ultima("Comentario", "IdRegistro", "Texto"));
        assertFalse(dialogo.isShowing());

        pulsaMenu(R.id.FichaConferenciaVotacion);
        assertTrue(actividad.getSupportFragmentManager().findFragmentByTag("votacion") instanceof WebViewFragment);

        // The first back leaves the voting web page and the second leaves the detail, returning to
        // the tabs.
        actividad.onBackPressed();
        actividad.onBackPressed();
        int valoraciones = servidor.tabla("ValoracionEvento").size();
        // Page 1, row 0 is event 303. The server refuses it, so neither the server nor the local
        // table gains a rating row.
        valora(abreFicha(1, 0), 3);
        assertEquals(actividad.getString(R.string.error_envio), ShadowToast.getTextOfLatestToast());
        assertEquals(valoraciones, servidor.tabla("ValoracionEvento").size());
        assertEquals(0, filas("valoracionevento", 303));
    }

    @Test
    public void laFichaDeUnPonenteListaSusConferencias() {
        actividad = arrancaApp();
        eligeOpcion(actividad, actividad.getString(R.string.opcion_ponentes));
        ListView lista = actividad.findViewById(R.id.lvPonentes);
        assertEquals(Arrays.asList("Lucía Ferrer Gil", "Marcos Ibáñez Soler", "Elena Vidal Ruiz"), textos(lista, R.id.lblPonenteNombre));
        // The search leaves one speaker out of three.
        buscador(R.id.ponentes_action_search).setQuery("gemelos", false);
        assertEquals(Arrays.asList("Elena Vidal Ruiz"), textos(lista, R.id.lblPonenteNombre));
        pulsa(lista, 0);
        // The speaker detail is added under the tag "fichaponente".
        View v = actividad.getSupportFragmentManager().findFragmentByTag("fichaponente").getView();
        assertEquals("https://twitter.com/elenavidal", ((TextView) v.findViewById(R.id.lblFichaPonenteTwitter)).getText().toString());
        assertEquals(Arrays.asList(ROBOTS, GEMELOS), nombres((ListView) v.findViewById(R.id.lvConferencias)));
        // La lista de la ficha no trae su busqueda ni cambia el titulo
        assertEquals(actividad.getString(R.string.opcion_ponentes), actividad.getSupportActionBar().getTitle().toString());
    }

    /**
     * Lo que hace el sistema al rehacer una pantalla (giro, proceso restaurado): una instancia nueva por el
     * constructor vacio, con los argumentos y el estado guardado de la anterior.
     */
    /** Recreates the activity, as a configuration change or a process restore does, and gives that screen's view. */
    private View rehace(String tag) {
        // The fragment is looked up again by tag because recreation builds a new activity and new
        // fragments from saved state.
        actividad = recrea();
        return actividad.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    @Test
    public void lasFichasDeConferenciaYDePonenteSeRehacenConSuContenido() {
        abreClasificacion(0);
        abreFicha(0, 1);
        View v = rehace("fichaconferencia");
        assertEquals(ROBOTS, ((TextView) v.findViewById(R.id.lblFichaConferenciaNombre)).getText().toString());
        ListView ponentes = v.findViewById(R.id.lvPonentes);
        assertEquals(Arrays.asList("Marcos Ibáñez Soler", "Elena Vidal Ruiz"), textos(ponentes, R.id.lblPonenteNombre));

        // Row 1 of the detail's speaker list opens that speaker's own detail.
        pulsa(ponentes, 1);
        v = rehace("fichaponente");
        assertEquals("Elena Vidal Ruiz", ((TextView) v.findViewById(R.id.lblFichaPonenteNombre)).getText().toString());
        assertEquals(Arrays.asList(ROBOTS, GEMELOS), nombres((ListView) v.findViewById(R.id.lvConferencias)));
    }

    /** Ejemplo de uso del adaptador Kotlin, al que la app aun no llama. */
    @Test
    public void elAdaptadorKotlinPintaNombreYHorario() {
        // Needs neither the server nor an activity: the Evento fields are set directly.
        Evento e = new Evento();
        e.Nombre = GEMELOS;
        // Times are formatted in the default zone, giving "10:30 / 11:30".
        e.FechaInicio = new Date(124, 1, 14, 10, 30);
        e.FechaFin = new Date(124, 1, 14, 11, 30);
        CongresoRecyclerViewAdapter adaptador = new CongresoRecyclerViewAdapter(Arrays.asList(e));
        // A FrameLayout stands as the parent for inflation; the view type is 0 and the bound
        // position is 0.
        RecyclerView.ViewHolder fila = adaptador.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adaptador.bindViewHolder((CongresoRecyclerViewAdapter.ViewHolder) fila, 0);
        assertEquals(GEMELOS, ((TextView) fila.itemView.findViewById(R.id.lblCardCongresoNombre)).getText().toString());
        assertEquals("10:30 / 11:30", ((TextView) fila.itemView.findViewById(R.id.lblCardCongresoHora)).getText().toString());
    }
}
