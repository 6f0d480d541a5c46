/*
 * Plain holder for one navigation option: name, title, icon resource id, the class it opens, URL,
 * filter string, optional Bundle, level and locked flag.
 */
package es.rentador.advancedfactories;

import android.os.Bundle;

public class OpcionMenu {
	public String nombre;
	public String titulo;
	public int idIcono;
	public Class fragmentActivity;
	public String URL;
	public String filtro;
	public Bundle bundle;
	public int nivel;
	public boolean bloqueado;
	
	/**
	 * The three constructors differ only in what they set beyond the common fields.
	 */
	public OpcionMenu(String nombre, String titulo, int idIcono,Class fragmentActivity,int nivel,boolean bloqueado,String URL) {
		this.nombre = nombre;
		this.titulo = titulo;
		this.idIcono = idIcono;
		this.fragmentActivity = fragmentActivity;
		this.URL=URL;
		// With no filter argument, filtro is the empty string rather than null. bundle stays null
		// unless the third constructor is used.
		this.filtro="";
		this.nivel=nivel;
		this.bloqueado=bloqueado;
	}
	public OpcionMenu(String nombre, String titulo, int idIcono,Class fragmentActivity,int nivel,boolean bloqueado,String URL,String filtro) {
		this.nombre = nombre;
		this.titulo = titulo;
		this.idIcono = idIcono;
		this.fragmentActivity = fragmentActivity;
		this.URL=URL;
		this.filtro=filtro;
		this.nivel=nivel;
		this.bloqueado=bloqueado;
	}
	public OpcionMenu(String nombre, String titulo, int idIcono,Class fragmentActivity,int nivel,boolean bloqueado,String URL,String filtro,Bundle bundle) {
		this.nombre = nombre;
		this.titulo = titulo;
		this.idIcono = idIcono;
		this.fragmentActivity = fragmentActivity;
		this.URL=URL;
		this.filtro=filtro;
		this.bundle=bundle;
		this.nivel=nivel;
		this.bloqueado=bloqueado;
	}
}
