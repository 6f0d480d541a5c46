/*
 * Exhibitor contact record on Tabla, tied to an exhibitor by IdExpositor. Expositor keeps a list
 * of these in Contactos.
 */
package es.rentador.advancedfactories.model;

import java.util.Date;

public class ContactoExpositor extends Tabla {
	public int IdContactoExpositor;
	public int IdExpositor;
	public String Nombre;
	public String Cargo;
	public String Email;
	public String LinkedIn;
	public String Twitter;
	public String Facebook;
	public Date FechaModificacion;
}
