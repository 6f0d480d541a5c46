/*
 * Exhibitor record on Tabla. Besides its scalar fields, it holds lists of Noticia, Actividad,
 * Producto and ContactoExpositor, and ExpositorExtendido adds four flags to it.
 */
package es.rentador.advancedfactories.model;

import java.util.Date;
import java.util.List;

public class Expositor extends Tabla {
	public int IdExpositor;
	public String NombreComercial;
	public String Descripcion;
	public String DescripcionEn;
	public String Direccion;
	public String CodigoPostal;
	public String Poblacion;
	public String Provincia;
	public String Pais;
	public String Pabellon;
	public String Stand;
	public String Web;
	public String Email;
	public String Telefono;
	public String Linkedin;
	public String Twitter;
	public String Facebook;
	public boolean TieneLogo;
	public int Tipo;
	public boolean TieneAgenda;
	public Date FechaModificacion;
	public String Sector;
	public boolean Test;
	public int Orden;
	/**
	 * These lists are null until assigned, since nothing here creates them, so readers must check
	 * before iterating.
	 */
	public List<Noticia> Noticias;
	public List<Actividad> Actividades;
	public List<Producto> Productos;
	public List<ContactoExpositor> Contactos;
}
