/*
 * Product record on Tabla tied to an exhibitor by IdExpositor. Expositor keeps a list of these in
 * Productos.
 */
package es.rentador.advancedfactories.model;

import java.util.Date;

public class Producto extends Tabla {
	public int IdProducto;
	public int IdExpositor;
	public String Descripcion;
	public String DescripcionEn;
	public String TextoWeb;
	public String TextoWebEn;
	public String Marca;
	public boolean TieneLogo;
	public boolean EsNuevo;
	public boolean EsEcologico;
	public Date Modificado;
	/**
	 * The sector is held twice, as the CodigoSector string and as the IdSector int below.
	 */
	public String CodigoSector;
	public boolean Eliminada;
	public int IdSector;
}
