/*
 * Record on Tabla with four Date fields and an int Intervalo.
 */
package es.rentador.advancedfactories.model;

import java.util.Date;

public class Agenda extends Tabla {
	public Date AgendaActivacion;
	public Date AgendaDesactivacion;
	public Date AgendaDesde;
	public Date AgendaHasta;
	public int Intervalo;
}
