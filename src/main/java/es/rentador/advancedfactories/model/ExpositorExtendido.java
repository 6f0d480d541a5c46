/*
 * Expositor with four boolean flags added.
 */
package es.rentador.advancedfactories.model;

public class ExpositorExtendido extends Expositor {
	public boolean EsFavorito;
	public boolean EsVisitado;
	public boolean EsDestacado;
	public boolean TieneDestacados;
}
