/*
 * Dialog that collects a comment about one event and sends it to a remote service in the
 * background. onClick checks for connectivity and for at least ten characters after trimming, then
 * starts EnviaComentario. That task disables the send button, makes a GET request carrying the
 * event id, the stored GCM registration id and the URL-encoded text, and on the UI thread either
 * shows an error and re-enables the button or dismisses the dialog.
 */
package es.rentador.advancedfactories;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import es.rentador.advancedfactories.model.DbHelper;

public class EnviaComentarioDialog extends Dialog implements android.view.View.OnClickListener {

	private Context context;
	private ProgressBar progressBar;
	private Button btnAceptar;
	private Button btnCancelar;
	private EditText txtComentario;
	private int idEvento;
	
	public EnviaComentarioDialog(Context context, int idEvento) {
		super(context);
		this.context=context;
		this.idEvento=idEvento;
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_envia_comentario);
       	
    	btnAceptar=(Button)findViewById(R.id.btnEnviaComentarioAceptar);
    	btnCancelar=(Button)findViewById(R.id.btnEnviaComentarioCancelar);
    	txtComentario=(EditText)findViewById(R.id.txtEnviaComentario);
    	
   		btnAceptar.setOnClickListener(this);
   		btnCancelar.setOnClickListener(this);

	    //Abrir la DB
	    DbHelper db = new DbHelper(context);
	    db.open();
	    
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btnEnviaComentarioCancelar:
				cancel();
				break;
			case R.id.btnEnviaComentarioAceptar:
				boolean goOK = true;

				if(!RentadorUtil.hayInternet(context)){
					goOK = false;
					Toast.makeText(context, context.getString(R.string.internet_requerido), Toast.LENGTH_LONG).show();
				}else if(txtComentario.getText().toString().trim().length()<10){
					goOK = false;
					Toast.makeText(context, context.getString(R.string.introduzca_n_caracteres,10), Toast.LENGTH_LONG).show();
				}

				if(goOK){
					EnviaComentario sendData=new EnviaComentario(getContext());
					// The thread-pool executor runs this task alongside other AsyncTasks instead
					// of queuing it behind them on the serial default. The untrimmed text is what
					// gets sent.
					sendData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,txtComentario.getText().toString());
				}

				break;
			default:
				break;
		}
	}

    class EnviaComentario extends AsyncTask<String, Void, String>{
    	Context con;

    	EnviaComentario(Context con){
    		this.con=con;
    	}

		protected void onPreExecute(){
			// The button stays disabled while the request runs, which blocks duplicate sends; it
			// is turned back on only after an error.
			btnAceptar.setEnabled(false);
		}

		protected String doInBackground(String... texto){
    		final SharedPreferences prefs=con.getSharedPreferences("GCM", Context.MODE_PRIVATE);
    		// Returns an empty string when no registration id is stored, and the request is still
    		// sent with that empty deviceid.
    		String registrationId=prefs.getString(Config.PROPERTY_REG_ID, "");

    		String textoOk=Uri.encode(texto[0]);

    		String url="https://services.example/ivent/EnviaComentario/YOUR_API_KEY/";

    		String cadena=url+"?tabla=event&idRegistro="+idEvento+"&deviceid="+registrationId+"&texto="+textoOk;

    		String resultado=RentadorConn.getMethod(cadena);
    		
    		// Any non-empty reply that does not start with "error" counts as success.
    		if(resultado.equals("")||resultado.startsWith("error"))
    			return "error";
    		else
    			return "ok";
		}

		protected void onPostExecute(String arg){

			if(arg.startsWith("error")){
				Toast.makeText(con, R.string.error_al_enviar,Toast.LENGTH_LONG).show();
				btnAceptar.setEnabled(true);
			}else{
				Toast.makeText(context, R.string.comentario_enviado,Toast.LENGTH_LONG).show();
				dismiss();
			}
		}

    }

}
