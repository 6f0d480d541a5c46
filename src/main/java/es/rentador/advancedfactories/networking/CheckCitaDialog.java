/*
 * Dialog that records a check of an appointment: the constructor prefills a MatchMakingCheck with
 * the code, the current time and both contact ids, and the accept button uploads it as JSON in a
 * background task. An empty code makes the code field editable, and whatever the user types
 * becomes the manual code. Internet must be available before the upload starts. If the server
 * gives no usable answer, the check is kept in the local database and is still reported as saved,
 * so only unparsable replies or failed inserts reach citaError.
 */
package es.rentador.advancedfactories.networking;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import es.rentador.advancedfactories.Config;
import es.rentador.advancedfactories.R;
import es.rentador.advancedfactories.RentadorConn;
import es.rentador.advancedfactories.RentadorUtil;
import es.rentador.advancedfactories.model.Cita;
import es.rentador.advancedfactories.model.DbHelper;
import es.rentador.advancedfactories.model.networking.MatchMakingCheck;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CheckCitaDialog extends Dialog implements android.view.View.OnClickListener {
	private Context context = null;
	private EditText txtNotas;
	private EditText txtCodigo;
	private Button btnAceptar;
	private Button btnCancelar;
	private ProgressBar progressBar;
	private String codigo = "";
	private Boolean codigoManual = false;
	private DbHelper db;
	private Cita cita;
	private MatchMakingCheck check;
	private OnCheckCita onCheckCitaListener;
	public interface OnCheckCita {
		public void citaOK(MatchMakingCheck check);
		public void citaError();
	}

	public void setOnCheckCitaListener(OnCheckCita onCheckCitaListener) {
		this.onCheckCitaListener = onCheckCitaListener;
	}

	/**
	 * The codigo argument must not be null, because trim() is called on it. A code made only of
	 * spaces counts as manual here, but onCreate still shows it and locks the field, because that
	 * test does not trim.
	 */
	public CheckCitaDialog(Context context, Cita cita, String codigo) {
		super(context);
		this.context=context;
		this.cita=cita;
		this.codigo=codigo;
		if (codigo.trim().equals("")) codigoManual=true;
		check=new MatchMakingCheck();
		check.Codigo=codigo;
		check.CodigoManual="";
		if (codigoManual) check.CodigoManual=codigo;
		check.Fecha=new Date();
		check.IdCita=cita.IdCita;
		// The other contact is whichever side of the appointment is not the logged-in user: with
		// origin 5 and destination 9, login 5 gives 9, and login 9 keeps 5.
		int otro=cita.IdContactoOrigen;
		if (cita.IdContactoOrigen==Config.ID_CONTACTO_LOGIN) otro=cita.IdContactoDestino;
		check.IdContacto=Config.ID_CONTACTO_LOGIN;
		check.IdContactoCita=otro;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_check_cita);
		
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);


		btnAceptar=(Button) findViewById(R.id.btnDialogoCheckCitaAceptar);
		btnCancelar=(Button) findViewById(R.id.btnDialogoCheckCitaCancelar);
		progressBar=(ProgressBar) findViewById(R.id.pbDialogoCheckCita);
		txtNotas=(EditText) findViewById(R.id.txtDialogoCheckCitaNotas);
		txtCodigo=(EditText) findViewById(R.id.txtDialogoCheckCitaCodigo);
		// When a code was passed in, the user cannot edit it; otherwise the field stays open for a
		// manual entry.
		if (!codigo.equals("")){
			txtCodigo.setText(codigo);
			txtCodigo.setEnabled(false);
		}
		btnAceptar.setOnClickListener(this);
		btnCancelar.setOnClickListener(this);
		// This helper is kept open for the dialog's lifetime and is used in onPreExecute to turn
		// the check into JSON.
		db=new DbHelper(context);
		db.open();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnDialogoCheckCitaAceptar:
			// Without a connection only a toast is shown, and the dialog stays open so the user
			// can retry.
			if (!RentadorUtil.hayInternet(context)) {
				Toast.makeText(context, context.getString(R.string.internet_requerido), Toast.LENGTH_LONG).show();
				return;
			}
			CheckCita checkCita=new CheckCita();
			checkCita.execute();
			break;

		case R.id.btnDialogoCheckCitaCancelar:
			this.cancel();
			break;
		}
	}
	
	class CheckCita extends AsyncTask<Void, Void, String> {

		String email;
		String passExt;
		String notas;
		/**
		 * This shadows the dialog's codigo. It stays null unless the code is manual, so for a
		 * given code CodigoManual ends up null instead of the empty string set in the constructor.
		 */
		String codigo;
		String checkSubir;
		long fecha;

		@Override
		protected void onPreExecute() {
			// Accept stays disabled until the task ends; it is enabled again only on the error
			// path, which prevents double uploads.
			progressBar.setVisibility(View.VISIBLE);
			btnAceptar.setEnabled(false);
			passExt=Config.password;
			email=Config.email;
			fecha=new Date().getTime();
			List<MatchMakingCheck> listCheks=new ArrayList<>();
			notas=txtNotas.getText().toString();
			if (codigoManual) codigo=txtCodigo.getText().toString();
			check.CodigoManual=codigo;
			check.Notas=notas;
			listCheks.add(check);
			// Notes and the manual code are copied into the check on the UI thread, before
			// serialising, because the background thread must not read the views.
			checkSubir=db.tablaToJsonArray(listCheks).toString();
		}

		@Override
		protected String doInBackground(Void... params) {
			String url = "https://services.eventplatform.example/ivent/SubeMatchMakingCheck/API_KEY?email="+Uri.encode(email)+"&passext="+Uri.encode(passExt);
			String respuesta=RentadorConn.postStringMethod(url, checkSubir);
			// The background thread opens its own helper rather than using the dialog's one.
			DbHelper db=new DbHelper(context);
			db.open();
			// No valid server response: keep the check locally
			if (respuesta.equals("") || respuesta.startsWith("error")) {
				db.insertaRegistro(check);
				// Returning "ok" here means the user sees the saved message and the dialog closes
				// even though nothing reached the server.
				return "ok";
			}
			JSONArray jsonArray=null;
			try {
				jsonArray = new JSONArray(respuesta);
			} catch (JSONException e) {
				e.printStackTrace();
				return "error";
			}
			// The server replies with a JSON array of checks; each one is stored locally, and any
			// insert failure turns the whole result into an error.
			List<MatchMakingCheck> listaChecks=db.jsonArrayToLista(MatchMakingCheck.class,jsonArray);
			try {
				for (MatchMakingCheck m : listaChecks) {
					db.insertaRegistro(m);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return "error";
			}
			return "ok";
		}

		@Override
		protected void onPostExecute(String result) {
			progressBar.setVisibility(View.GONE);
			// On error the dialog stays open with accept enabled again, so the same check can be
			// resent.
			if (result.startsWith("error")) {
				Toast.makeText(context, context.getString(R.string.error_de_conexion), Toast.LENGTH_LONG).show();
				btnAceptar.setEnabled(true);
				if (onCheckCitaListener!=null) onCheckCitaListener.citaError();
			} else {
				Toast.makeText(context, context.getString(R.string.datos_guardados), Toast.LENGTH_LONG).show();
				// The listener receives the same check instance, which now holds the notes and
				// manual code.
				if (onCheckCitaListener!=null) onCheckCitaListener.citaOK(check);
				dismiss();
			}
		}
	}
}
