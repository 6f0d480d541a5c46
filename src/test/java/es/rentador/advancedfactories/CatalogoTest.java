/*
 * Exercises the exhibitor catalogue through the UI: lists reached from the side menu, search and
 * filter controls, the exhibitor card with its pager pages, and recreation of that card. Helpers
 * find the fragment on top with visible, read every row through the adapter with textos, and open
 * rows with abre. Tests change static Config flags before arrancaApp, and restauraConfig puts back
 * the values captured when the test instance was built.
 */
package es.rentador.advancedfactories;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import es.rentador.advancedfactories.model.DbHelper;
import es.rentador.advancedfactories.model.ProductoExpositor;
import es.rentador.advancedfactories.model.networking.Valores;

/** Exhibitors, their card and its pages, products, activities, the official agenda and news, against the stand-in's data. */
public class CatalogoTest extends ConServidor {
    /**
     * These fields hold the flag values from before each test, because JUnit builds a new instance
     * per test.
     */
    private final boolean filtroSector = Config.TIENE_FILTRO_SECTOR_EXPOSITORES, agendaExpositores = Config.AGENDA_EXPOSITORES,
            botonPlano = Config.TIENE_BOTON_PLANO_EXPO, tipoProducto = Config.TIENE_FILTRO_TIPO_PRODUCTO,
            noticiasOficial = Config.NOTICIAS_OFICIAL;

    @After
    public void restauraConfig() {
        Config.TIENE_FILTRO_SECTOR_EXPOSITORES = filtroSector;
        Config.AGENDA_EXPOSITORES = agendaExpositores;
        Config.TIENE_BOTON_PLANO_EXPO = botonPlano;
        Config.TIENE_FILTRO_TIPO_PRODUCTO = tipoProducto;
        Config.NOTICIAS_OFICIAL = noticiasOficial;
        // The profile id is reset to 0 because agendarGuardaLaCitaYConAgendaDeExpositoresPideCita
        // sets it to 901.
        Config.ID_PERFIL_NETWORKING = 0;
    }

    /** The screen on top: a destination of the graph, or else the last one added to the container. */
    private static Fragment visible(MainActivity a) {
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("navhost").getChildFragmentManager().getPrimaryNavigationFragment();
        // When the nav host has no primary fragment, or only the home one, the top screen is taken
        // from the container instead.
        return f == null || f instanceof InicioFragment ? a.getSupportFragmentManager().findFragmentById(R.id.container) : f;
    }

    private static ListView listado(MainActivity a, int opcion) {
        eligeOpcion(a, a.getString(opcion));
        // The products screen's list is found by view id; for every other option, the top fragment
        // is cast to ListFragment.
        return opcion == R.string.opcion_productos ? (ListView) a.findViewById(R.id.lvProductos) : ((ListFragment) visible(a)).getListView();
    }

    private static List<String> textos(ListView lv, int id) {
        List<String> textos = new ArrayList<String>();
        // Each row is built with getView, so rows that are not drawn are counted too.
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            textos.add(texto(lv.getAdapter().getView(i, null, lv), id));
        return textos;
    }

    private static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static View abre(ListView lv, int posicion) {
        // posicion is used both as a child index and as an adapter position, so it only matches
        // while the list's first visible row is position 0.
        View fila = lv.getChildAt(posicion);
        lv.performItemClick(fila, posicion, posicion);
        espera();
        return fila;
    }

    private static <T extends Fragment> T pagina(MainActivity a, int posicion, Class<T> clase) {
        ExpositorViewPagerFragment ficha = (ExpositorViewPagerFragment) visible(a);
        ((ViewPager) ficha.getView()).setCurrentItem(posicion);
        espera();
        // The card's pager hosts its pages as child fragments. The first one of the requested
        // class is returned.
        for (Fragment f : ficha.getChildFragmentManager().getFragments())
            if (clase.isInstance(f)) return clase.cast(f);
        throw new AssertionError(clase);
    }

    private static void pulsa(MainActivity a, int idMenu) {
        a.findViewById(idMenu).performClick();
        espera();
    }

    @Test
    public void cadaListadoMuestraLasFilasDelServidor() {
        MainActivity a = arrancaApp();
        ListView expositores = listado(a, R.string.opcion_expositores);
        assertEquals(asList("Robótica Ebro S.L.", "Metalurgia Moncayo S.A.", "Sensores Pirineo S.L.", "Impresión 3D Delta", "Ciberplanta Seguridad"),
                textos(expositores, R.id.lblExpositorRowNombre));
        // The third exhibitor has no logo, so its image is hidden and the initial letter "S" is
        // shown instead.
        View sinLogo = expositores.getAdapter().getView(2, null, expositores);
        assertEquals(View.GONE, sinLogo.findViewById(R.id.imgExpositorLogo).getVisibility());
        assertEquals("S", texto(sinLogo, R.id.lblLetraExpositor));
        assertEquals(asList("Demostración de cobots en vivo", "Taller de diseño para impresión 3D"),
                textos(listado(a, R.string.opcion_actividades), R.id.lblActividadTitulo));
        assertEquals(asList("Visita guiada a la exposición", "Entrega de premios a la innovación"),
                textos(listado(a, R.string.opcion_agenda), R.id.lblActividadTitulo));
        assertEquals(asList("Impresión 3D Delta", "Sensores Pirineo S.L.", "Robótica Ebro S.L."),
                textos(listado(a, R.string.opcion_noticias), R.id.lblNoticiaNombreExpositor));
        assertEquals(5, listado(a, R.string.opcion_productos).getAdapter().getCount());
    }

    @Test
    public void laBusquedaEstrechaLosExpositoresYSinResultadosLosDeja() {
        MainActivity a = arrancaApp();
        ListView lv = listado(a, R.string.opcion_expositores);
        SearchView buscador = a.findViewById(R.id.expo_action_search);
        // "moncayo" in lower case still matches "Metalurgia Moncayo S.A.", and "EbroBot" finds
        // Robótica Ebro S.L. although that is not in its name.
        buscador.setQuery("moncayo", false);
        assertEquals(asList("Metalurgia Moncayo S.A."), textos(lv, R.id.lblExpositorRowNombre));
        buscador.setQuery("EbroBot", false);
        assertEquals(asList("Robótica Ebro S.L."), textos(lv, R.id.lblExpositorRowNombre));
        buscador.setQuery("O'Neil", false);
        // "O'Neil" finds nothing, so a toast is shown and the list keeps the result of the
        // previous query.
        assertEquals(a.getString(R.string.noSehanEncontradoExpositores), ShadowToast.getTextOfLatestToast());
        assertEquals(asList("Robótica Ebro S.L."), textos(lv, R.id.lblExpositorRowNombre));
    }

    @Test
    public void elTipoYLaBusquedaEstrechanLosProductos() {
        Config.TIENE_FILTRO_TIPO_PRODUCTO = true;
        MainActivity a = arrancaApp();
        ListView lv = listado(a, R.string.opcion_productos);
        pulsa(a, R.id.productos_tipo);
        assertEquals(asList("EbroBot", "Pirineo"), textos(lv, R.id.lblProductoMarca)); // ecological
        pulsa(a, R.id.productos_tipo);
        // A second press moves the type filter to its next value, which leaves 3 products.
        assertEquals(3, lv.getAdapter().getCount()); // new
        ((SearchView) a.findViewById(R.id.producto_action_search)).setQuery("Pirineo", false);
        assertEquals(asList("Sensores Pirineo S.L."), textos(lv, R.id.lblProductoExpositor));
    }

    @Test
    public void marcarFavoritoEnLaFichaLoMuestraEnElFiltro() {
        MainActivity a = arrancaApp();
        ListView lv = listado(a, R.string.opcion_expositores);
        View fila = abre(lv, 1);
        visible(a).getView().findViewById(R.id.chkExpositorFichaFavorito).performClick();
        // The favourite set on the card also shows on the same list row after the click.
        assertTrue(((CheckBox) fila.findViewById(R.id.chkExpositorFavorito)).isChecked());
        a.onBackPressed();
        espera();
        // The fourth row (position 3) is marked as visited directly in the list.
        lv.getChildAt(3).findViewById(R.id.chkExpositorVisitado).performClick();

        pulsa(a, R.id.lisexpo_favoritas);
        // With the favourites filter on, only the exhibitor from position 1 remains. The filter is
        // then turned off before the visited filter, which leaves the one from position 3.
        assertEquals(asList("Metalurgia Moncayo S.A."), textos(lv, R.id.lblExpositorRowNombre));
        pulsa(a, R.id.lisexpo_favoritas);
        pulsa(a, R.id.lisexpo_visitados);
        assertEquals(asList("Impresión 3D Delta"), textos(lv, R.id.lblExpositorRowNombre));
    }

    @Test
    public void elFiltroDeSectorEstrechaLaLista() {
        Config.TIENE_FILTRO_SECTOR_EXPOSITORES = true;
        MainActivity a = arrancaApp();
        ListView lv = listado(a, R.string.opcion_expositores);
        ActionBar barra = a.getSupportActionBar();
        assertEquals(6, barra.getNavigationItemCount()); // "Todos", then the sectors by name
        barra.setSelectedNavigationItem(5); // Sensórica e IoT industrial
        espera();
        // Item 5 leaves the two exhibitors tied to that sector.
        assertEquals(asList("Sensores Pirineo S.L.", "Ciberplanta Seguridad"), textos(lv, R.id.lblExpositorRowNombre));
        barra.setSelectedNavigationItem(4); // Robótica y automatización
        espera();
        // Robotics: the highlighted exhibitor first, in bold, then the one whose sector list "3,1" holds it
        assertEquals(asList("Robótica Ebro S.L.", "Sensores Pirineo S.L."), textos(lv, R.id.lblExpositorRowNombre));
        assertEquals(Typeface.DEFAULT_BOLD, ((TextView) lv.getChildAt(0).findViewById(R.id.lblExpositorRowNombre)).getTypeface());
    }

    @Test
    public void unProductoAbreLaFichaDeSuExpositorConSusPaginas() {
        MainActivity a = arrancaApp();
        ListView lv = listado(a, R.string.opcion_productos);
        int i = 0;
        while (((ProductoExpositor) lv.getAdapter().getItem(i)).IdExpositor != 101) i++;
        View fila = abre(lv, i);
        assertEquals(View.VISIBLE, fila.findViewById(R.id.lblProductoTextoWeb).getVisibility());
        abre(lv, i);
        assertEquals("Robótica Ebro S.L.", texto(visible(a).getView(), R.id.lblExpositorNombre));
        // Pages 1 to 4 of the card list the contacts, products, activities and news of exhibitor
        // 101.
        assertEquals(2, pagina(a, 1, ContactosExpositorFragment.class).getListAdapter().getCount());
        assertEquals(2, pagina(a, 2, ProductosExpositorFragment.class).getListAdapter().getCount());
        assertEquals(1, pagina(a, 3, ActividadesExpositorFragment.class).getListAdapter().getCount());
        assertEquals(1, pagina(a, 4, NoticiasExpositorFragment.class).getListAdapter().getCount());
    }

    @Test
    public void unaNoticiaAbreSuExpositorYUnaActividadConSalaNo() {
        MainActivity a = arrancaApp();
        abre(listado(a, R.string.opcion_actividades), 0); // with a room (NombreSala) it stays
        assertTrue(visible(a) instanceof ListadoExpositorFragment);
        // News row 2 belongs to Robótica Ebro S.L. in the order asserted earlier, and clicking it
        // opens that exhibitor's card.
        abre(listado(a, R.string.opcion_noticias), 2);
        assertEquals("Robótica Ebro S.L.", texto(visible(a).getView(), R.id.lblExpositorNombre));
    }

    @Test
    public void agendarGuardaLaCitaYConAgendaDeExpositoresPideCita() {
        MainActivity a = arrancaApp();
        ListView lv = listado(a, R.string.opcion_expositores);
        abre(lv, 0);
        visible(a).getView().findViewById(R.id.chkExpositorFichaAgendado).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogoAceptar).performClick();
        DbHelper db = new DbHelper(a);
        db.open();
        // Without the appointment mode, accepting the dialog writes one MiAgenda row for exhibitor
        // 101 and checks the box on the card.
        assertEquals(1, db.DameLista(Long.class, "select fechahora from MiAgenda where idexpositor=101").size());
        assertTrue(((CheckBox) visible(a).getView().findViewById(R.id.chkExpositorFichaAgendado)).isChecked());

        a.onBackPressed();
        espera();
        Config.AGENDA_EXPOSITORES = true;
        Config.ID_PERFIL_NETWORKING = 901;
        abre(lv, 2);
        visible(a).getView().findViewById(R.id.chkExpositorFichaAgendado).performClick();
        // With the mode on and profile 901 set, the same checkbox opens PideCitaAgendaDialog for
        // the exhibitor at position 2 instead.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PideCitaAgendaDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void laFichaAbreSusEnlacesYElPlano() {
        Config.TIENE_BOTON_PLANO_EXPO = true;
        MainActivity a = arrancaApp();
        abre(listado(a, R.string.opcion_expositores), 0);
        View ficha = visible(a).getView();
        ficha.findViewById(R.id.lblExpositorWeb).performClick();
        // The web label and the Twitter icon each start an activity whose data is the exhibitor's
        // address.
        assertEquals("http://www.roboticaebro.example", shadowOf(a).getNextStartedActivity().getDataString());
        ficha.findViewById(R.id.ivFichaExpositorTwitter).performClick();
        assertEquals("https://twitter.com/roboticaebro", shadowOf(a).getNextStartedActivity().getDataString());
        pulsa(a, R.id.FichaExpoPlano);
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("planoexpositor") instanceof PlanoFragment);
    }

    @Test
    public void conSectoresDeTextoLaBarraLosListaYLasNoticiasOficialesFiltranPorSector() {
        Config.TIENE_FILTRO_SECTOR_EXPOSITORES = true;
        Config.NOTICIAS_OFICIAL = true;
        MainActivity a = arrancaApp();
        for (OpcionMenu opcion : Config.opcionesMenu)
            if ("Expositores".equals(opcion.nombre)) opcion.bundle.putBoolean("filtro_sector_texto", true);
        listado(a, R.string.opcion_expositores);
        assertEquals(Valores.LISTA_VALORES_SECTOR_IDIOMA.size(), a.getSupportActionBar().getNavigationItemCount());

        listado(a, R.string.opcion_noticias);
        // The toast record is cleared so the one checked next can only come from this sector
        // choice.
        ShadowToast.reset();
        a.getSupportActionBar().setSelectedNavigationItem(4); // Robótica y automatización
        espera();
        // With official news on, selecting that sector leaves no news and shows the no-news toast.
        assertEquals(a.getString(R.string.noSehanEncontradoNoticias), ShadowToast.getTextOfLatestToast());
    }

    /** The card on that page, after the activity is recreated as a configuration change or a process restore does. */
    private ExpositorViewPagerFragment rehecha(int posicion) {
        ((ViewPager) visible(app.get()).getView()).setCurrentItem(posicion);
        espera();
        // The page is chosen before recreation, so the pager comes back on it and only the pages
        // next to it have their fragments rebuilt.
        return (ExpositorViewPagerFragment) visible(recrea());
    }

    private static <T extends ListFragment> int filas(Fragment ficha, Class<T> clase) {
        for (Fragment f : ficha.getChildFragmentManager().getFragments())
            if (clase.isInstance(f)) return ((ListFragment) f).getListAdapter().getCount();
        throw new AssertionError(clase);
    }

    @Test
    public void laFichaRehechaPorElSistemaMuestraSusPaginas() {
        abre(listado(arrancaApp(), R.string.opcion_expositores), 0);
        ExpositorViewPagerFragment ficha = rehecha(0); // pages 0 and 1 come back
        assertEquals("Robótica Ebro S.L.", texto(ficha.getView(), R.id.lblExpositorNombre));
        assertEquals(2, filas(ficha, ContactosExpositorFragment.class));
        ficha = rehecha(3); // pages 2 to 4
        assertEquals(2, filas(ficha, ProductosExpositorFragment.class));
        assertEquals(1, filas(ficha, ActividadesExpositorFragment.class));
        assertEquals(1, filas(ficha, NoticiasExpositorFragment.class));
    }
}
