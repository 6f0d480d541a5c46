/*
 * Noticia with one extra field for the exhibitor's name.
 */
package es.rentador.advancedfactories.model;

public class NoticiaExpositor extends Noticia {
	public String NombreExpositor;
}
