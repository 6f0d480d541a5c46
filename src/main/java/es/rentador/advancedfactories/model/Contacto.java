/*
 * Contact record on Tabla with name, company, notes and web fields. ContactoExtendido adds a
 * String Tipo to it.
 */
package es.rentador.advancedfactories.model;

import java.util.Date;

public class Contacto extends Tabla {
	public int IdContacto;
	public String NombreCompleto;
	public String Empresa2;
	public String Cargo;
	public String Notas;
	public String NotasEn;
	public String Direccion;
	public String Web;
	public String Twitter;
	public String LinkedIn;
	public boolean TieneFoto;
	public Date FechaModificacion;
	/**
	 * The type is stored here as an int id, while its text form lives in ContactoExtendido.Tipo.
	 */
	public int IdTipo;
	public String Apellidos;
}
