/*
 * Record on Tabla linking an exhibitor id and an event id with a Date.
 */
package es.rentador.advancedfactories.model;

import java.util.Date;

public class MiAgenda extends Tabla {
	public int IdMiAgenda;
	public int IdExpositor;
	public int IdEvent;
	public Date FechaHora;
}
