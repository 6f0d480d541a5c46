/*
 * One check of an appointment: code, manual code, notes and time, plus the checking contact and
 * the other contact of the appointment.
 */
package es.rentador.advancedfactories.model.networking;

import es.rentador.advancedfactories.model.Tabla;

import java.util.Date;

public class MatchMakingCheck extends Tabla {
	public int IdMatchmakingCheck;
	public int IdCita;
	public int IdContacto;
	public String Codigo;
	public Date Fecha;
	public String Notas;
	public int IdContactoCita;
	public String CodigoManual;
}
