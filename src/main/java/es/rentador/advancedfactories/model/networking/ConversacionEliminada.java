/*
 * Record holding only the contact id of a conversation the user chose to hide.
 */
package es.rentador.advancedfactories.model.networking;

import es.rentador.advancedfactories.model.Tabla;

public class ConversacionEliminada extends Tabla {
	public int IdContacto;
}
