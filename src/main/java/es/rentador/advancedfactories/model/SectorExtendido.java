/*
 * Sector with one favourite flag added.
 */
package es.rentador.advancedfactories.model;

public class SectorExtendido extends Sector {
	public boolean EsFavorito;
}
