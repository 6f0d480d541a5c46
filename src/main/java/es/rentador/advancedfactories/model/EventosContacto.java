/*
 * Record on Tabla pairing an event id with a contact id, plus a type id, type text and order.
 */
package es.rentador.advancedfactories.model;

public class EventosContacto extends Tabla {
	public int IdEvento;
	public int IdContacto;
	public int IdTipo;
	public String Tipo;
	public int Orden;
}
