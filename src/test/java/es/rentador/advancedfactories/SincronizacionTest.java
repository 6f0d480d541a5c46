/*
 * Tests how the app copies the server's tables into its SQLite database through DbHelper, against
 * the test server whose live rows servidor.tabla exposes. Most tests start the app with arrancaApp
 * and expect its first sync to have filled the tables. They may then edit server rows, call
 * actualizaDatos and wait with espera before reading back through DameTabla. Other tests call
 * actualizaDesdeWeb directly with bad or partial input, round-trip a boolean through
 * insertaRegistros, and read plain and zipped raw resources through JSONHandler.
 */
package es.rentador.advancedfactories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import es.rentador.advancedfactories.model.App;
import es.rentador.advancedfactories.model.DbHelper;
import es.rentador.advancedfactories.model.Evento;
import es.rentador.advancedfactories.model.Expositor;
import es.rentador.advancedfactories.model.Producto;
import es.rentador.advancedfactories.model.Sector;
import es.rentador.advancedfactories.model.Tabla;

/** The sync: the start's (and the home's) refresh downloads every entity of Config.cargaEntidades into SQLite. */
public class SincronizacionTest extends ConServidor {

    /**
     * Returns a helper that is already open, so callers can query it straight away.
     */
    private DbHelper bd(MainActivity actividad) {
        DbHelper db = new DbHelper(actividad);
        db.open();
        return db;
    }

    private String nombre(DbHelper db, int idExpositor) {
        // get(0) throws IndexOutOfBoundsException when no exhibitor has that id, which fails the
        // test.
        return db.DameTabla(Expositor.class, " where idexpositor=" + idExpositor, "").get(0).NombreComercial;
    }

    private JsonObject expositor(int id) {
        // Looks the row up in the server's live array, so addProperty on the returned object
        // changes what the next sync serves.
        for (int i = 0; i < servidor.tabla("Expositor").size(); i++) {
            JsonObject e = servidor.tabla("Expositor").get(i).getAsJsonObject();
            if (e.get("IdExpositor").getAsInt() == id) return e;
        }
        // The error carries the id that was not found, so a changed fixture fails naming that
        // number.
        throw new AssertionError(id);
    }

    @Test
    public void laActualizacionLlenaLasTablas() {
        DbHelper db = bd(arrancaApp());
        // After the first sync there must be exactly one App row, and the Expositor and Evento
        // counts must match the server's row counts.
        assertEquals(1, db.DameTabla(App.class, "", "").size());
        assertEquals(servidor.tabla("Expositor").size(), db.DameTabla(Expositor.class, "", "").size());
        assertEquals(servidor.tabla("Evento").size(), db.DameTabla(Evento.class, "", "").size());
    }

    @Test
    public void laSegundaActualizacionTraeSoloLoCambiadoDespuesDeLaFecha() {
        MainActivity actividad = arrancaApp();
        // Exhibitor 101 gets a new name and a modification date of now, which is later than the
        // earlier sync. Exhibitor 102 changes its name but keeps its old date, so a date-filtered
        // request should leave it out.
        expositor(101).addProperty("NombreComercial", "Robótica Ebro Renovada");
        expositor(101).addProperty("FechaModificacion", "/Date(" + System.currentTimeMillis() + ")/");
        expositor(102).addProperty("NombreComercial", "Cambio sin fecha");
        actividad.actualizaDatos();
        espera();
        DbHelper db = bd(actividad);
        assertEquals("Robótica Ebro Renovada", nombre(db, 101));
        // 102 keeps the name stored before the change because its FechaModificacion did not move.
        assertEquals("Metalurgia Moncayo S.A.", nombre(db, 102));
    }

    @Test
    public void unaTablaSinFechaSeRecargaEntera() {
        MainActivity actividad = arrancaApp();
        // Sector is fetched without a date filter, so the whole table is expected to reload and
        // the local count to drop to match the shortened server table.
        servidor.tabla("Sector").remove(0);
        actividad.actualizaDatos();
        espera();
        assertEquals(servidor.tabla("Sector").size(), bd(actividad).DameTabla(Sector.class, "", "").size());
    }

    @Test
    public void unaRespuestaQueNoEsJsonDejaLasFilas() {
        DbHelper db = bd(arrancaApp());
        int filas = db.DameTabla(Sector.class, "", "").size();
        // The URL is an exhibitor stand page, which returns HTML rather than JSON; the Sector rows
        // already stored must survive this failed load.
        db.actualizaDesdeWeb(new DbHelper.Entidad(new Sector(), "", "https://app.eventos.example/evento_2024/es/exhibitors/stand/101", "", true));
        assertEquals(filas, db.DameTabla(Sector.class, "", "").size());
    }

    @Test
    public void unCampoExcluidoAlFinalQuedaFueraDeLaCarga() {
        DbHelper db = bd(arrancaApp());
        servidor.tabla("Sector").remove(0);
        // After a server row is removed, a load that excludes DescripcionCa must still replace the
        // whole table, and that column must come back null.
        db.actualizaDesdeWeb(new DbHelper.Entidad(new Sector(), "", "", "", true, Arrays.asList("DescripcionCa")));
        List<Sector> sectores = db.DameTabla(Sector.class, "", "");
        assertEquals(servidor.tabla("Sector").size(), sectores.size());
        assertNull(sectores.get(0).DescripcionCa);
    }

    @Test
    public void insertaRegistrosGuardaLosBooleanosComoLosLeeDameTabla() {
        DbHelper db = bd(arrancaApp());
        Producto producto = new Producto();
        producto.IdProducto = 9001;
        producto.EsNuevo = true;
        // 9001 is an id the test picks for its own row; the stored true must read back as true
        // through DameTabla.
        assertTrue(db.insertaRegistros(Arrays.<Tabla>asList(producto)));
        assertTrue(db.DameTabla(Producto.class, " where IdProducto=9001", "").get(0).EsNuevo);
    }

    /** A context whose raw resources all read as the given stream. */
    private Context recurso(InputStream datos) {
        Context app = RuntimeEnvironment.getApplication();
        Resources r = app.getResources();
        // Built from the application's own assets, display metrics and configuration, changing
        // only openRawResource, which returns the same stream for every id.
        Resources recursos = new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
            @Override public InputStream openRawResource(int id) { return datos; }
        };
        return new ContextWrapper(app) {
            @Override public Resources getResources() { return recursos; }
        };
    }

    @Test
    public void unArrayDeRecursoSeCargaEnteroAunqueSeLeaATrozos() throws Exception {
        // 1500 objects of over 60 bytes each, far more than the 100-byte reads imposed below.
        StringBuilder json = new StringBuilder("[");
        for (int i = 1; i <= 1500; i++)
            json.append(i == 1 ? "" : ",").append("{\"IdSector\":").append(i).append(",\"DescripcionEs\":\"Robótica y automatización\"}");
        byte[] datos = json.append("]").toString().getBytes(StandardCharsets.UTF_8);
        JSONArray leido = JSONHandler.loadArrayJson(recurso(new ByteArrayInputStream(datos)), 0);
        assertEquals(1500, leido.length());
        assertEquals(1, leido.getJSONObject(0).getInt("IdSector"));
        // A compressed raw resource tells its whole size but may give fewer bytes a read than asked.
        leido = JSONHandler.loadArrayJson(recurso(new ByteArrayInputStream(datos) {
            // Caps each read at 100 bytes while available() still reports all remaining bytes, so
            // a reader that expects one read to fill its buffer would get a truncated array.
            @Override public synchronized int read(byte[] b, int off, int len) { return super.read(b, off, Math.min(len, 100)); }
        }), 0);
        assertEquals(1500, leido.length());
        // Checking the last element proves the stream was read to its end, not just that the count
        // came out right.
        assertEquals(1500, leido.getJSONObject(1499).getInt("IdSector"));
    }

    @Test
    public void unRecursoZipSeLeeEnteroEnUtf8() throws Exception {
        StringBuilder texto = new StringBuilder("[{\"DescripcionEs\":\"");
        // 1000 copies of ó, each two bytes in UTF-8, so decoding with the wrong charset or
        // splitting a character would change the string.
        for (int i = 0; i < 1000; i++) texto.append("ó");
        String json = texto.append("\"}]").toString();
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // One entry named sector.json; the loader's result must equal the original text exactly.
        try (ZipOutputStream z = new ZipOutputStream(zip)) {
            z.putNextEntry(new ZipEntry("sector.json"));
            z.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(json, JSONHandler.loadZipResourceJson(recurso(new ByteArrayInputStream(zip.toByteArray())), 0));
    }
}
