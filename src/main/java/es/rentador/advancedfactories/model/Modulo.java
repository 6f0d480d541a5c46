/*
 * Record on Tabla with a Nombre, one int and seven double fields.
 */
package es.rentador.advancedfactories.model;

public class Modulo extends Tabla {
	public String Nombre;
	public double posx;
	public double posy;
	public double x;
	public double y;
	public double angulo;
	public int lp;
	public double lx;
	public double ly;
}
