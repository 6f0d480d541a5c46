/*
 * Filled from the login response. LoginActivity copies its ContactId, IdTipo, Nombre and QR into
 * preferences and Config.
 */
package es.rentador.advancedfactories.model;

public class UserContact extends Tabla {
	public int ContactId;
	public int IdTipo;
	public String Nombre;
	public String QR;
}
