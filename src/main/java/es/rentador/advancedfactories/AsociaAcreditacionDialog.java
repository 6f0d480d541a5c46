/*
 * Dialog that links the user to an accreditation: the user types an email and a code, Asociar
 * sends them to the ValidaRentadorCode web service on a background task, and a valid reply becomes
 * the logged-in contact. The task parses the reply into a UserContact, empties the local cita
 * table and, when TieneCitas is true, downloads the contact's appointments. onPostExecute stores
 * the contact in SharedPreferences and Config and enables Aceptar. Aceptar saves the new code and
 * normalized email, calls the change listener and closes; Cancelar closes and calls the cancel
 * listener if one is set.
 */
package es.rentador.advancedfactories;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import es.rentador.advancedfactories.model.Cita;
import es.rentador.advancedfactories.model.DbHelper;
import es.rentador.advancedfactories.model.UserContact;

import org.json.JSONException;
import org.json.JSONObject;

public class AsociaAcreditacionDialog extends Dialog implements android.view.View.OnClickListener {
	private Button btnAsocia;
	private Button btnAceptar;
	private Button btnCancelar;
	private TextView lblURL;
	private EditText txtEmail;
	private EditText txtRentadorCode;
	private ProgressBar progressBar;
	
	/**
	 * Contact from the last successful validation; null until onPostExecute sets it.
	 */
	private UserContact contacto;
	private String oldRentadorCode;
	private String newRentadorCode;
	private String newEmail = "";
	/**
	 * Kept to reach SharedPreferences and resources from the click handler and the task.
	 */
	private Context context;
	
	/**
	 * Called on Aceptar with no null check, so it has to be set before the user can press Aceptar;
	 * the cancel listener below is optional.
	 */
	private OnRentadorCodeChanged onRentadorCodeChangedListener;
	private OnClickCancel onClickCancelListener;
	

	// Constructor
	public AsociaAcreditacionDialog(Context context, String oldRentadorCode) {
        super(context);
        this.context = context;
        this.oldRentadorCode = oldRentadorCode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_asocia_acreditacion);

		btnAsocia = (Button) findViewById(R.id.btnDialogoAsociaAcreditacionAsociar);
		btnAceptar = (Button) findViewById(R.id.btnDialogoAsociaAcreditacionAceptar);
		btnCancelar = (Button) findViewById(R.id.btnDialogoAsociaAcreditacionCancelar);
		btnAceptar.setEnabled(false);
		// TextViews
		lblURL = (TextView) findViewById(R.id.lblDialogoAsociaAcreditacionURL);
		// EditTexts
		txtEmail = (EditText) findViewById(R.id.txtDialogoAsociaAcreditacionEmail);
		txtRentadorCode = (EditText) findViewById(R.id.txtDialogoAsociaAcreditacionLocalizador);
		// ProgressBar
		progressBar = (ProgressBar) findViewById(R.id.pbDialogoAsociaAcreditacion);
		// Eventos
		btnAsocia.setOnClickListener(this);
		btnAceptar.setOnClickListener(this);
		btnCancelar.setOnClickListener(this);
		// Asignamos el texto de la URL para inscribirse
		lblURL.setText(Config.inscripcionURL);
		// Autoenlazamos URLs, emails, telefonos y direcciones
		Linkify.addLinks(lblURL, Linkify.ALL);
	}

	// Escucha para el cambio de RentadorCode
	public interface OnRentadorCodeChanged {
		void onChanged();		
	}

	// Escucha para la cancelacion del dialogo
	public interface OnClickCancel {
		void onCancel();		
	}
	
	// Asigna la escucha
	protected void setOnRentadorCodeChangedListener(OnRentadorCodeChanged l) { 
		onRentadorCodeChangedListener = l; 
	}
	
	// Asigna la escucha
	protected void setOnClickCancelListener(OnClickCancel l) { 
		onClickCancelListener = l; 
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnDialogoAsociaAcreditacionAceptar:
			// Guardamos las variables en memoria
        	SharedPreferences prefs = context.getSharedPreferences(Config.PACKAGE, Context.MODE_PRIVATE);
    		// Only reached after a successful association, since Aceptar stays disabled until
    		// onPostExecute enables it. Until then, contacto and newRentadorCode are null.
    		prefs.edit().putString("RentadorCode", newRentadorCode).commit();
    		prefs.edit().putInt("IdContacto", contacto.ContactId).commit();
    		prefs.edit().putString("NombreContacto", contacto.Nombre).commit();
    		prefs.edit().putString("Email", newEmail).commit();
    		prefs.edit().putString("QR", contacto.QR).commit();
			// Config gets the values in memory too, so the rest of the app sees the new code
			// without rereading preferences.
			Config.rentadorCode = newRentadorCode;
			Config.email = newEmail;
			
			onRentadorCodeChangedListener.onChanged();
			
			dismiss();
			break;
		case R.id.btnDialogoAsociaAcreditacionAsociar:
			String email = txtEmail.getText().toString();
			// Uppercased before sending, the same way newRentadorCode is later taken from the
			// field.
			String rentadorCode = txtRentadorCode.getText().toString().toUpperCase();
			// With either field empty nothing is sent and no message appears; the email is not
			// trimmed here, so spaces alone count as filled.
			if (!email.equals("") && !rentadorCode.equals("")) {
				// A new task on every press, since an AsyncTask instance can run only once.
				AsociaAcreditacion asociaAcreditacion = new AsociaAcreditacion(context);
				EmailRentadorCode emailRentadorCode = new EmailRentadorCode();
				emailRentadorCode.RentadorCode = rentadorCode;
				emailRentadorCode.email = email;
				asociaAcreditacion.execute(emailRentadorCode);
			}
			break;
		case R.id.btnDialogoAsociaAcreditacionCancelar:
			dismiss();
			// The dialog closes first, then the optional cancel listener runs.
			if(onClickCancelListener!=null) { onClickCancelListener.onCancel(); }
			break;
		}
	}
	
	/**
	 * onPreExecute shows the progress bar, doInBackground does the network and database work off
	 * the UI thread, and onPostExecute updates the dialog on the UI thread.
	 */
	class AsociaAcreditacion extends AsyncTask<EmailRentadorCode, Void, UserContact> {
		private Context con;

		AsociaAcreditacion(Context con) {
			this.con = con;
		}

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected UserContact doInBackground(EmailRentadorCode... args) {
	    	// Obtenemos el registrationID
		    SharedPreferences prefs = con.getSharedPreferences("GCM", Context.MODE_PRIVATE);
		    String registrationID = prefs.getString(Config.PROPERTY_REG_ID, "");

		    // Llamada al WS
	    	String urlWS =  "https://services.eventhub.example/ivent/ValidaRentadorCode/YOUR_SERVICE_KEY/" + "?email=" + Uri.encode(args[0].email) + "&xeriacode=" + 
	    			Uri.encode(args[0].RentadorCode) + "&pushid=" + registrationID;
	    	String output = RentadorConn.getMethod(urlWS);

	    	DbHelper db = new DbHelper(con);
	        // Parse the json
    		JSONObject jo = null;
	        UserContact oContacto = null;
	        // Set only inside the parse branch, so appointments are fetched only after a
	        // successful parse.
	        boolean tieneCitas = false;
        	// An empty response, one starting with "error" or one that is not JSON with TieneCitas
        	// leaves oContacto null, and onPostExecute then shows the failure toast.
        	if (!output.equals("") && !output.startsWith("error")) {
	    		try {
	        		jo = new JSONObject(output);
	        		tieneCitas = jo.getBoolean("TieneCitas");
	    		} catch (JSONException e) {
	    			e.printStackTrace();
	    			// Returning here skips the contact conversion and the cita delete, so local
	    			// appointments survive a bad reply.
	    			return null;
	    		}
	        	// Agregamos el usuario
	        	oContacto = db.jsonToTabla(UserContact.class, jo);
	        			
	        	// Borramos todas las citas
	        	db.open().execSQL("delete from cita");
        	}

    		// Consultamos las citas
    		if (tieneCitas) {
    			// The login type is set before the check so subevent profiles switch WS_CITA
    			// before urlWS2 is built from it; onPostExecute repeats the switch for replies
    			// without appointments.
    			Config.ID_TIPO_CONTACTO_LOGIN = oContacto.IdTipo;
    			if (Config.TIPOS_AGENDA_USA_CLAVE_SUBEVENTO.contains(Config.ID_TIPO_CONTACTO_LOGIN)) {
    				Config.TIENE_NETWORKING_CHECK_CITAS = false;
    				Config.WS_CITA = "https://services.eventhub.example/ivent/DameCitas/_________";
					Config.WS_PIDE_CITA="https://services.eventhub.example/ivent/PideCita/_________";
    			}
				// Construimos la URL. Ws para obtener las citas personales segun contacto
				String urlWS2 = Config.WS_CITA + "?xeriacode=" + Uri.encode(args[0].RentadorCode) + "&email=" +
						Uri.encode(args[0].email) + (Config.TIENE_SOLO_CITAS_ACEPTADAS?"&soloaceptadas=1":"");
	    		// Parse the json
				db.actualizaDesdeWeb(new DbHelper.Entidad(new Cita(), "", urlWS2,"", true));
    		}
			
    		return oContacto;
		}

		@Override
		protected void onPostExecute(UserContact usuario) {
			// The progress bar hides on success and failure alike.
			progressBar.setVisibility(View.GONE);
			// Si tenemos usuario
			if (usuario != null) {
	        	// Guardamos las variables en memoria
	        	SharedPreferences prefs = con.getSharedPreferences(Config.PACKAGE, Context.MODE_PRIVATE);

	            // The contact fields and Config login ids are written at once, but the code itself
	            // is stored only when the user confirms with Aceptar.
	            prefs.edit().putInt("IdContacto", usuario.ContactId).commit();
	            prefs.edit().putInt("IdTipo", usuario.IdTipo).commit();
	            prefs.edit().putString("NombreContacto", usuario.Nombre).commit();
	            prefs.edit().putString("Email", txtEmail.getText().toString()).commit();
	            prefs.edit().putString("QR", usuario.QR).commit();
				Config.ID_CONTACTO_LOGIN = usuario.ContactId;
				Config.ID_TIPO_CONTACTO_LOGIN = usuario.IdTipo;

    			// Perfiles que usan la clave de subevento en la agenda
    			if (Config.TIPOS_AGENDA_USA_CLAVE_SUBEVENTO.contains(Config.ID_TIPO_CONTACTO_LOGIN)) {
    				Config.TIENE_NETWORKING_CHECK_CITAS = false;
    				Config.WS_CITA = "https://services.eventhub.example/ivent/DameCitas/_________";
					Config.WS_PIDE_CITA="https://services.eventhub.example/ivent/PideCita/_________";
    			}

	            // Kept for Aceptar, which saves them once the user confirms.
	            contacto = usuario;
	            newRentadorCode = txtRentadorCode.getText().toString().toUpperCase();
	            newEmail = txtEmail.getText().toString().trim().toLowerCase();
				// The only place that enables Aceptar, so the save branch of onClick is reachable
				// only after a valid reply.
				btnAceptar.setEnabled(true);
				btnAceptar.setBackgroundColor(context.getResources().getColor(R.color.LightGreen));
				Toast.makeText(con, con.getString(R.string.asociar_acreditacion_correcta), Toast.LENGTH_LONG).show();
			} else {
				// One message covers empty, error, non-JSON and unparsable replies alike.
				Toast.makeText(con, con.getString(R.string.error_asociando_acreditacion), Toast.LENGTH_LONG).show();
			}
		}
	}
}
