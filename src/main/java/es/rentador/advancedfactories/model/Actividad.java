/*
 * Activity record on Tabla, so it also carries _id and is Serializable. Title and description each
 * come in three fields with suffixes none, En and Ca.
 */
package es.rentador.advancedfactories.model;

import java.util.Date;

public class Actividad extends Tabla {
	public int IdActividad;
	public int IdExpositor;
	public String Titulo;
	public String TituloEn;
	public String TituloCa;
	public String Descripcion;
	public String DescripcionEn;
	public String DescripcionCa;
	public String Ubicacion;
	public String Horario;
	public boolean TieneImagen1;
	public String NombreSala;
	public Date Modificada;
	public boolean Validada;
}
