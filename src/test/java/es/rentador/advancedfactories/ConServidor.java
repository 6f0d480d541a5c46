package es.rentador.advancedfactories;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

import es.rentador.advancedfactories.model.DbHelper;
import stubs.eventos.ServidorEventos;

/**
 * Base of the tests that run against the organiser's web services stand-in. It is started inside the
 * sandbox (not in @BeforeClass), so that its TLS comes from the same provider as the app's client,
 * once per test class, with fresh data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ConServidor {
    protected static ServidorEventos servidor;
    /** Runs the app's AsyncTasks when espera() says so, so that a test knows when they have ended. */
    private static PausedExecutorService tareas;
    /** The launcher's MainActivity, to recreate it as a configuration change or a process restore does. */
    protected ActivityController<MainActivity> app;

    @Before
    public void arrancaServidor() throws Exception {
        // Started lazily in the first @Before so it runs inside the sandbox. The test.tls.dir
        // property must be set, or new File(null) throws NullPointerException.
        if (servidor == null) servidor = ServidorEventos.arranca(new File(System.getProperty("test.tls.dir")));
        // A new executor per test, so tasks queued by an earlier test never run in this one.
        // Nothing runs until espera() calls runAll().
        tareas = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tareas);
    }

    /** Opens the app as the launcher does (MiApp, then MainActivity, whose resume syncs) and waits for the sync. */
    protected MainActivity arrancaApp() {
        Intent lanzador = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() runs create, start and resume, and the resume queues the sync on the paused
        // executor.
        app = Robolectric.buildActivity(MainActivity.class, lanzador).setup();
        espera();
        return app.get();
    }

    /** Recreates the MainActivity that arrancaApp opened, with its saved state. */
    protected MainActivity recrea() {
        app.recreate();
        espera();
        return app.get();
    }

    /** Runs the main looper and the background tasks (AsyncTask) until none is left. */
    protected static void espera() {
        // The looper is idled first so work it posts can queue tasks. The loop then repeats
        // because a finished task's result, run on the looper, may queue another task.
        shadowOf(Looper.getMainLooper()).idle();
        while (tareas.hasQueuedTasks()) {
            tareas.runAll();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Picks the side-menu entry whose title is given, as a user taps it. */
    protected static void eligeOpcion(MainActivity actividad, String titulo) {
        ListView menu = (ListView) actividad.getSupportFragmentManager().findFragmentById(R.id.bottom_nav_view).getView();
        for (int i = 0; i < Config.opcionesMenu.size(); i++)
            if (titulo.equals(Config.opcionesMenu.get(i).titulo)) {
                // The list position is taken to be the index in Config.opcionesMenu; the clicked
                // view is null and the id equals the position.
                menu.performItemClick(null, i, i);
                espera();
                return;
            }
        // An unknown title fails here instead of silently doing nothing.
        throw new AssertionError("no menu entry " + titulo);
    }

    /** The app keeps one SQLite connection in a static: it is dropped so that the next test's MiApp opens an empty database. */
    @After
    public void cierraBaseDeDatos() {
        // Closed before nulling; the next MiApp sees null and opens a new connection.
        if (DbHelper.Sqlitedb != null) DbHelper.Sqlitedb.close();
        DbHelper.Sqlitedb = null;
    }

    @AfterClass
    public static void paraServidor() {
        // The null check covers a class whose first @Before threw before the server was assigned.
        if (servidor != null) servidor.para();
        servidor = null;
    }
}
