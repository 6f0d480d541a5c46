/*
 * Record on Tabla with doubles x1, y1, x2, y2, an int Tipo, a TamanyoFuente double and a text.
 */
package es.rentador.advancedfactories.model;

public class ElementoDibujo extends Tabla {
	public double x1;
	public double y1;
	public double x2;
	public double y2;
	public int Tipo;
	public double TamanyoFuente;
	public String Texto;
}
