/*
 * News record on Tabla tied to an exhibitor by IdExpositor. Expositor keeps a list of these in
 * Noticias.
 */
package es.rentador.advancedfactories.model;

import java.util.Date;

public class Noticia extends Tabla {
	public int IdNoticia;
	public int IdExpositor;
	public String Titulo;
	public String TituloEn;
	public String Descripcion;
	public String DescripcionEn;
	public boolean TieneImagen1;
	/**
	 * A string, unlike the boolean image flag above.
	 */
	public String AmpliarNoticia;
	public Date Modificada;
	public boolean Validada;
}
