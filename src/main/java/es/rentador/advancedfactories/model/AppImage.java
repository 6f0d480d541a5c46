/*
 * Record on Tabla holding URL, Titulo and Grupo strings.
 */
package es.rentador.advancedfactories.model;

public class AppImage extends Tabla {
	public String URL;
	public String Titulo;
	public String Grupo;
}
