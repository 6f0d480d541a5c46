/*
 * Menu action that ends the session and closes the app. With a contact logged in, it first asks
 * for confirmation. On yes, it empties the local profile, conversation and appointment tables,
 * blanks the stored credentials in shared preferences and the matching static Config fields, then
 * finishes the activity and exits the process. With no contact logged in, it finishes and exits at
 * once. The Context must be an Activity, since it is cast to one before finishing.
 */
package es.rentador.advancedfactories;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import es.rentador.advancedfactories.model.DbHelper;

public class AccionMenuDesconectar implements AccionMenu {

	public void onClick(final Context ctx) {
		
		// Zero means no contact is logged in, so there is nothing to confirm or clear.
		if (Config.ID_CONTACTO_LOGIN!=0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
			builder.setTitle(R.string.cerrar_sesion);
			builder.setMessage(R.string.desea_cerrar_sesion);
		
			builder.setNegativeButton(R.string.no, null);
			builder.setPositiveButton(R.string.si, new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					DbHelper db = new DbHelper(ctx);
					db.open();
					
					db.getWritableDatabase().execSQL("delete from perfil");
					db.getWritableDatabase().execSQL("delete from conversacion");
					db.getWritableDatabase().execSQL("delete from cita");
					
					SharedPreferences  sharedPreferences = ctx.getSharedPreferences(Config.PACKAGE, Context.MODE_PRIVATE);
					
					sharedPreferences.edit().putString("RentadorCode", "").commit();
					sharedPreferences.edit().putInt("IdContacto", 0).commit();
					sharedPreferences.edit().putString("NombreContacto", "").commit();					
					sharedPreferences.edit().putString("Email","").commit();
					sharedPreferences.edit().putString("Password", "").commit();
					sharedPreferences.edit().putString("QR", "").commit();
								
					Config.ID_CONTACTO_LOGIN=0;
					Config.email="";
					Config.password="";
					Config.rentadorCode="";
					
					((Activity)ctx).finish();
					System.exit(0);
				}
			});
			builder.show();
		} else {
			((Activity)ctx).finish();
			System.exit(0);
		}
	}

}
