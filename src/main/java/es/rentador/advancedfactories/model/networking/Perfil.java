/*
 * Profile of a user: name, company, sector and subsector, roles, interests, codes, and whether a
 * photo or logo exists.
 */
package es.rentador.advancedfactories.model.networking;

import es.rentador.advancedfactories.model.Tabla;

public class Perfil extends Tabla {
	public int IdPerfil;
	public int IdUsuario;
	public String Nombre;
	public String Empresa;
	public String Sector;
	public String SubSector;
	public String Roles;
	public String DescripcionIntereses;
	public String RentadorCode;
	public String QR;
	public boolean TieneFoto;
	public boolean TieneLogo;
}
