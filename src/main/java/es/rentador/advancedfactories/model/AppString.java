/*
 * Record on Tabla with five string fields and an int Orden.
 */
package es.rentador.advancedfactories.model;

public class AppString extends Tabla {
	public String Texto;
	public String Descripcion;
	public String Idioma;
	public String Grupo;
	public String Codigo;
	public int Orden;
}
