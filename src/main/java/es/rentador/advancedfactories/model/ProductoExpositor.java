/*
 * Producto with one extra field for the exhibitor's name.
 */
package es.rentador.advancedfactories.model;

public class ProductoExpositor extends Producto {
	public String NombreExpositor;
}
