/*
 * Checks the home, contact, web, messages, documents, sector and accreditation screens of
 * MainActivity against the events server from ConServidor. Screens are reached by side-menu title
 * (eligeOpcion) or by the class that a menu entry opens (eligeClase). The fragment on screen is
 * found through the navigation host or the container. Expected values are mostly read from the
 * server's tables with dato(), so the assertions follow the server data instead of copying it.
 * Static Config flags that a test switches on are reset by restauraConfig after each test.
 */
package es.rentador.advancedfactories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.navigation.fragment.NavHostFragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import es.rentador.advancedfactories.model.Cita;
import es.rentador.advancedfactories.model.DbHelper;
import es.rentador.advancedfactories.model.SectorFavorito;

/** Home, information and web pages, messages, sector preferences and the screens behind flags, against the stand-in. */
public class InformacionTest extends ConServidor {

    /**
     * Returns the flags to their defaults: all off except networking, which two tests turn off.
     */
    @After
    public void restauraConfig() {
        Config.TIENE_METEO = Config.TIENE_DOCS = Config.TIENE_ACREDITACION = Config.TIENE_COMO_LLEGAR_MENU = false;
        Config.notificacionPorSector = Config.pideSectores = false;
        Config.TIENE_NETWORKING = true;
    }

    private static NavHostFragment navhost(MainActivity a) {
        return (NavHostFragment) a.getSupportFragmentManager().findFragmentByTag("navhost");
    }

    /**
     * Assumes the home fragment is the navigation host's first child; otherwise the cast throws.
     */
    private static InicioFragment inicio(MainActivity a) {
        return (InicioFragment) navhost(a).getChildFragmentManager().getFragments().get(0);
    }

    private static View pantalla(MainActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    /**
     * One field of the first row of a server table, as text.
     */
    private static String dato(String entidad, String campo) {
        return servidor.tabla(entidad).get(0).getAsJsonObject().get(campo).getAsString();
    }

    /**
     * Scans the menu entries for the class by identity. If no entry opens that class, get runs
     * past the end and throws.
     */
    private static void eligeClase(MainActivity a, Class clase) {
        int i = 0;
        while (Config.opcionesMenu.get(i).fragmentActivity != clase) i++;
        ((ListView) a.getSupportFragmentManager().findFragmentById(R.id.bottom_nav_view).getView()).performItemClick(null, i, i);
        espera();
    }

    /**
     * espera lets the association request reach the server and the reply update the dialog before
     * the test checks it.
     */
    private static void escribe(Dialog d, String email, String codigo) {
        ((EditText) d.findViewById(R.id.txtDialogoAsociaAcreditacionEmail)).setText(email);
        ((EditText) d.findViewById(R.id.txtDialogoAsociaAcreditacionLocalizador)).setText(codigo);
        d.findViewById(R.id.btnDialogoAsociaAcreditacionAsociar).performClick();
        espera();
    }

    @Test
    public void elInicioMuestraElCarruselYElTiempoDelServidor() throws Exception {
        // Weather makes rlTiempo visible. Accreditation adds the menu entry used further down.
        Config.TIENE_METEO = Config.TIENE_ACREDITACION = true;
        MainActivity a = arrancaApp();
        int imagenes = 0;
        // Counts only the server's AppImage rows in group "carrusel".
        for (JsonElement e : servidor.tabla("AppImage"))
            if (e.getAsJsonObject().get("Grupo").getAsString().equals("carrusel")) imagenes++;
        View v = inicio(a).getView();
        // One page and one dot per carousel image.
        assertEquals(imagenes, ((ViewPager) v.findViewById(R.id.pagerCarrusel)).getAdapter().getCount());
        assertEquals(imagenes, ((LinearLayout) v.findViewById(R.id.llCarruselDots)).getChildCount());
        assertTrue(inicio(a).getChildFragmentManager().getFragments().get(0) instanceof ImageDetailFragment);
        assertEquals(View.VISIBLE, v.findViewById(R.id.rlTiempo).getVisibility());
        // The temperature is truncated by the int cast; a Temp of "18.7" shows as "18º".
        assertEquals((int) Double.parseDouble(dato("Meteo", "Temp")) + "º", ((TextView) v.findViewById(R.id.lblMeteoTemp)).getText().toString());

        // Sin acreditacion ni sesion la pantalla pide entrar y se vuelve al inicio, cuyo carrusel sigue pasando
        eligeOpcion(a, a.getString(R.string.opcion_acreditacion));
        assertEquals(a.getString(R.string.need_login), ShadowToast.getTextOfLatestToast());
        // The short class name is relative to the app package.
        assertEquals(".networking.LoginActivity", shadowOf(a).getNextStartedActivity().getComponent().getShortClassName());
        ViewPager carrusel = inicio(a).getView().findViewById(R.id.pagerCarrusel);
        int antes = carrusel.getCurrentItem();
        // A real sleep lets the carousel timer fire. The modulo covers wrapping: with 3 images and
        // antes 2, the page expected is 0.
        Thread.sleep(2600);
        espera();
        assertEquals((antes + 1) % imagenes, carrusel.getCurrentItem());
    }

    @Test
    public void trasRecrearLaActividadElCarruselMuestraSusImagenes() throws Exception {
        arrancaApp();
        // la pantalla gira: el sistema rehace la actividad, el inicio y las paginas del carrusel
        MainActivity a = recrea();
        // The ImageView of the first carousel page in the recreated home.
        ImageView imagen = inicio(a).getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.imageView);
        // Polls in rounds of 50 ms, running pending work each time, for at most 100 rounds, about
        // 5 seconds.
        for (int i = 0; i < 100 && !descargada(imagen); i++) {
            Thread.sleep(50);
            espera();
        }
        assertTrue(descargada(imagen));
    }

    /** Si la vista muestra una imagen bajada del servidor, no el icono de sin imagen. */
    private static boolean descargada(ImageView imagen) {
        // True only for a bitmap decoded from a stream whose resource id differs from the no-image
        // icon.
        return imagen.getDrawable() instanceof BitmapDrawable
                && shadowOf(((BitmapDrawable) imagen.getDrawable()).getBitmap()).getCreatedFromStream() != null
                && shadowOf(((BitmapDrawable) imagen.getDrawable()).getBitmap()).getCreatedFromResId() != Config.ID_ICONO_NO_IMAGE;
    }

    @Test
    public void contactoMuestraLosTextosDeSuGrupo() {
        MainActivity a = arrancaApp();
        eligeOpcion(a, "Contacto");
        LinearLayout ficha = pantalla(a).findViewById(R.id.llFichaEvento);
        // A heading and a text; the link movement method makes links in the text tappable.
        assertEquals(2, ficha.getChildCount());
        assertEquals("Organización", ((TextView) ficha.getChildAt(0)).getText().toString());
        assertEquals("info@eventos.example · 976 000 000", ((TextView) ficha.getChildAt(1)).getText().toString());
        assertTrue(((TextView) ficha.getChildAt(1)).getMovementMethod() instanceof LinkMovementMethod);
    }

    @Test
    public void lasEntradasDelMenuAbrenSuDestino() {
        Config.TIENE_COMO_LLEGAR_MENU = true;
        MainActivity a = arrancaApp();
        // The partners page loads the URL from the server's App row.
        eligeOpcion(a, a.getString(R.string.opcion_nuestros_partners));
        assertEquals(dato("App", "URLPatrocinadores"), shadowOf((WebView) pantalla(a).findViewById(R.id.webView)).getLastLoadedUrl());

        // Found by class, since the test sets no title for this entry; it starts a map view intent
        // on the venue position.
        eligeClase(a, AccionMenuComoLlegar.class);
        Intent mapa = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mapa.getAction());
        assertEquals(a.getString(R.string.geoPosRecinto), mapa.getDataString());

        eligeOpcion(a, a.getString(R.string.opcion_configuracion));
        // The extra chooses which preference fragment the settings activity shows.
        Intent ajustes = shadowOf(a).getNextStartedActivity().putExtra(SettingsActivity.EXTRA_SHOW_FRAGMENT,
                SettingsActivity.NotificationPreferenceFragment.class.getName());
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class, ajustes).setup().get();
        assertTrue(((SettingsActivity.NotificationPreferenceFragment) s.getFragmentManager().getFragments().get(0))
                .findPreference("notifications_new_message") != null);
    }

    @Test
    public void unMensajeAbreSuExpositor() {
        MainActivity a = arrancaApp();
        eligeOpcion(a, a.getString(R.string.opcion_mensajes));
        ListView lista = pantalla(a).findViewById(R.id.lvNotificaciones);
        // El aviso de lanzamiento futuro no sale; el mas reciente, del expositor 101, va primero
        assertEquals(2, lista.getAdapter().getCount());
        // Row 1 opens no exhibitor; row 0, the exhibitor message, opens
        // ExpositorViewPagerFragment.
        lista.performItemClick(lista.getChildAt(1), 1, 1);
        espera();
        assertNull(a.getSupportFragmentManager().findFragmentByTag("expositor"));
        lista.performItemClick(lista.getChildAt(0), 0, 0);
        espera();
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("expositor") instanceof ExpositorViewPagerFragment);
    }

    @Test
    public void sinSectorSeRechazaYConUnoSeGuarda() {
        Config.notificacionPorSector = true;
        MainActivity a = arrancaApp();
        inicio(a).getView().findViewById(R.id.rlPreferencias).performClick();
        // Builds the sector activity from the intent that tapping preferences started.
        SeleccionSectorActivity s = Robolectric.buildActivity(SeleccionSectorActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        // Accepting with no sector checked gives a toast and keeps the activity open.
        s.findViewById(R.id.btnAceptarSeleccionSectores).performClick();
        assertEquals(a.getString(R.string.selecciona_un_sector), ShadowToast.getTextOfLatestToast());
        assertFalse(s.isFinishing());

        ListView lista = s.findViewById(R.id.lvSeleccionSectores);
        int i = 0;
        while (!lista.getItemAtPosition(i).equals(dato("Sector", "DescripcionEs"))) i++;
        lista.setItemChecked(i, true);
        // Set before accepting, so the test can see that a valid accept clears it and starts
        // MainActivity.
        Config.pideSectores = true;
        s.findViewById(R.id.btnAceptarSeleccionSectores).performClick();
        assertEquals(Integer.parseInt(dato("Sector", "IdSector")), new DbHelper(s).DameTabla(SectorFavorito.class, "", "").get(0).IdSector);
        assertTrue(s.isFinishing());
        assertEquals(".MainActivity", shadowOf(s).getNextStartedActivity().getComponent().getShortClassName());
        assertFalse(Config.pideSectores);
    }

    @Test
    public void conDocsLaListaMuestraLosDocumentosYLosDescarga() {
        Config.TIENE_DOCS = true;
        MainActivity a = arrancaApp();
        eligeOpcion(a, a.getString(R.string.opcion_docs));
        ListView lista = pantalla(a).findViewById(R.id.lvDocs);
        // One row per server Doc.
        assertEquals(servidor.tabla("Doc").size(), lista.getAdapter().getCount());
        // El mas reciente primero
        assertEquals("Plano de la feria", ((TextView) lista.getChildAt(0).findViewById(R.id.lblDocTitulo)).getText().toString());
        lista.performItemClick(lista.getChildAt(0), 0, 0);
        DownloadManager dm = (DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(servidor.tabla("Doc").get(1).getAsJsonObject().get("Url").getAsString(),
                shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
    }

    @Test
    public void unaDescargaAcabadaAbreSuDocumentoYElAvisoSeQuitaAlSalir() {
        Config.TIENE_DOCS = true;
        MainActivity a = arrancaApp();
        eligeOpcion(a, a.getString(R.string.opcion_docs));
        // Used as a template: each send copies it with new Intent(acabada) so extras do not pile
        // up.
        Intent acabada = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Un aviso que no es de esta pantalla llega antes de pedir nada
        a.sendBroadcast(new Intent(acabada).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 99L));
        espera();
        assertNull(shadowOf(a).getNextStartedActivity());

        ListView lista = pantalla(a).findViewById(R.id.lvDocs);
        // Two downloads are requested; the completion below is sent with id 0 for the first one.
        lista.performItemClick(lista.getChildAt(0), 0, 0);
        lista.performItemClick(lista.getChildAt(1), 1, 1);
        DownloadManager dm = (DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request primera = shadowOf(dm).getRequest(0);
        // Marked successful before the broadcast, so the screen opens the file at that request's
        // destination.
        shadowOf(primera).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        a.sendBroadcast(new Intent(acabada).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        espera();
        assertEquals(shadowOf(primera).getDestination().getPath(), shadowOf(a).getNextStartedActivity().getData().getPath());

        // Leaving the documents screen unregisters its receiver, and returning registers exactly
        // one again.
        eligeOpcion(a, "Contacto");
        assertEquals(0, shadowOf(a.getApplication()).getReceiversForIntent(acabada).size());
        eligeOpcion(a, a.getString(R.string.opcion_docs));
        assertEquals(1, shadowOf(a.getApplication()).getReceiversForIntent(acabada).size());
    }

    @Test
    public void asociarUnaAcreditacionGuardaElContactoDelServidor() {
        Config.TIENE_ACREDITACION = true;
        // With networking off, the accreditation entry shows the association dialog instead of
        // sending the user to log in.
        Config.TIENE_NETWORKING = false;
        MainActivity a = arrancaApp();
        eligeOpcion(a, a.getString(R.string.opcion_acreditacion));
        // Cancelling returns to the home destination.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogoAsociaAcreditacionCancelar).performClick();
        espera();
        assertEquals(R.id.navigation_home, navhost(a).getNavController().getCurrentDestination().getId());

        eligeOpcion(a, a.getString(R.string.opcion_acreditacion));
        Dialog d = ShadowDialog.getLatestDialog();
        // An unknown code gives an error toast and leaves the accept button disabled.
        escribe(d, "ana@eventos.example", "AF24XXX9");
        assertEquals(a.getString(R.string.error_asociando_acreditacion), ShadowToast.getTextOfLatestToast());
        assertFalse(d.findViewById(R.id.btnDialogoAsociaAcreditacionAceptar).isEnabled());

        // The code typed in lower case is accepted, then stored and shown in upper case.
        escribe(d, "ana@eventos.example", "af24ana1");
        d.findViewById(R.id.btnDialogoAsociaAcreditacionAceptar).performClick();
        // Ana es la primera participante del servidor
        assertEquals("AF24ANA1", a.getSharedPreferences(Config.PACKAGE, 0).getString("RentadorCode", ""));
        assertEquals(Integer.parseInt(dato("Participante", "IdParticipante")), a.getSharedPreferences(Config.PACKAGE, 0).getInt("IdContacto", 0));
        // The primary navigation fragment is now the accreditation screen.
        View acreditacion = navhost(a).getChildFragmentManager().getPrimaryNavigationFragment().getView();
        assertEquals(dato("Participante", "Nombre"), ((TextView) acreditacion.findViewById(R.id.lblAcreditacionNombre)).getText().toString());
        assertEquals("AF24ANA1", ((TextView) acreditacion.findViewById(R.id.lblAcreditacionLocalizador)).getText().toString());
    }

    @Test
    public void asociarUnaAcreditacionConUnEmailConAmpersandTraeSusCitas() {
        Config.TIENE_ACREDITACION = true;
        Config.TIENE_NETWORKING = false;
        // The server's data is shared by the whole class, so the email is put back in finally even
        // if an assertion fails.
        JsonObject irene = servidor.tabla("Participante").get(4).getAsJsonObject();
        irene.addProperty("Email", "irene&co@eventos.example");
        try {
            MainActivity a = arrancaApp();
            eligeOpcion(a, a.getString(R.string.opcion_acreditacion));
            escribe(ShadowDialog.getLatestDialog(), "irene&co@eventos.example", "AF24IRE5");
            assertEquals(a.getString(R.string.asociar_acreditacion_correcta), ShadowToast.getTextOfLatestToast());
            // The association also brings that participant's appointment 1104 into the local
            // database.
            assertEquals(1, new DbHelper(a).DameTabla(Cita.class, " where idcita=1104", "").size());
        } finally {
            irene.addProperty("Email", "irene@eventos.example");
        }
    }
}
