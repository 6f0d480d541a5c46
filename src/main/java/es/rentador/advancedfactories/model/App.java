/*
 * App settings record on Tabla. It holds one int, one boolean and nineteen String fields whose
 * names begin with URL, each null until assigned.
 */
package es.rentador.advancedfactories.model;

public class App extends Tabla {
	public int IdAgendaOficial;
	public boolean NotificacionPorSector;
	public String URLInicio;
	public String URLFicha;
	public String URLFichaEn;
	public String URLConferencias;
	public String URLPonentes;
	public String URLAgenda;
	public String URLPatrocinadores;
	public String URLExpositores;
	public String URLProductos;
	public String URLActividades;
	public String URLNoticias;
	public String URLPlano;
	public String URLRedesSociales;
	public String URLMenu1;
	public String URLMenu2;
	public String URLComite;
	public String URLMensajes;
	public String URLDocumentos;
	public String URLVotacion;
}
