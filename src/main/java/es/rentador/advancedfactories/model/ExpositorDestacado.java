/*
 * Record on Tabla with two int ids.
 */
package es.rentador.advancedfactories.model;

public class ExpositorDestacado extends Tabla {
	public int IdExpositorDestacado;
	public int IdSector;
}
