/*
 * Contacto with a String Tipo added next to its IdTipo.
 */
package es.rentador.advancedfactories.model;

public class ContactoExtendido extends Contacto {
	public String Tipo;
}
