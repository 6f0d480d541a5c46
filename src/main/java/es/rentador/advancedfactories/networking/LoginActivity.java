/*
 * Takes an email plus either a password or an access code and checks them locally before starting
 * an AsyncTask. In the background, the task calls Config.WS_NETW_LOGIN and parses the JSON into
 * Perfil and UserContact. It then replaces the perfil table row, stores the session in
 * SharedPreferences named Config.PACKAGE and mirrors it in static Config fields. Before returning,
 * it downloads the participant, conversation, appointment and match-check entities. onPostExecute
 * either shows an error or closes the screen.
 */
package es.rentador.advancedfactories.networking;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import es.rentador.advancedfactories.BaseActivity;
import es.rentador.advancedfactories.Config;
import es.rentador.advancedfactories.MainActivity;
import es.rentador.advancedfactories.R;
import es.rentador.advancedfactories.RentadorConn;
import es.rentador.advancedfactories.RentadorUtil;
import es.rentador.advancedfactories.model.Cita;
import es.rentador.advancedfactories.model.DbHelper;
import es.rentador.advancedfactories.model.UserContact;
import es.rentador.advancedfactories.model.networking.Conversacion;
import es.rentador.advancedfactories.model.networking.MatchMakingCheck;
import es.rentador.advancedfactories.model.networking.Participante;
import es.rentador.advancedfactories.model.networking.Perfil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login del networking: valida email y password (o codigo de acceso) contra WS_NETW_LOGIN, guarda
 * la sesion que MiApp lee al arrancar y descarga participantes, conversaciones y citas.
 */
public class LoginActivity extends BaseActivity {
	/**
	 * Looked up once in onCreate. The task's onPreExecute and onPostExecute change progressBar and
	 * btnLogin on the UI thread.
	 */
	private EditText txtEmail;
	private EditText txtPassword;
	private Button btnLogin;
	private View vFormulario;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		// The same password field holds the access code when Config.TIENE_LOGIN_CON_PASSWORD is
		// false.
		txtEmail = (EditText) findViewById(R.id.login_email);
		txtPassword = (EditText) findViewById(R.id.login_password);
		btnLogin = (Button) findViewById(R.id.login_button);
		vFormulario = findViewById(R.id.login_form);
		progressBar = (ProgressBar) findViewById(R.id.login_progress);
		TextView lblOlvidoPassword = (TextView) findViewById(R.id.lblLoginOlvidoPassword);
		Button btnDescargaVersion = (Button) findViewById(R.id.btnLoginBtnDescargaUltimaVersion);

		// Prefills the email held in Config, which the login task sets after each successful
		// attempt.
		txtEmail.setText(Config.email);

		// Sin password el segundo campo es el codigo de acceso (localizador)
		if (!Config.TIENE_LOGIN_CON_PASSWORD) {
			// Uppercase letters only affect the keyboard; the typed code is sent as entered, apart
			// from trimming.
			txtPassword.setHint(R.string.localizador);
			txtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		}

		// Validation and the network call start only from this button.
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intentaLogin();
			}
		});

		// El enlace de "olvido su password" solo se muestra si hay una URL para ello
		if (!Config.URL_OLVIDO_PASSWORD.equals("")) {
			// The link stays hidden unless this branch makes it visible.
			lblOlvidoPassword.setVisibility(View.VISIBLE);
			lblOlvidoPassword.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the URL in whatever app handles ACTION_VIEW for it.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Config.URL_OLVIDO_PASSWORD)));
				}
			});
		}

		// Con una version requerida distinta de la instalada se pide actualizar; si es obligatoria
		// no se deja hacer login
		String version = RentadorUtil.getVersionName(this, LoginActivity.class);
		// Exact string comparison, so an empty required version turns the check off and "1.2"
		// against "1.2.0" counts as different.
		if (!Config.VERSION_REQUERIDA.equals("") && !Config.VERSION_REQUERIDA.equals(version)) {
			// The download button shows whenever the versions differ, mandatory or not.
			btnDescargaVersion.setVisibility(View.VISIBLE);
			btnDescargaVersion.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Config.URL_DESCARGA_APP)));
				}
			});
			// Hiding the form removes the login button, so no login is possible until the
			// installed version matches.
			if (Config.VERSION_OBLIGATORIA)
				vFormulario.setVisibility(View.GONE);
		}
	}

	/**
	 * Campos vacios y falta de conexion se rechazan aqui, sin llamar al servidor ni guardar nada.
	 */
	private void intentaLogin() {
		// Clears errors from a previous attempt before validating again.
		txtEmail.setError(null);
		txtPassword.setError(null);
		String email = txtEmail.getText().toString().trim().toLowerCase();
		// Only trimmed, so case is kept for both the password and the access code.
		String clave = txtPassword.getText().toString().trim();

		// Checks run in order: email, then key, then connection. The first failure sets its error
		// or toast and stops.
		if (email.equals("")) {
			txtEmail.setError(getString(R.string.error_field_required));
			txtEmail.requestFocus();
			return;
		}
		if (clave.equals("")) {
			txtPassword.setError(getString(R.string.error_field_required));
			txtPassword.requestFocus();
			return;
		}
		// Without a connection, no task is started and nothing is stored.
		if (!RentadorUtil.hayInternet(this)) {
			Toast.makeText(this, getString(R.string.internet_requerido), Toast.LENGTH_LONG).show();
			return;
		}
		// The application context is used for the database, preferences and the final toast.
		new Login(getApplicationContext()).execute(email, clave);
	}

	/**
	 * Returns null for every kind of failure and the saved Perfil on success.
	 */
	class Login extends AsyncTask<String, Void, Perfil> {
		private Context con;

		Login(Context con) {
			this.con = con;
		}

		@Override
		protected void onPreExecute() {
			// Disabling the button prevents a second login from starting while this one runs.
			// onPostExecute enables it again.
			progressBar.setVisibility(View.VISIBLE);
			btnLogin.setEnabled(false);
		}

		@Override
		protected Perfil doInBackground(String... args) {
			String email = args[0];
			String clave = args[1];
			String url = Config.WS_NETW_LOGIN + "&user=" + Uri.encode(email)
					+ (Config.TIENE_LOGIN_CON_PASSWORD ? "&password=" : "&xeriacode=") + Uri.encode(clave);
			// Runs on the background thread. The checks below treat a null, blank or
			// "error"-prefixed reply as a failed login.
			String output = RentadorConn.getMethod(url);

			// Respuesta vacia, "error..." o sin perfil: login incorrecto
			if (output == null || output.trim().equals("") || output.startsWith("error"))
				return null;
			// A reply that is not JSON is reported to the user like wrong credentials.
			JSONObject jo;
			try {
				jo = new JSONObject(output);
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
			// Both objects are read from the same JSON object, so profile and contact fields come
			// from one response.
			Perfil perfil = DbHelper.jsonToTabla(Perfil.class, jo);
			UserContact contacto = DbHelper.jsonToTabla(UserContact.class, jo);
			// A profile id of 0 counts as no profile, and nothing is stored in that case.
			if (perfil == null || perfil.IdPerfil == 0)
				return null;
			// Defaulting to "" keeps the split of Config.roles below from failing on null.
			if (perfil.Roles == null) perfil.Roles = "";

			// Deleting before inserting leaves only this login's profile in the table.
			DbHelper db = new DbHelper(con);
			db.open().execSQL("delete from perfil");
			db.insertaRegistro(perfil);

			// A code sent by the server takes priority. Without one, access-code mode keeps the
			// typed code and password mode stores "".
			String rentadorCode = perfil.RentadorCode != null ? perfil.RentadorCode : (Config.TIENE_LOGIN_CON_PASSWORD ? "" : clave);
			// The password is stored only in password mode; in access-code mode the key is kept as
			// rentadorCode instead.
			String password = Config.TIENE_LOGIN_CON_PASSWORD ? clave : "";
			// Null name or QR is stored as "" so readers of the preferences and Config get no
			// null.
			String nombre = contacto.Nombre != null ? contacto.Nombre : "";
			String qr = contacto.QR != null ? contacto.QR : "";

			// Each key is committed on its own and synchronously on this background thread. A
			// failure partway leaves the earlier keys written.
			SharedPreferences prefs = con.getSharedPreferences(Config.PACKAGE, Context.MODE_PRIVATE);
			prefs.edit().putString("RentadorCode", rentadorCode).commit();
			prefs.edit().putString("Email", email).commit();
			prefs.edit().putString("Password", password).commit();
			prefs.edit().putInt("IdContacto", contacto.ContactId).commit();
			prefs.edit().putInt("IdTipo", contacto.IdTipo).commit();
			prefs.edit().putString("NombreContacto", nombre).commit();
			prefs.edit().putString("QR", qr).commit();

			// Mirrors the stored values so the running process uses the new session without
			// reading preferences again.
			Config.rentadorCode = rentadorCode;
			Config.email = email;
			Config.password = password;
			Config.ID_CONTACTO_LOGIN = contacto.ContactId;
			Config.ID_TIPO_CONTACTO_LOGIN = contacto.IdTipo;
			Config.NOMBRE_CONTACTO_LOGIN = nombre;
			Config.QR_CONTACTO = qr;
			// Taken from the profile, while the contact id and type above come from UserContact.
			Config.ID_PERFIL_NETWORKING = perfil.IdPerfil;
			Config.roles = perfil.Roles;
			// Counts role names separated by "|". Example: "a|b" gives 2, so true; "" gives one
			// empty element, so false.
			Config.multiRole = Config.roles.split("\\|").length > 1;
			// Perfiles que usan la clave de subevento en la agenda, como en MiApp
			if (Config.TIPOS_AGENDA_USA_CLAVE_SUBEVENTO.contains(Config.ID_TIPO_CONTACTO_LOGIN)) {
				// For these contact types, the appointment check is turned off and both
				// appointment services point at fixed endpoints.
				Config.TIENE_NETWORKING_CHECK_CITAS = false;
				Config.WS_CITA = "https://services.eventservice.example/ivent/DameCitas/_________";
				Config.WS_PIDE_CITA = "https://services.eventservice.example/ivent/PideCita/_________";
			}

			// Participantes, conversaciones y citas con las nuevas credenciales
			Config.actualizaEntidadesConLogin(con);
			// Only entities whose table is a Participante, Conversacion, Cita or MatchMakingCheck
			// are refreshed here. Any other entity is left as it was.
			List<DbHelper.Entidad> entidadesLogin = new ArrayList<DbHelper.Entidad>();
			for (DbHelper.Entidad e : DbHelper.Entidades) {
				if (e.tabla instanceof Participante || e.tabla instanceof Conversacion
						|| e.tabla instanceof Cita || e.tabla instanceof MatchMakingCheck)
					entidadesLogin.add(e);
			}
			// Runs before returning, so these tables are refreshed before onPostExecute closes the
			// screen.
			db.actualizaDesdeWeb(entidadesLogin);

			// A non-null result tells onPostExecute that the login succeeded.
			return perfil;
		}

		@Override
		protected void onPostExecute(Perfil perfil) {
			// The progress bar and button are restored whatever the result.
			progressBar.setVisibility(View.GONE);
			btnLogin.setEnabled(true);
			// Null covers empty or error replies, invalid JSON and a zero profile id, all shown as
			// an incorrect password.
			if (perfil == null) {
				txtPassword.setError(getString(R.string.error_incorrect_password));
				txtPassword.requestFocus();
				Toast.makeText(con, getString(R.string.error_incorrect_password), Toast.LENGTH_LONG).show();
				return;
			}
			// Abierta desde una notificacion sin la app en marcha: se entra a la pantalla principal
			if (isTaskRoot())
				startActivity(new Intent(LoginActivity.this, MainActivity.class));
			// Closes the login screen after success. When it is the task root, MainActivity has
			// been started just before.
			finish();
		}
	}
}
