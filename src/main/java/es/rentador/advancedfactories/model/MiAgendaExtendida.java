/*
 * MiAgenda with five strings added for the exhibitor and the event.
 */
package es.rentador.advancedfactories.model;

public class MiAgendaExtendida extends MiAgenda {
	public String NombreExpositor;
	public String UbicacionExpositor;
	public String NombreEvento;
	public String UbicacionEvento;
	public String TipoEvento;
}
