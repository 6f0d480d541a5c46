/*
 * Record on Tabla with URL, MIME type, texts, a logo URL and a Date.
 */
package es.rentador.advancedfactories.model;

import java.util.Date;

public class Doc extends Tabla {
	public String Url;
	public String MIMEType;
	public String Titulo;
	public String Descripcion;
	public Date FechaDoc;
	public String UrlLogo;
}
