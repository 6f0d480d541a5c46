/*
 * Record on Tabla pairing an event id with an int Valor.
 */
package es.rentador.advancedfactories.model;

public class ValoracionEvento extends Tabla {
	public int IdEvent;
	public int Valor;
}
