package es.rentador.advancedfactories;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Abre la posicion del recinto (R.string.geoPosRecinto) en la aplicacion de mapas.
 */
public class AccionMenuComoLlegar implements AccionMenu {

	/**
	 * MainActivity creates this class reflectively with newInstance(), so it must keep a public
	 * no-argument constructor.
	 */
	public void onClick(Context ctx) {
		// Sin aplicacion que abra la posicion no se hace nada
		try {
			ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ctx.getString(R.string.geoPosRecinto))));
		} catch (Exception e) {
		}
	}
}
