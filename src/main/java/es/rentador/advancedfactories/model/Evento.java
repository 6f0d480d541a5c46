/*
 * Event record on Tabla. The conference selector filters an evento table on eliminado<>1 and a
 * non-zero fkparent, names that match the Eliminado and FkParent fields here.
 */
package es.rentador.advancedfactories.model;

import java.util.Date;

public class Evento extends Tabla {
	public int IdEvent;
	public String Nombre;
	public String NombreEn;
	public String Descripcion;
	public String DescripcionEn;
	public Date FechaInicio;
	public Date FechaFin;
	public String Tipo;
	public String Ubicacion;
	public String PatrocinadoPor;
	public String TipoAcceso;
	public String UrlLogotipo;
	public String Url1;
	public boolean TieneComentarios;
	public boolean TieneCuestionario;
	public boolean TieneValoracion;
	public Date ComentariosInicio;
	public Date ComentariosFin;
	public Date CuestionarioInicio;
	public Date CuestionarioFin;
	public Date ValoracionInicio;
	public Date ValoracionFin;
	public double ValoracionMedia;
	public Date Modificado;
	/**
	 * An int, so it defaults to 0, the value the conference selector's query excludes.
	 */
	public int FkParent;
	public boolean Eliminado;
	public int Orden;
	public String Clasificacion1;
	public String Clasificacion2;
}
