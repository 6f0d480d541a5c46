package es.rentador.advancedfactories;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;

import org.junit.Test;

import es.rentador.advancedfactories.model.App;
import es.rentador.advancedfactories.model.DbHelper;
import es.rentador.advancedfactories.model.Evento;
import es.rentador.advancedfactories.model.Expositor;
import es.rentador.advancedfactories.model.Sector;

/** The sync: the start's (and the home's) refresh downloads every entity of Config.cargaEntidades into SQLite. */
public class SincronizacionTest extends ConServidor {

    private DbHelper bd(MainActivity actividad) {
        DbHelper db = new DbHelper(actividad);
        db.open();
        return db;
    }

    private String nombre(DbHelper db, int idExpositor) {
        return db.DameTabla(Expositor.class, " where idexpositor=" + idExpositor, "").get(0).NombreComercial;
    }

    private JsonObject expositor(int id) {
        for (int i = 0; i < servidor.tabla("Expositor").size(); i++) {
            JsonObject e = servidor.tabla("Expositor").get(i).getAsJsonObject();
            if (e.get("IdExpositor").getAsInt() == id) return e;
        }
        throw new AssertionError(id);
    }

    @Test
    public void laActualizacionLlenaLasTablas() {
        DbHelper db = bd(arrancaApp());
        assertEquals(1, db.DameTabla(App.class, "", "").size());
        assertEquals(servidor.tabla("Expositor").size(), db.DameTabla(Expositor.class, "", "").size());
        assertEquals(servidor.tabla("Evento").size(), db.DameTabla(Evento.class, "", "").size());
    }

    @Test
    public void laSegundaActualizacionTraeSoloLoCambiadoDespuesDeLaFecha() {
        MainActivity actividad = arrancaApp();
        expositor(101).addProperty("NombreComercial", "Robótica Ebro Renovada");
        expositor(101).addProperty("FechaModificacion", "/Date(" + System.currentTimeMillis() + ")/");
        expositor(102).addProperty("NombreComercial", "Cambio sin fecha");
        actividad.actualizaDatos();
        espera();
        DbHelper db = bd(actividad);
        assertEquals("Robótica Ebro Renovada", nombre(db, 101));
        assertEquals("Metalurgia Moncayo S.A.", nombre(db, 102));
    }

    @Test
    public void unaTablaSinFechaSeRecargaEntera() {
        MainActivity actividad = arrancaApp();
        servidor.tabla("Sector").remove(0);
        actividad.actualizaDatos();
        espera();
        assertEquals(servidor.tabla("Sector").size(), bd(actividad).DameTabla(Sector.class, "", "").size());
    }

    @Test
    public void unaRespuestaQueNoEsJsonDejaLasFilas() {
        DbHelper db = bd(arrancaApp());
        int filas = db.DameTabla(Sector.class, "", "").size();
        db.actualizaDesdeWeb(new DbHelper.Entidad(new Sector(), "", "https://app.eventos.example/evento_2024/es/exhibitors/stand/101", "", true));
        assertEquals(filas, db.DameTabla(Sector.class, "", "").size());
    }
}
