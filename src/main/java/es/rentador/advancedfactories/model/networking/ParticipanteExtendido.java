/*
 * Participant with one extra flag marking it as a favourite.
 */
package es.rentador.advancedfactories.model.networking;

public class ParticipanteExtendido extends Participante {
	public boolean EsFavorito;
}
