/*
 * Chat screen with one contact. It loads that contact's messages from the local database in
 * creation order, shows them as bubbles aligned left or right, and sends new messages to the
 * server in a background task. While the newest message is one the user sent, the input box and
 * send button are hidden and a status label is shown, so the user waits for a reply before writing
 * again. The fragment also records the open conversation in MainActivity and sets the action bar
 * title. Its menu hides the conversation by storing a ConversacionEliminada row and removing the
 * fragment.
 */
package es.rentador.advancedfactories.networking;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import es.rentador.advancedfactories.Config;
import es.rentador.advancedfactories.MainActivity;
import es.rentador.advancedfactories.R;
import es.rentador.advancedfactories.RentadorConn;
import es.rentador.advancedfactories.RentadorUtil;
import es.rentador.advancedfactories.model.DbHelper;
import es.rentador.advancedfactories.model.networking.Conversacion;
import es.rentador.advancedfactories.model.networking.ConversacionEliminada;
import es.rentador.advancedfactories.model.networking.Participante;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConversacionFragment extends Fragment {
	/**
	 * A value of 0 means no contact. newInstance also puts the id in the arguments, because a
	 * fragment recreated by the system starts with this field back at 0.
	 */
	public int idContacto=0;
	public static ConversacionFragment newInstance(int idContacto) {
		ConversacionFragment conversacionFragment=new ConversacionFragment();
		conversacionFragment.idContacto=idContacto;
		Bundle args=new Bundle();
		args.putInt("idContacto", idContacto);
		conversacionFragment.setArguments(args);

		return conversacionFragment;
	}

	@Override
    public void onActivityCreated(Bundle savedInstanceState) 
    {
        super.onActivityCreated(savedInstanceState);
        // The helper, date format and title are set before loading, because actualizaDatos uses
        // them. The views it touches already exist, since onCreateView runs before
        // onActivityCreated.
        setHasOptionsMenu(true);
		db=new DbHelper(getActivity());
		// Day, abbreviated month name, year and 24-hour time, shown under each bubble.
		df=new SimpleDateFormat("dd/MMM/yyyy HH:mm:ss");
		titulo=getString(R.string.opcion_conversacion);
		// This restores the contact from the arguments when the fragment was recreated rather than
		// built by newInstance.
		if (idContacto==0) idContacto=getArguments().getInt("idContacto");

        actualizaDatos(idContacto);
        // The empty-list message is built in code and added to the list's own parent. setEmptyView
        // only toggles its visibility, so it must already be in the view hierarchy.
        TextView tv = new TextView(getActivity());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tv.setLayoutParams(params);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(getResources().getColor(R.color.Principal));
        tv.setText(getString(R.string.conversacion_vacia));
        tv.setVisibility(View.GONE);
        ViewGroup rootView = (ViewGroup) lv.getParent();
        rootView.addView(tv);
        lv.setEmptyView(tv);
    }


	/**
	 * Reloads the current contact, and does nothing until a contact has been set.
	 */
	public void actualizaDatos() {
		if (idContacto==0) return;
		actualizaDatos(idContacto);
	}
	
	/**
	 * Marks this contact as MainActivity's active conversation and reloads its messages from the
	 * database. It takes the title from the matching participant, then reuses or builds the
	 * adapter and sets the input state from the newest message.
	 */
	public void actualizaDatos(int idContacto) {
		((MainActivity) getActivity()).idConversacionActiva=idContacto;
		this.idContacto=idContacto;
		if (db==null) db=new DbHelper(getActivity());
		db.open();
		List<Conversacion> mensajesOrden=new ArrayList<Conversacion>();
		if (idContacto!=0) {
			// With creada ascending, the oldest message comes first and the newest sits at the
			// bottom of the list.
			mensajesOrden=db.DameTabla(Conversacion.class, " where idcontacto="+idContacto, " order by creada ");
			List<Participante> participantes=db.DameTabla(Participante.class, " where idparticipante="+idContacto, "");
			// If no participant matches, the previous title is kept.
			if (participantes.size()>0) {
				titulo=participantes.get(0).Nombre;
				((MainActivity) getActivity()).getSupportActionBar().setTitle(titulo);
			}
		}
		// The list is cleared and refilled in place rather than replaced, because the adapter
		// holds a reference to this same list object.
		mensajes.clear();
		mensajes.addAll(mensajesOrden);
		// A new adapter is built when none exists or when the ListView, which may be freshly
		// inflated, has lost it.
		if (adapter==null || lv.getAdapter()==null) {
			adapter=new ChatAdapter(getActivity(),R.layout.row_conversacion, mensajes);
			lv.setAdapter(adapter);
		
		} else {
			adapter.notifyDataSetChanged();
		}
		
		
		// The input is made visible first and then hidden again only when the newest message was
		// sent by the user, so an empty conversation always allows writing.
		lblEstado.setVisibility(View.GONE);
		btnEnviar.setVisibility(View.VISIBLE);
		txtMensaje.setVisibility(View.VISIBLE);
		
		if (mensajes.size()>0) {
			// Scrolls to the newest message.
			lv.setSelection(mensajes.size()-1);
			if (mensajes.get(mensajes.size()-1).EnviasTu) {
				lblEstado.setVisibility(View.VISIBLE);
				btnEnviar.setVisibility(View.GONE);
				txtMensaje.setVisibility(View.GONE);
			}
		}
		
	}
	
	
	ChatAdapter adapter;
	/**
	 * Shared with ChatAdapter and EnviaMensaje; every change must be followed by
	 * notifyDataSetChanged.
	 */
	List<Conversacion> mensajes=new ArrayList<Conversacion>();
	ListView lv;
	Button btnEnviar;
	EditText txtMensaje;
	TextView lblEstado;
	/**
	 * Created in onActivityCreated, or lazily in actualizaDatos if that runs first.
	 */
	DbHelper db;
	SimpleDateFormat df; 
	String titulo="";

	@Override
	public View onCreateView(LayoutInflater inflador, ViewGroup contenedor, Bundle savedInstanceState) {
		View vista=inflador.inflate(R.layout.fragment_conversacion, null);
		lv=(ListView) vista.findViewById(R.id.lvConversaciones);
		btnEnviar=(Button) vista.findViewById(R.id.btnConversacionEnviarMensaje);
		txtMensaje=(EditText) vista.findViewById(R.id.txtConversacionEditMensaje);
		lblEstado=(TextView) vista.findViewById(R.id.lblParticipanteConversacionEstado);
		
		btnEnviar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current text is passed to the task as its only parameter. The thread-pool
				// executor lets it run alongside other AsyncTasks instead of waiting behind them.
				if (RentadorUtil.hayInternet(getActivity())) {
					EnviaMensaje envia=new EnviaMensaje();
	            	envia.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,txtMensaje.getText().toString());
				} else {
					Toast.makeText(getActivity(), getString(R.string.internet_requerido), Toast.LENGTH_LONG).show();
				}
			}
		});
		return vista;
	}
	
	

	@Override
	public void onCreateOptionsMenu(Menu menu , MenuInflater inflater ){
	    menu.clear(); //This will remove the existing menu
	    // Standard navigation mode and the stored title are reapplied each time the menu is built,
	    // so the contact name shows once loaded.
	    inflater.inflate(R.menu.conversacion, menu);
	    ((MainActivity) getActivity()).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
	    ((MainActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);
	    ((MainActivity) getActivity()).getSupportActionBar().setTitle(titulo);
	    super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id=item.getItemId();
		// The if covers the whole dialog chain; for every item, including this one, the method
		// falls through to the superclass result.
		if (id==R.id.BorrarConversacion) 
			new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.deseas_ocultar_conversacion))
				.setNegativeButton(getString(R.string.cancelar), null)
                .setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dlg, int which) 
                    {
                    	// Hiding only inserts a ConversacionEliminada row with the contact id; the
                    	// Conversacion rows themselves are left in place.
                    	ConversacionEliminada eliminada=new ConversacionEliminada();
                    	eliminada.IdContacto=idContacto;
                    	db.insertaRegistro(eliminada);
                    	getActivity().getSupportFragmentManager().beginTransaction().remove(ConversacionFragment.this).commit();
                    	// If the conversations list fragment is present under the tag
                    	// "Conversaciones", it is refreshed so the hidden conversation drops out.
                    	Fragment fragmento=getActivity().getSupportFragmentManager().findFragmentByTag("Conversaciones");
                    	if (fragmento!=null) {
                    		((ConversacionesParticipantesFragment)fragmento).actualizaDatos();
                    	}
                    	Toast.makeText(getActivity(),R.string.conversacion_ocultada, Toast.LENGTH_LONG).show();
                    }
        		})
                .show();



		return super.onOptionsItemSelected(item);
	}

	/**
	 * Keeps its own reference to the list it is given, so getCount and getItem read the fragment's
	 * mensajes directly.
	 */
	class ChatAdapter extends ArrayAdapter
	{
		private List<Conversacion> mensajes = new ArrayList<Conversacion>();

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            if (mensajes != null)
                return this.mensajes.size();
            else
                return 0;
        }

        @Override
        public Conversacion getItem(int position) {
        	if (mensajes != null)
                return this.mensajes.get(position);
            else
                return null;
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position.
            return position;
        }
        

		public ChatAdapter(Context context, int textViewResourceId,List<Conversacion> objects) {
			super(context, textViewResourceId, objects);
			this.mensajes = objects;
		}

		@Override
		public View getView(final int position, View vista, final ViewGroup parent)
		{	
			ViewHolder viewHolder; 
			final Conversacion mensaje = getItem(position); 
			// New rows are inflated once and keep their view lookups in a ViewHolder tag; recycled
			// rows reuse them.
			if (vista == null) { 
				LayoutInflater inflater = getActivity().getLayoutInflater(); 
				vista = inflater.inflate(R.layout.row_conversacion, null);
				viewHolder = createViewHolder(vista); 
				vista.setTag(viewHolder); 
			} else {
				viewHolder = (ViewHolder) vista.getTag(); 
			}


			// Alignment is reapplied on every bind, because a recycled row may still carry the
			// other side's layout.
			setAlignment(viewHolder, mensaje.EnviasTu);
			viewHolder.txtMessage.setText(mensaje.Mensaje);
			// Expects Creada to be set on every message.
			viewHolder.txtInfo.setText(df.format(mensaje.Creada));
			return vista; 
		}
		
		
		/**
		 * Both add overloads write straight to the shared list and do not notify; callers must
		 * call notifyDataSetChanged.
		 */
		public void add(Conversacion object) {
			mensajes.add(object);
		}
		
		public void add(List<Conversacion> object) {
			mensajes.addAll(object);
		}


		/**
		 * Messages the user sent go to the right with in_message_bg, and others go to the left
		 * with out_message_bg. Each branch clears the opposite parent-alignment rule with 0, since
		 * a reused row would otherwise keep both left and right rules.
		 */
		private void setAlignment(ViewHolder holder, boolean EnviasTu) {
			if (EnviasTu) {
				holder.contentWithBG.setBackgroundResource(R.drawable.in_message_bg);
				
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.contentWithBG.getLayoutParams();
				layoutParams.gravity = Gravity.RIGHT;
				holder.contentWithBG.setLayoutParams(layoutParams);
				
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.content.getLayoutParams();
				lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				holder.content.setLayoutParams(lp);
				layoutParams = (LinearLayout.LayoutParams) holder.txtMessage.getLayoutParams();
				layoutParams.gravity = Gravity.RIGHT;
				holder.txtMessage.setLayoutParams(layoutParams);
				
				layoutParams = (LinearLayout.LayoutParams) holder.txtInfo.getLayoutParams();
				layoutParams.gravity = Gravity.RIGHT;
				holder.txtInfo.setLayoutParams(layoutParams);
				
			} else {
				holder.contentWithBG.setBackgroundResource(R.drawable.out_message_bg);
				
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.contentWithBG.getLayoutParams();
				layoutParams.gravity = Gravity.LEFT;
				holder.contentWithBG.setLayoutParams(layoutParams);

				RelativeLayout.LayoutParams layoutParams2  = (RelativeLayout.LayoutParams) holder.content.getLayoutParams();
				layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				holder.content.setLayoutParams(layoutParams2);
				layoutParams = (LinearLayout.LayoutParams) holder.txtMessage.getLayoutParams();
				layoutParams.gravity = Gravity.LEFT;
				holder.txtMessage.setLayoutParams(layoutParams);
				
				layoutParams = (LinearLayout.LayoutParams) holder.txtInfo.getLayoutParams();
				layoutParams.gravity = Gravity.LEFT;
				holder.txtInfo.setLayoutParams(layoutParams);
				
			}
		}

	   /**
	    * Looks each row view up once, right after inflation.
	    */
	   private ViewHolder createViewHolder(View v) {
	        ViewHolder holder = new ViewHolder();
	        holder.txtMessage = (TextView) v.findViewById(R.id.lblMensajeTexto);
	        holder.content = (LinearLayout) v.findViewById(R.id.llMensajecontent);
	        holder.contentWithBG = (LinearLayout) v.findViewById(R.id.mensajeContentWithBackground);
	        holder.txtInfo = (TextView) v.findViewById(R.id.lblMensajeInfo);
	         return holder;
	    }

		private class ViewHolder {
	        public TextView txtMessage;
	        public TextView txtInfo;
	        public LinearLayout content;
	        public LinearLayout contentWithBG;
	    }
	}
	
	
	/**
	 * Sends one message, stores the server's copy locally, and appends it to the open chat.
	 */
	class EnviaMensaje extends AsyncTask<String, Void, Boolean> {
		Conversacion conversacion;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			btnEnviar.setText(R.string.enviando);
			btnEnviar.setEnabled(false);
		}

		@Override
		protected Boolean doInBackground(String... mensaje) {
			String email=Config.email;
			// The password and the text are URL-encoded before being put in the query string.
			String password=Uri.encode(Config.password);
			
			String texto=Uri.encode(mensaje[0]);
			// Every message is sent with state 0.
			int estado=0;
			String url = "https://expo.eventplatform.example/APIC/EnviaMensaje?clave=API_KEY&user="+email+"&password="+password+"&texto="+texto+"&estado="+estado+"&idcontactoto="+idContacto;
			String respuesta=RentadorConn.getMethod(url);
			DbHelper db=new DbHelper(getActivity());
			// An empty reply or one starting with "error" counts as not sent.
			if (respuesta.equals("") || respuesta.startsWith("error")) {
				return false;
			}
			JSONObject jsonObject=null;
			try {
				jsonObject = new JSONObject(respuesta);
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
			// The server's JSON becomes the stored message. EnviasTu and IdContacto are then set
			// locally, overriding whatever the reply held.
			conversacion=db.jsonToTabla(Conversacion.class, jsonObject);
			conversacion.EnviasTu=true;
			conversacion.IdContacto=idContacto;
			try {
				// IdConversacion is passed as the field the helper matches on for
				// insert-or-update; NoSuchFieldException can only come from that public field
				// being missing.
				db.insertaOActualizaRegistro(conversacion, Conversacion.class.getField("IdConversacion"));
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean enviado) {
			super.onPostExecute(enviado);
			// On success the message is appended to the shared list and the input is hidden,
			// matching the state actualizaDatos sets when the newest message is the user's.
			if (enviado)
			{
				Toast.makeText(getActivity(), R.string.mensaje_enviado, Toast.LENGTH_LONG).show();
				mensajes.add(conversacion);
				adapter.notifyDataSetChanged();
				txtMensaje.setText("");
				lblEstado.setVisibility(View.VISIBLE);
				btnEnviar.setVisibility(View.GONE);
				txtMensaje.setVisibility(View.GONE);
			}
			else
				Toast.makeText(getActivity(),  R.string.error_enviando_mensaje, Toast.LENGTH_LONG).show();
			// The button label and enabled state are restored in both cases; after a successful
			// send the button is hidden anyway.
			btnEnviar.setText(R.string.enviar);
			btnEnviar.setEnabled(true);
			
		}		
	}
}
