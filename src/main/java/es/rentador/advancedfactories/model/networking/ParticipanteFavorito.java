/*
 * Record that holds only the id of a participant marked as favourite.
 */
package es.rentador.advancedfactories.model.networking;

import es.rentador.advancedfactories.model.Tabla;

public class ParticipanteFavorito extends Tabla {
	public int IdParticipante;
}
