package es.rentador.advancedfactories.model;

public class Tabla {
	public int _id;
}
