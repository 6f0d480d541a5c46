/*
 * Has no fields of its own and carries only Tabla's _id.
 */
package es.rentador.advancedfactories.model;

public class AppSponsor extends Tabla {
}
