/*
 * One chat message exchanged with a contact; EnviasTu marks messages the user sent, and rows are
 * read per contact ordered by Creada.
 */
package es.rentador.advancedfactories.model.networking;

import es.rentador.advancedfactories.model.Tabla;

import java.util.Date;

public class Conversacion extends Tabla {
	public int IdConversacion;
	public Date Creada;
	public String Mensaje;
	public int IdContacto;
	public boolean EnviasTu;
	public int Estado;
	public Date FechaLeida;
}
