/*
 * Base of every model type here, directly or through another model: a Serializable class with an
 * int _id.
 */
package es.rentador.advancedfactories.model;

import java.io.Serializable;

public class Tabla implements Serializable {
	public int _id;
}
