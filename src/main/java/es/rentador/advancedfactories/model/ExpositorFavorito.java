/*
 * Record on Tabla holding a single exhibitor id.
 */
package es.rentador.advancedfactories.model;

public class ExpositorFavorito extends Tabla {
	public int IdExpositor;
}
