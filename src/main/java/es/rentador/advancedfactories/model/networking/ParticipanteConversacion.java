/*
 * Participant plus a summary of the latest exchange with it: last date, message count, who sent
 * last and its state.
 */
package es.rentador.advancedfactories.model.networking;

import java.util.Date;

public class ParticipanteConversacion extends Participante {
	public Date UltimaFecha;
	public int NumeroMensajes;
	public boolean UltimoEnviasTu;
	public int UltimoEstado;
}
