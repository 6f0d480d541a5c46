package es.rentador.advancedfactories;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ListView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.ThreadPoolExecutor;

import stubs.eventos.ServidorEventos;

/**
 * Base of the tests that run against the organiser's web services stand-in. It is started inside the
 * sandbox (not in @BeforeClass), so that its TLS comes from the same provider as the app's client,
 * once per test class, with fresh data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ConServidor {
    protected static ServidorEventos servidor;

    @Before
    public void arrancaServidor() throws Exception {
        if (servidor == null) servidor = ServidorEventos.arranca(new File(System.getProperty("test.tls.dir")));
    }

    /** Opens the app as the launcher does (MiApp, then MainActivity, whose resume syncs) and waits for the sync. */
    protected MainActivity arrancaApp() {
        Intent lanzador = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity actividad = Robolectric.buildActivity(MainActivity.class, lanzador).setup().get();
        espera();
        return actividad;
    }

    /** Runs the main looper until the background tasks (AsyncTask) have ended and their results are shown. */
    protected static void espera() {
        ThreadPoolExecutor hilos = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (hilos.getActiveCount() == 0 && hilos.getQueue().isEmpty()) break;
            try { Thread.sleep(50); } catch (InterruptedException e) { break; }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the side-menu entry whose title is given, as a user taps it. */
    protected static void eligeOpcion(MainActivity actividad, String titulo) {
        ListView menu = (ListView) actividad.getSupportFragmentManager().findFragmentById(R.id.bottom_nav_view).getView();
        for (int i = 0; i < Config.opcionesMenu.size(); i++)
            if (titulo.equals(Config.opcionesMenu.get(i).titulo)) {
                menu.performItemClick(null, i, i);
                espera();
                return;
            }
        throw new AssertionError("no menu entry " + titulo);
    }

    @AfterClass
    public static void paraServidor() {
        if (servidor != null) servidor.para();
        servidor = null;
    }
}
