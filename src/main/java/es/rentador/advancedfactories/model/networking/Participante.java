/*
 * Participant record; the conversation screen looks it up by IdParticipante, using the contact id,
 * and takes Nombre as its title, while subclasses add list-specific fields.
 */
package es.rentador.advancedfactories.model.networking;

import es.rentador.advancedfactories.model.Tabla;

public class Participante extends Tabla {
	public int IdParticipante;
	public int IdTipo;
	public String Nombre;
	public String Empresa;
	public String Cargo;
	public String Grupos;
	public String Intereses;
	public boolean TieneFoto;
	public boolean TieneLogo;
	public String AreasInteres;
	public int IdCuenta;
	public int IdPerfil;
}
