/*
 * Record on Tabla with three double values, a String Icono and a Date.
 */
package es.rentador.advancedfactories.model;

import java.util.Date;

public class Meteo extends Tabla {
	public double Temp;
	public double MaxTemp;
	public double MinTemp;
	public String Icono;
	public Date Actualizado;
}
