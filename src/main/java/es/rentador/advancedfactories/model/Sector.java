/*
 * Sector record on Tabla with an id, a code and three descriptions.
 */
package es.rentador.advancedfactories.model;

public class Sector extends Tabla {
	public int IdSector;
	public String Codigo;
	public String DescripcionEs;
	public String DescripcionEn;
	public String DescripcionCa;
}
