/*
 * Appointment record on Tabla. LoginActivity picks out the entity whose table is a Cita to
 * download it again after a login.
 */
package es.rentador.advancedfactories.model;

import java.util.Date;

public class Cita extends Tabla {
	public int IdCita;
	public int IdContactoOrigen;
	public int IdContactoDestino;
	public int IdCuentaDestino;
	public Date Inicio;
	public Date Fin;
	public Date Creada;
	public String Asunto;
	public String Notas;
	public String NotasComunicacion;
	public int Estado;
}
