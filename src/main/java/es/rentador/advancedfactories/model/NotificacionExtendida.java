/*
 * Notificacion with the exhibitor's name and a logo flag added.
 */
package es.rentador.advancedfactories.model;

public class NotificacionExtendida extends Notificacion {
	public String NombreExpositor;
	public boolean TieneLogo;
}
