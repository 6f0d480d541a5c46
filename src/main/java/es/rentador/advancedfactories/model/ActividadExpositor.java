/*
 * Actividad with one extra field for the exhibitor's name.
 */
package es.rentador.advancedfactories.model;

public class ActividadExpositor extends Actividad {
	public String NombreExpositor;
}
