/*
 * Menu-entry callback: an implementation performs its action with the Context it receives on
 * click.
 */
package es.rentador.advancedfactories;

import android.content.Context;

public interface AccionMenu {
	public void onClick(Context ctx);
}
