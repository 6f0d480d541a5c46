/*
 * Record on Tabla holding a single sector id.
 */
package es.rentador.advancedfactories.model;

public class SectorFavorito extends Tabla {
	public int IdSector;
}
