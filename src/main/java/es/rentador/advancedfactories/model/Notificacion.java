/*
 * Notification record on Tabla with three Dates, an exhibitor id, a sent flag and text.
 */
package es.rentador.advancedfactories.model;

import java.util.Date;

public class Notificacion extends Tabla {
	public int IdNotificacion;
	public Date FechaCreacion;
	public Date FechaModificacion;
	public Date FechaLanzamiento;
	public int IdExpositor;
	public boolean Enviada;
	public String Texto;
}
