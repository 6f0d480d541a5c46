/*
 * Start-up smoke tests. One checks that the side menu list has one row for each entry of
 * Config.opcionesMenu and that the nav host's first child is the home fragment. The other checks
 * that choosing a menu option puts that option's screen in the container.
 */
package es.rentador.advancedfactories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;

/** The start: MiApp, MainActivity with the side menu that Config.cargaOpcionesMenu builds, and the home. */
public class ArranqueTest extends ConServidor {

    @Test
    public void arrancaConElMenuYElInicio() {
        MainActivity actividad = arrancaApp();
        ListView menu = (ListView) actividad.getSupportFragmentManager().findFragmentById(R.id.bottom_nav_view).getView();
        assertEquals(Config.opcionesMenu.size(), menu.getAdapter().getCount());
        // Equality alone would also pass with an empty menu, so the count must also be above 10.
        assertTrue(Config.opcionesMenu.size() > 10);
        assertTrue(actividad.getSupportFragmentManager().findFragmentByTag("navhost").getChildFragmentManager()
                .getFragments().get(0) instanceof InicioFragment);
    }

    @Test
    public void unaOpcionDelMenuMuestraSuPantalla() {
        MainActivity actividad = arrancaApp();
        eligeOpcion(actividad, actividad.getString(R.string.opcion_ponentes));
        assertTrue(actividad.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ListadoPonentesFragment);
    }
}
