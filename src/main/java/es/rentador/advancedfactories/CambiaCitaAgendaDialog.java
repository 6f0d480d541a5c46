/*
 * Shows a dialog where the user accepts or rejects the appointment identified by idCita and can
 * add notes. Each button first checks connectivity, then starts a CambiaCita task with true or
 * false. The task sends the choice and the stored Config credentials to the server. It saves the
 * returned record in the local database, keyed by IdCita. On success it dismisses the dialog and
 * reports the choice to the listener, so the listener must be set before a response arrives.
 */
package es.rentador.advancedfactories;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import es.rentador.advancedfactories.model.Agenda;
import es.rentador.advancedfactories.model.Cita;
import es.rentador.advancedfactories.model.DbHelper;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CambiaCitaAgendaDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private ProgressBar progressBar;
	private Button btnAceptar,btnRechazar;
	private EditText txtNotas;
	private List<Date>dias;
	private Agenda agenda;
	private OnCitaCambiada onCitaCambiadaListener;
	private int idCita;
	
	public void setOnCitaCambiadaListener(OnCitaCambiada eventListener) {
		this.onCitaCambiadaListener=eventListener;
	}

	/**
	 * idCita is sent as the idcita query parameter and is the only thing that picks which
	 * appointment the buttons change.
	 */
	public CambiaCitaAgendaDialog(Context context,int idCita) {
		super(context);
	    this.context=context;
	    this.idCita=idCita;

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
	    super.onCreate(savedInstanceState);

	    setContentView(R.layout.dialog_cambia_cita_agenda);
	    btnAceptar=(Button)findViewById(R.id.btnDialogoCambiaCitaAgendaAceptar);
	    btnRechazar=(Button)findViewById(R.id.btnDialogoCambiaCitaAgendaRechazar);
	    progressBar=(ProgressBar)findViewById(R.id.pbDialogoCambiaCitaAgenda);
	    txtNotas=(EditText)findViewById(R.id.txtDialogoCambiaCitaNotas);
	    btnAceptar.setOnClickListener(this);
	    btnRechazar.setOnClickListener(this);
	    DbHelper dbh = new DbHelper(context);
	    dbh.open();
	    
	}
	
	public interface OnCitaCambiada {
	    public void citaOK(Boolean aceptada);
	    public void citaError();
	}
	

	/**
	 * The task returns "error" on any failure, or the state string "1" or "0" on success.
	 */
	class CambiaCita extends AsyncTask<Boolean, Void, String> {
		String rentadorCode, email, passext = "",notas;
		long fecha;
		int intervalo;
		@Override
		protected void onPreExecute() {
			// Se ejecuta antes de llamar al servidor
			progressBar.setVisibility(View.VISIBLE);
			// Both buttons stay disabled while a request runs, so only one request is sent. They
			// are re-enabled only on error, because success dismisses the dialog.
			btnAceptar.setEnabled(false);
			btnRechazar.setEnabled(false);
			rentadorCode = Config.rentadorCode;
			email = Config.email;
			passext = Config.password;
			// The notes are read on the UI thread and encoded before the background step, because
			// that step appends them to the query unchanged.
			notas= Uri.encode(txtNotas.getText().toString());
		}

		@Override
		protected String doInBackground(Boolean... valores) {
			// "1" = cita aceptada, "0" = cita rechazada
			String estado=valores[0]?"1":"0";
			String url = "https://services.eventos.example/ivent/CambiaCita/API_KEY_PLACEHOLDER?email="
					+ Uri.encode(email)
					+ "&xeriacode="
					+ Uri.encode(rentadorCode)
					+ "&idcita="+idCita+"&estado="+estado+"&notas="+notas;
			
			// Se realiza la conexión. The password goes in the POST body, not in the query string
			String urlResponse = RentadorConn.postStringMethod(url, "{\"passext\":" + JSONObject.quote(passext) + "}");

			// An empty response, or one that starts with "error", counts as a failed change, and
			// nothing is written locally.
			if (!urlResponse.equals("") && !urlResponse.startsWith("error")) {
				DbHelper dbh = new DbHelper(context);
				dbh.open();
				
				JSONObject json = null;
				try {
					json = new JSONObject(urlResponse);
				} catch (JSONException e) {
					e.printStackTrace();
					return "error";
				}
				// The server's JSON reply becomes a Cita, which is inserted or updated with IdCita
				// as the matching key.
				Cita cambio = DbHelper.jsonToTabla(Cita.class,
						json);
				try {
					dbh.insertaOActualizaRegistro(cambio,
							Cita.class.getField("IdCita"));
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
					return "error";
				}

			}else {
				return "error";
			}

			// Returning estado lets onPostExecute tell which choice succeeded.
			return estado;

			
		}

		@Override
		protected void onPostExecute(String result) {
			// Procesa el resultado devuelto por doInBackground
			progressBar.setVisibility(View.GONE);
			if(result.startsWith("error")){
				// Error al conectar
				Toast.makeText(context, context.getString(R.string.error_peticion_cita), Toast.LENGTH_LONG).show();
				btnAceptar.setEnabled(true);
				btnRechazar.setEnabled(true);
			}
			else {
				Toast.makeText(context, context.getString(R.string.ok_cambio_cita), Toast.LENGTH_LONG).show();
				dismiss();
				
				// For example, Rechazar runs execute(false), the task returns "0", and the
				// listener gets citaOK(false).
				onCitaCambiadaListener.citaOK(result.equals("1"));
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnDialogoCambiaCitaAgendaAceptar:
			// Without a connection only a toast is shown. The dialog stays open and no task
			// starts.
			if(!RentadorUtil.hayInternet(context)){
				Toast.makeText(context, context.getString(R.string.internet_requerido), Toast.LENGTH_LONG).show();
				return;
			}
			else {
				new CambiaCita().execute(true);
			}
			break;
		case R.id.btnDialogoCambiaCitaAgendaRechazar:
			if(!RentadorUtil.hayInternet(context)){
				Toast.makeText(context, context.getString(R.string.internet_requerido), Toast.LENGTH_LONG).show();
				return;
			}
			else {
				new CambiaCita().execute(false);
			}
			break;
		}
		
	}
}
