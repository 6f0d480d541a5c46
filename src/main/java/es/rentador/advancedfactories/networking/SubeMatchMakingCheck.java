/*
 * Sends local matchmaking check rows that have no appointment id yet and a positive date to the
 * server, then stores the appointment ids the server returns. onPreExecute reads these rows on the
 * calling thread and serialises them to JSON. doInBackground posts that JSON and, for each
 * returned check, updates the local row with the matching date. Nothing is returned, and
 * onPostExecute does nothing.
 */
package es.rentador.advancedfactories.networking;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import es.rentador.advancedfactories.Config;
import es.rentador.advancedfactories.RentadorConn;
import es.rentador.advancedfactories.RentadorUtil;
import es.rentador.advancedfactories.model.DbHelper;
import es.rentador.advancedfactories.model.networking.MatchMakingCheck;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SubeMatchMakingCheck extends AsyncTask<Void, Void, Void> {

	private Context context;
	private DbHelper db;
	private String checkSubir;

	@Override
	protected void onPreExecute() {
		//extraemos la tabla MatchMakingCheck
		String queSql = "Select * from matchmakingcheck where idcita=0 and fecha>0 ";
		// Runs on the thread that calls execute, before the background work. The JSON text is kept
		// in checkSubir for doInBackground.
		List<MatchMakingCheck> tabla = db.DameTabla(queSql, MatchMakingCheck.class);

		JSONArray jsonChecks = db.tablaToJsonArray(tabla);
		checkSubir = jsonChecks.toString();

		super.onPreExecute();
	}

	public SubeMatchMakingCheck(Context context, DbHelper db)
	{
		this.context = context;
		this.db = db;
	}

	@Override
	protected Void doInBackground(Void ... params) {
		// Without a connection nothing is sent, and the rows stay pending for a later run.
		if(!RentadorUtil.hayInternet(context)) return null;

		String urlEnviar = "https://services.expo-backend.example/ivent/SubeMatchMakingCheck/YOUR_API_KEY?email=" +
				Uri.encode(Config.email) + "&passext=" + Uri.encode(Config.password);

		String resultado = RentadorConn.postStringMethod(urlEnviar, checkSubir);
		// An empty reply, or one starting with "error", ends the run with no local changes.
		if(resultado.equals("") || resultado.startsWith("error"))
			return null;

		JSONArray jsonChecks = null;
		try{
			jsonChecks = new JSONArray(resultado);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if(jsonChecks != null){

			List<MatchMakingCheck> listaChecks = DbHelper.jsonArrayToLista(MatchMakingCheck.class, jsonChecks);

			//Actualizamos la BD local con los datos obtenidos
			try{
				String sqlActualiza = "update MatchMakingCheck set ";
				for(MatchMakingCheck checkActualiza: listaChecks){
					// Each returned check is matched to its local row by its date in milliseconds.
					// For example, a check with Fecha at 1000 ms and IdCita 7 sets idcita=7 where
					// fecha=1000, so that row leaves the idcita=0 selection.
					db.getWritableDatabase().execSQL(sqlActualiza + "idcita=" + checkActualiza.IdCita
							+ " where fecha=" + Long.toString(checkActualiza.Fecha.getTime()));
				}
			}catch(Exception e)
			{
				// A failure stops the loop; rows already updated keep their new id.
				e.printStackTrace();
			}
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void res) {


	}	
}
