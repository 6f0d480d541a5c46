/*
 * Robolectric tests of the floor plan screen. PlanoView is built from the synced Modulo and
 * ElementoDibujo tables; the tests cover sector colouring, tapping stands to reach exhibitor
 * pages, the plan opened from a conference, a turned stand, PlanoView built outside the screen and
 * the plan shown as an image. Drawing is checked by rendering the view onto a plain Canvas and
 * reading the ShadowCanvas history. Each stand draws two rectangles, fill then border, so stand
 * i's fill is drawn rectangle 2*i. Touches are built as MotionEvents in screen pixels, turning
 * plan units into pixels with the starting zoom, after which the main looper is advanced.
 */
package es.rentador.advancedfactories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCanvas;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import es.rentador.advancedfactories.model.DbHelper;
import es.rentador.advancedfactories.model.Evento;

/** The floor plan: PlanoView over the synced modules and drawing elements, stand to exhibitor, the plan at a place, the image mode. */
public class PlanoTest extends ConServidor {

    @After
    public void restaura() {
        // These Config flags are static and would otherwise carry into the next test.
        Config.PLANO_IMAGEN = false;
        Config.TIENE_BOTON_PLANO_CONFERENCIAS = false;
        Config.TIENE_FILTRO_SECTOR_EXPOSITORES = false;
    }

    @Test
    public void elPlanoDibujaLosModulosDelServidorDentroDelPabellon() {
        MainActivity actividad = arrancaApp();
        eligeOpcion(actividad, actividad.getString(R.string.opcion_plano));
        PlanoView plano = plano(actividad).planoView;
        assertEquals("Plano", actividad.getSupportActionBar().getTitle());

        List<String> nombres = new ArrayList<>();
        for (JsonElement m : servidor.tabla("Modulo")) nombres.add(m.getAsJsonObject().get("Nombre").getAsString());
        // One module per server Modulo row, whose names are checked one by one below.
        assertEquals(nombres.size(), plano.modulos.size());
        ShadowCanvas lienzo = dibuja(plano);
        // two rectangles a stand (fill and border), then the hall, the first drawing element
        RectF pabellon = lienzo.getDrawnRect(2 * nombres.size()).rect;
        for (int i = 0; i < plano.modulos.size(); i++) {
            assertTrue(nombres.contains(plano.modulos.get(i).Nombre));
            // Each stand's fill rectangle must lie wholly inside the hall rectangle.
            assertTrue(plano.modulos.get(i).Nombre, pabellon.contains(lienzo.getDrawnRect(2 * i).rect));
        }
        assertEquals(servidor.tabla("ElementoDibujo").size(), plano.elementosDibujo.size());
        // The line history holds exactly one entry.
        assertEquals(1, lienzo.getLinePaintHistoryCount());
    }

    @Test
    public void desdeElMenuElSectorElegidoEnLaBarraColoreaSoloSusStands() {
        Config.TIENE_FILTRO_SECTOR_EXPOSITORES = true;
        MainActivity actividad = arrancaApp();
        eligeOpcion(actividad, actividad.getString(R.string.opcion_plano));
        Spinner sectores = listaDeLaBarra(actividad);
        assertEquals(actividad.getString(R.string.todos), sectores.getItemAtPosition(0));
        // Entry 0 is "all", followed by one entry per server Sector row.
        assertEquals(servidor.tabla("Sector").size() + 1, sectores.getCount());
        int i = 1;
        while (!"Robótica y automatización".equals(sectores.getItemAtPosition(i))) i++;
        sectores.setSelection(i);
        espera();

        // sector 1: A1 by its products and B1 by its sector list, in the green of several stands
        PlanoView plano = plano(actividad).planoView;
        ShadowCanvas lienzo = dibuja(plano);
        for (int m = 0; m < plano.modulos.size(); m++) {
            String nombre = plano.modulos.get(m).Nombre;
            // 0xff00ff00 is opaque green. Only A1 and B1 may have it, and the message names the
            // stand that fails.
            assertEquals(nombre, nombre.equals("A1") || nombre.equals("B1"), lienzo.getDrawnRect(2 * m).paint.getColor() == 0xff00ff00);
        }
    }

    @Test
    public void unStandConUnExpositorLoOfreceYSuBotonAbreSuPagina() {
        MainActivity actividad = arrancaApp();
        eligeOpcion(actividad, actividad.getString(R.string.opcion_plano));
        PlanoFragment fragmento = plano(actividad);
        View boton = fragmento.getView().findViewById(R.id.btnPlanoExpo);

        // the plan dragged first: the stand is tapped where it now shows
        arrastra(fragmento.planoView, 40, 30);
        toca(fragmento.planoView, "A1", 40, 30);
        assertEquals(View.VISIBLE, boton.getVisibility());
        assertEquals("Robótica Ebro S.L.", ((Button) boton).getText().toString());
        boton.performClick();
        espera();
        // The exhibitor button opens the web view destination at the plan exhibitor URL plus the
        // exhibitor id, 101.
        assertEquals(Config.URL_EXPOSITORES_PLANO + "101", paginaAbierta(actividad));
    }

    @Test
    public void unStandConVariosExpositoresLosDaAElegirYUnoSinNingunoNada() {
        JsonObject expo = null;
        for (JsonElement e : servidor.tabla("Expositor"))
            if (e.getAsJsonObject().get("IdExpositor").getAsInt() == 104) expo = e.getAsJsonObject();
        // the organiser moves exhibitor 104 to B1, beside 103: a changed row, which the incremental sync brings
        expo.addProperty("Stand", "B1");
        // The modification date in the "/Date(milliseconds)/" form, set to now, so the row counts
        // as changed.
        expo.addProperty("FechaModificacion", "/Date(" + System.currentTimeMillis() + ")/");
        MainActivity actividad = arrancaApp();
        // The server row is put back after startup, so B1 in the plan can only come from the copy
        // synced at startup.
        expo.addProperty("Stand", "B2");
        eligeOpcion(actividad, actividad.getString(R.string.opcion_plano));
        PlanoFragment fragmento = plano(actividad);
        Spinner lista = fragmento.getView().findViewById(R.id.spnPlanoExpositores);

        toca(fragmento.planoView, "B1", 0, 0);
        assertEquals(View.VISIBLE, lista.getVisibility());
        assertEquals(View.GONE, fragmento.getView().findViewById(R.id.btnPlanoExpo).getVisibility());
        // Three entries: the "select exhibitor" prompt followed by the two exhibitors now at B1.
        assertEquals(3, lista.getCount());
        assertEquals(actividad.getString(R.string.seleccione_expositor), lista.getItemAtPosition(0));

        toca(fragmento.planoView, "C2", 0, 0);
        // A stand with no exhibitor hides the list again.
        assertEquals(View.GONE, lista.getVisibility());

        toca(fragmento.planoView, "B1", 0, 0);
        // The two exhibitors may come in either order, so exhibitor 104's row is found by its
        // label.
        int i = lista.getItemAtPosition(1).equals("Impresión 3D Delta") ? 1 : 2;
        lista.setSelection(i);
        espera();
        assertEquals(Config.URL_EXPOSITORES_PLANO + "104", paginaAbierta(actividad));
    }

    @Test
    public void elPlanoEnLaUbicacionDeUnaConferenciaMarcaEseStand() {
        Config.TIENE_BOTON_PLANO_CONFERENCIAS = true;
        MainActivity actividad = arrancaApp();
        DbHelper db = new DbHelper(actividad);
        db.open();
        Evento conferencia = db.DameTabla(Evento.class, " where IdEvent=302", "").get(0);
        // The conference card is pushed onto the back stack, so that back returns to it from the
        // plan.
        actividad.getSupportFragmentManager().beginTransaction()
                .add(R.id.container, ConferenciaFragment.newInstance(conferencia), "fichaconferencia").addToBackStack("fichaconferencia").commit();
        espera();
        shadowOf(actividad).clickMenuItem(R.id.FichaConferenciaPlano);
        espera();

        PlanoView plano = plano(actividad).planoView;
        ShadowCanvas lienzo = dibuja(plano);
        int buscado = actividad.getColor(R.color.stand_buscado);
        for (int i = 0; i < plano.modulos.size(); i++)
            assertEquals(plano.modulos.get(i).Nombre, plano.modulos.get(i).Nombre.equals("Sala 1"),
                    lienzo.getDrawnRect(2 * i).paint.getColor() == buscado);
        // The container's parent is the DrawerLayout whose side menu is checked.
        DrawerLayout cajon = (DrawerLayout) actividad.findViewById(R.id.container).getParent();
        // While the plan is shown for a conference, the side menu is locked closed.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, cajon.getDrawerLockMode(GravityCompat.START));
        // back on the conference card, the side menu is there again
        actividad.onBackPressed();
        espera();
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, cajon.getDrawerLockMode(GravityCompat.START));
    }

    @Test
    public void unStandGiradoSeEligeDondeSeVe() {
        MainActivity actividad = arrancaApp();
        // the organiser's plan has A1 turned a quarter turn
        new DbHelper(actividad).open().execSQL("update modulo set angulo=90 where nombre='A1'");
        eligeOpcion(actividad, actividad.getString(R.string.opcion_plano));
        PlanoFragment fragmento = plano(actividad);
        arrastra(fragmento.planoView, 40, 30);

        // turned clockwise about its top-left corner, its middle is left of that corner
        RectF r = rectangulo(fragmento.planoView, "A1");
        // Turning (x, y) a quarter turn clockwise with y pointing down maps it to (-y, x).
        // Example: left 100, top 200, width 40, height 20 gives a middle 20 right and 10 down of
        // the corner. After the turn that is 10 left and 20 down, the point (90, 220), which
        // equals (left - height/2, top + width/2).
        pulsa(fragmento.planoView, r.left - r.height() / 2, r.top + r.width() / 2, 40, 30);
        assertEquals("Robótica Ebro S.L.", ((Button) fragmento.getView().findViewById(R.id.btnPlanoExpo)).getText().toString());
    }

    @Test
    public void unPlanoHechoConUnaListaDeStandsODesdeUnLayoutSeArrastraYSeDibuja() {
        MainActivity actividad = arrancaApp();
        eligeOpcion(actividad, actividad.getString(R.string.opcion_plano));
        PlanoView general = plano(actividad).planoView;

        // A plan built with a list of stand names draws only those stands in green.
        PlanoView conLista = new PlanoView(actividad, general.modulos, general.elementosDibujo, Arrays.asList("A1"));
        arrastra(conLista, 40, 30);
        ShadowCanvas lienzo = dibuja(conLista);
        for (int i = 0; i < conLista.modulos.size(); i++)
            assertEquals(conLista.modulos.get(i).Nombre.equals("A1"), lienzo.getDrawnRect(2 * i).paint.getColor() == 0xff00ff00);

        // A plan built from an empty attribute set, as from a layout, with modules assigned
        // afterwards. The test has no assertion, so dragging and drawing it only have to complete
        // without throwing.
        PlanoView deLayout = new PlanoView(actividad, Robolectric.buildAttributeSet().build());
        arrastra(deLayout, 40, 30);
        deLayout.modulos = general.modulos;
        dibuja(deLayout);
    }

    @Test
    public void enModoImagenElMenuMuestraLaImagenDelPlano() throws Exception {
        Config.PLANO_IMAGEN = true;
        MainActivity actividad = arrancaApp();
        eligeOpcion(actividad, actividad.getString(R.string.opcion_plano));
        Fragment f = actividad.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(f instanceof PlanoImagenFragment);
        ImageView imagen = f.getView().findViewById(R.id.imgPlanoCustom);
        // the layout's own image first, the "no image" icon while it downloads, then the plan of the app's URL
        for (int i = 0; i < 100 && shadowOf(((BitmapDrawable) imagen.getDrawable()).getBitmap()).getCreatedFromStream() == null; i++) {
            Thread.sleep(50);
            espera();
        }
        // 48 pixels is the width of the image the test server serves for the plan.
        assertEquals(48, ((BitmapDrawable) imagen.getDrawable()).getBitmap().getWidth());
    }

    private static PlanoFragment plano(MainActivity actividad) {
        return (PlanoFragment) actividad.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The list that the action bar shows in list navigation mode. */
    private static Spinner listaDeLaBarra(MainActivity actividad) {
        ViewGroup barra = actividad.findViewById(androidx.appcompat.R.id.action_bar);
        for (int i = 0; i < barra.getChildCount(); i++)
            if (barra.getChildAt(i) instanceof Spinner && barra.getChildAt(i).isShown()) return (Spinner) barra.getChildAt(i);
        throw new AssertionError("no list in the action bar");
    }

    private static ShadowCanvas dibuja(PlanoView plano) {
        Canvas lienzo = new Canvas();
        // Drawing onto a Canvas with no bitmap still records each draw call in its shadow.
        plano.draw(lienzo);
        return shadowOf(lienzo);
    }

    /** Drags the plan with one finger. */
    private static void arrastra(PlanoView plano, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        plano.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Four moves at quarter steps 20 ms apart. For dx = 40 the x values are 110, 120, 130 and
        // 140.
        for (int i = 1; i <= 4; i++)
            plano.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 100 + dx * i / 4, 100 + dy * i / 4, 0));
        plano.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
        // Runs the callbacks the gesture posted, up to 500 ms ahead, before the caller checks or
        // draws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Taps the stand where the plan shows it at its starting zoom, moved by (dx, dy); the plan looks for it when it is drawn next. */
    private static void toca(PlanoView plano, String stand, float dx, float dy) {
        RectF r = rectangulo(plano, stand);
        pulsa(plano, r.centerX(), r.centerY(), dx, dy);
    }

    /** The stand's rectangle as drawn, in plan units (before the zoom and any turn). */
    private static RectF rectangulo(PlanoView plano, String stand) {
        int i = 0;
        while (!plano.modulos.get(i).Nombre.equals(stand)) i++;
        // Fill rectangle 2*i, as drawn with the plan's current state.
        return dibuja(plano).getDrawnRect(2 * i).rect;
    }

    /** Taps the point (px, py) of the plan, shown at its starting zoom and moved by (dx, dy). */
    private static void pulsa(PlanoView plano, float px, float py, float dx, float dy) {
        // Starting zoom: the height from RentadorUtil.dameAlto over 12000. Example: 1200 gives
        // 0.1, so plan point (500, 300) is tapped at (50 + dx, 30 + dy).
        float zoom = RentadorUtil.dameAlto(plano.getContext()) / 12000.0f;
        long t = SystemClock.uptimeMillis();
        float x = px * zoom + dx, y = py * zoom + dy;
        plano.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up at the same point 50 ms apart, so it reads as a tap and not a drag.
        plano.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The tapped stand is resolved on the next draw; without this draw the button and list
        // would not update.
        dibuja(plano);
    }

    /** The URL of the page the graph's web view destination shows. */
    private static String paginaAbierta(MainActivity actividad) {
        NavHostFragment navhost = (NavHostFragment) actividad.getSupportFragmentManager().findFragmentByTag("navhost");
        // Fails unless navigation reached the plan's web view destination.
        assertEquals(R.id.navigation_webViewFragmentPlano, navhost.getNavController().getCurrentDestination().getId());
        WebView web = navhost.getChildFragmentManager().getPrimaryNavigationFragment().getView().findViewById(R.id.webView);
        // The last URL loaded into that destination's WebView, as the shadow recorded it.
        return shadowOf(web).getLastLoadedUrl();
    }
}
