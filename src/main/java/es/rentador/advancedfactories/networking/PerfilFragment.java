/*
 * Shows the signed-in user's stored profile and lets them replace the photo and logo from the
 * camera or gallery, edit their interests and pick an area, then uploads only the parts that
 * changed. onCreateView looks up the widgets, and onActivityCreated wires the listeners, reads the
 * first Perfil row from the local database and fills the screen through loadPerfil, which also
 * records the starting spinner position. Change flags set by the text watcher and by
 * onActivityResult tell the save button whether to close the screen at once or to start
 * ActualizaPerfil with a DatosaActualizar bundle. That task posts each changed part in turn and
 * writes the merged profile back to the database. onPostExecute then removes the fragment unless
 * an upload answered with an error.
 */
package es.rentador.advancedfactories.networking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import es.rentador.advancedfactories.BaseActivity;
import es.rentador.advancedfactories.Config;
import es.rentador.advancedfactories.MainActivity;
import es.rentador.advancedfactories.R;
import es.rentador.advancedfactories.RentadorConn;
import es.rentador.advancedfactories.RentadorUtil;
import es.rentador.advancedfactories.imageloader.ImageLoader;
import es.rentador.advancedfactories.model.DbHelper;
import es.rentador.advancedfactories.model.networking.Perfil;
import es.rentador.advancedfactories.model.networking.Valores;

import java.util.List;

import org.json.JSONObject;

public class PerfilFragment extends Fragment{

	private TextView lblNombre;
	private TextView lblEmpresa;
	private EditText txtIntereses;
	private TextView lblAreasInteres;
	private TextView lblRotuloAreasInteres;
    private ImageView imgFoto;
    private ImageView imgLogo;
    private Button btnGuardar;
	private View fView;
    private DbHelper dbHelper;
    private TextView lblCambiarPwd;
    private TextView lblBaja;
    private Spinner spAreas;
    private Perfil perfil;

    /**
     * Spinner positions: idAreasOld is the position that loadPerfil matched to the stored
     * subsector, and idAreasNew is read from the spinner when saving. Position 0 is treated as no
     * area chosen, so it never counts as a change.
     */
    private int idAreasOld = 0;
    private int idAreasNew = 0;

    /**
     * Set when a new image is picked or the interests text is edited. Only flagged parts are sent
     * on save, and loadPerfil clears interesesModificados.
     */
    boolean fotoModificada = false;
    boolean logoModificado = false;
    boolean interesesModificados = false;

    ImageLoader imageLoader; 
    /**
     * Path of the last image picked from the gallery, read from MediaStore and decoded into a
     * bitmap in onActivityResult.
     */
    String imgDecodableString;

	public static PerfilFragment newInstance() {
		return new PerfilFragment();
	}

    /**
     * Runs after onCreateView, so the widget fields are already set when the listeners below are
     * attached to them.
     */
    public void onActivityCreated( Bundle savedInstanceState ) {
       super.onActivityCreated( savedInstanceState );

       setHasOptionsMenu(true);
       ((BaseActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

       imageLoader=new ImageLoader(getActivity());
        
       dbHelper = new DbHelper(getActivity());

       btnGuardar.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
                idAreasNew = spAreas.getSelectedItemPosition();
                // Nothing has changed when no flag is set and the spinner is on position 0 or
                // still on the starting position. For example, old 3 and new 3 closes at once,
                // while old 3 and new 5 saves.
                if(!interesesModificados && !logoModificado && !fotoModificada && ( (idAreasNew == 0) || (idAreasNew == idAreasOld) ) )
                {
                  //Si no hay datos que actualizar, salimos de la ventana
                  RentadorUtil.ocultaTeclado(getActivity());
                  getActivity().getSupportFragmentManager().beginTransaction().remove(PerfilFragment.this).commit();
                }else
                {
                   // Only the changed parts are filled in; ActualizaPerfil skips any null field.
                   DatosaActualizar datos = new DatosaActualizar();
                   if(fotoModificada)
                      datos.foto = ((BitmapDrawable)imgFoto.getDrawable()).getBitmap();
                   if(logoModificado)                         
                      datos.logo = ((BitmapDrawable)imgLogo.getDrawable()).getBitmap();
                      
                    idAreasNew = spAreas.getSelectedItemPosition();
                      
                   // By Java precedence this reads as (area changed) or (text changed). When only
                   // the text changed, the subsector is still taken from the spinner position,
                   // including position 0.
                   if((idAreasNew != 0) && (idAreasNew != idAreasOld) || ( interesesModificados ) )                
                   {
                      // getSelectedItemPosition gives -1 when nothing is selected. That case sends
                      // an empty subsector, which ActualizaPerfil then leaves out of the request.
                      if(idAreasNew != -1)
                         datos.subsector = Valores.LISTA_VALORES_AREAS_INTERES_ESP.get(idAreasNew);
                      else
                         datos.subsector = "";
                      
                      // The description is sent whenever this block runs, even if only the area
                      // changed, so the server always gets the current text with the area.
                      datos.descripcion = txtIntereses.getText().toString();
                   }                 

                   // The thread pool executor lets this task run alongside other AsyncTasks
                   // instead of waiting in the default serial queue.
                   new ActualizaPerfil().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, datos);
                }

			}
		});

       txtIntereses.addTextChangedListener(new TextWatcher() {
             
             @Override
             public void onTextChanged(CharSequence s, int start, int before,int count) 
             {
                           
             }
             
             @Override
             public void beforeTextChanged(CharSequence s, int start, int count,int after)
             {
                       
             }
             
             @Override
             public void afterTextChanged(Editable s)
             {
            	 // Any edit sets the flag, even one that restores the original text. loadPerfil
            	 // clears it again after its own setText, because setText also fires this watcher.
            	 interesesModificados = true;
             }
       });

       imgFoto.setOnClickListener(new View.OnClickListener() {
          public void onClick(View view) {
              // 0 marks the photo and 1 the logo. pickImage uses these numbers as request codes
              // for the camera and adds 2 for the gallery, and onActivityResult reads them back.
              pickImage(0);
          }
        });

       imgLogo.setOnClickListener(new View.OnClickListener() {
          public void onClick(View view) {
              pickImage(1);
          }
        });

       lblCambiarPwd.setOnClickListener(new View.OnClickListener() {
          public void onClick(View view) {
              // Opens the password change page in an external app. Any failure to launch it is
              // caught, so the tap then does nothing.
              try{
			      Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://panel.events-admin.example/2019/en/Account/ChangePassword"));
		          startActivity(i);

              }catch(Exception e)
              {

              }
          }
        });

       lblBaja.setOnClickListener(new View.OnClickListener() {
          public void onClick(View view) {
              // Same pattern as the password link, for the opt-out page.
              try{
			      Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://panel.events-admin.example/2019/en/myprofile/requestoptout"));
		          startActivity(i);

              }catch(Exception e)
              {

              }
          }
        });

       //Cargamos los datos del perfil
       dbHelper = new DbHelper(getActivity());
       // Opens the local database and reads the Perfil table with empty filter arguments; only the
       // first row is used.
       dbHelper.open();
       List<Perfil> perfiles = dbHelper.DameTabla(Perfil.class, "", "");
       // With no stored profile the screen cannot be filled, so it removes itself and sends the
       // user to LoginActivity.
       if(perfiles.size() == 0)
       {
		  Toast.makeText(getActivity(), getString(R.string.error_carga_perfil), Toast.LENGTH_LONG).show();
		  getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
		  startActivity(new Intent(getActivity(), LoginActivity.class));
       }else{
	      //Cargo los datos del spinner	      
		  ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
				  	R.array.areas_perfil, android.R.layout.simple_spinner_item);
		  // Specify the layout to use when the list of choices appears
		  adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		  // Apply the adapter to the spinner
		  spAreas.setAdapter(adapter);

		  //Cargo los datos de interés	      
          perfil = perfiles.get(0);
          // loadPerfil selects the stored area by position, so the spinner needs the adapter set
          // just above it first.
          PerfilFragment.this.loadPerfil(perfiles.get(0));

          // Each time the profile screen loads, logs a select-content event with the profile id as
          // the item name.
          FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
          Bundle bundle = new Bundle();
          bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Conferencia");
          bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, Integer.toString(perfil.IdPerfil) );
          bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "acceso");

          mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
       }
  	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// Only inflates the layout and looks up views. onActivityCreated needs these fields set
		// before it adds listeners and data.
		fView = inflater.inflate(R.layout.fragment_perfil, container, false);		
        
        lblNombre = (TextView)fView.findViewById(R.id.lblPerfilNombre);        
        lblEmpresa = (TextView)fView.findViewById(R.id.lblPerfilEmpresa);        
        txtIntereses = (EditText)fView.findViewById(R.id.txtPerfilIntereses);        
        lblAreasInteres = (TextView)fView.findViewById(R.id.txtPerfilAreasInteres);           
        lblRotuloAreasInteres = (TextView)fView.findViewById(R.id.lblPerfilRotuloAreasInteres);        
        
        imgFoto = (ImageView)fView.findViewById(R.id.imgPerfilFoto); 
        imgLogo = (ImageView)fView.findViewById(R.id.imgPerfilLogo);
        
        btnGuardar = (Button)fView.findViewById(R.id.btnPerfilGuardar);

        lblCambiarPwd = (TextView)fView.findViewById(R.id.lblPerfilModificaPAssword);  
        lblBaja = (TextView)fView.findViewById(R.id.lblPerfilDardeBaja);          

        spAreas = (Spinner)fView.findViewById(R.id.spPerfilAreasInteres);
        
		return fView;
	}

	/**
	 * Carries the changed values from the save button to ActualizaPerfil. A null field means that
	 * part is not sent.
	 */
	class DatosaActualizar{
       public Bitmap foto;
       public Bitmap logo;
       public String subsector;
       public String descripcion;
	}

	/**
	 * Runs the uploads off the main thread. The result is true when any reply starts with "err",
	 * in any letter case.
	 */
	class ActualizaPerfil extends AsyncTask<DatosaActualizar, Void, Boolean> {

 		@Override
		protected Boolean doInBackground(DatosaActualizar... params) 
		{
		   String respuesta;
		   boolean error = false;

		   // Photo upload: the bitmap is posted as a file field named "imagen", with the password
		   // in the body and the encoded email in the query string.
		   if(params[0].foto != null){
  		     String BASE_URL="https://api.expo-backend.example/APIC/SubeFotoUsuario?clave=YOUR_API_KEY&user=" + 
   		        Uri.encode(Config.email);
		     RentadorConn conn=new RentadorConn();
		     
		     //Sube la imagen, con el password en el cuerpo
		     respuesta= conn.postFileMethod(BASE_URL, params[0].foto, "imagen", Config.password);
		     
		     // Only a reply beginning with "err" counts as a failure. A failure here does not stop
		     // the remaining steps, which still run and update the database.
		     if(respuesta.toLowerCase().startsWith("err"))
		    	 error = true;
		   }

		   if(params[0].logo != null){
  		     String BASE_URL="https://api.expo-backend.example/APIC/SubeLogoUsuario?clave=YOUR_API_KEY&user=" + 
   		        Uri.encode(Config.email);

		     RentadorConn conn=new RentadorConn();
		     
		     //Sube la imagen, con el password en el cuerpo
		     respuesta= conn.postFileMethod(BASE_URL, params[0].logo, "imagen", Config.password);
		     
		     if(respuesta.toLowerCase().startsWith("err"))
		    	 error = true;
		   }

		   // Turns null into an empty string so the later checks need no null test.
		   String subsector = (params[0].subsector == null) ? "" : params[0].subsector;
		   // Runs when either text field was set. The save button always sets both together.
		   if(params[0].descripcion != null || params[0].subsector != null)
		   {
			  String sDescripcion = (params[0].descripcion == null) ? "" : params[0].descripcion;
              String queDatos = "intereses=" + Uri.encode(sDescripcion);
              // An empty subsector is left out. For example, the data is "intereses=abc" alone, or
              // "intereses=abc&subsector=X" when an area was chosen.
              queDatos += (subsector.equals("")) ? "" : "&subsector=" + Uri.encode(subsector);

   		      String BASE_URL="https://api.expo-backend.example/APIC/ActualizaInteresesPerfil?clave=YOUR_API_KEY&user=" + 
     		      Uri.encode(Config.email) + "&" + queDatos;
              
              // The password goes in a JSON body; JSONObject.quote escapes it and adds the
              // surrounding quotes.
              respuesta = RentadorConn.postStringMethod(BASE_URL, "{\"password\":" + JSONObject.quote(Config.password) + "}");

		      if(respuesta.toLowerCase().startsWith("err"))
			    	 error = true;
		   }

		   //actualizamos los cambios en BD
		   if(!perfil.TieneFoto)
			   perfil.TieneFoto = (params[0].foto != null);
		   // These flags are only ever raised here: a profile that already had a logo stays marked
		   // even when no new one was sent.
		   if(!perfil.TieneLogo)
			   perfil.TieneLogo = (params[0].logo != null);
		   if(params[0].descripcion != null)
			   perfil.DescripcionIntereses = params[0].descripcion;

		   // An empty subsector keeps the stored one.
		   if(!subsector.equals(""))
			   perfil.SubSector = subsector;

		   // Writes through the fragment's dbHelper, opened in onActivityCreated, from the
		   // background thread.
		   dbHelper.actualizaRegistro(perfil);

		   return error;
		}

		@Override
		protected void onPostExecute(Boolean error) 
		{
			   //Si el usuario ya ha salido de la pantalla no hay nada que mostrar
			   if(!isAdded())
				   return;
			   // On error the screen stays open so the user can try again. On success the keyboard
			   // is hidden and the fragment is removed.
			   if(error)
				   Toast.makeText(getActivity(), R.string.error_actualizando, Toast.LENGTH_LONG).show();
			   else
			   {
				  //Si no hay error cerramos la pantalla
				  RentadorUtil.ocultaTeclado(getActivity());
				  getActivity().getSupportFragmentManager().beginTransaction().remove(PerfilFragment.this).commit();
			   }
		}

	}
	
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString("test", "test");
    }

    /**
     * Fills the views from one profile row and selects the stored area in the spinner. It is
     * called each time the screen is built.
     */
    public void loadPerfil(Perfil perfil)
    {
       lblNombre.setText(perfil.Nombre);
       lblEmpresa.setText(perfil.Empresa);
	   txtIntereses.setText(perfil.DescripcionIntereses);
	   // txtIntereses.setText above fires the watcher, so the flag is reset right after it.
	   interesesModificados = false;

	   //Cargo la foto
	   if(perfil.TieneFoto)
	   {
	      // The image is requested by profile id, with Config.SIZE_IMAGENES as the size parameter.
	      // Without one, a placeholder drawable is shown.
	      String imgUrl="https://api.expo-backend.example/APIC/DameFotoUsuario?clave=YOUR_API_KEY&id=" +
	    		 Integer.toString(perfil.IdPerfil) + "&lado=" + Config.SIZE_IMAGENES;
	      imageLoader.DisplayImage(imgUrl, imgFoto, true);
	   }else
	   {
		  imgFoto.setImageResource(R.drawable.ic_foto);
	   }

	   //Cargo el logo
	   if(perfil.TieneLogo)
	   {
         String imgUrl="https://api.expo-backend.example/APIC/DameLogoUsuario?clave=YOUR_API_KEY&id=" +
     	    		 Integer.toString(perfil.IdPerfil) + "&lado=" + Config.SIZE_IMAGENES;
         imageLoader.DisplayImage(imgUrl, imgLogo, true);
	   }else
	   {
		  imgLogo.setImageResource(R.drawable.ic_logo);
	   }
	   lblAreasInteres.setText(perfil.SubSector);
	   // A blank subsector (empty or spaces only) shows the spinner so an area can be chosen. A
	   // set subsector, or a null one, is shown as fixed text instead.
	   if(perfil.SubSector != null && perfil.SubSector.trim().equals(""))
	   {
	      //El selector desplegable
		  spAreas.setVisibility(View.VISIBLE);
		  lblAreasInteres.setVisibility(View.GONE);
	   }else{
		  //Rellenamos el campo de texto
		  spAreas.setVisibility(View.GONE);
		  lblAreasInteres.setVisibility(View.VISIBLE);
       }
	   lblRotuloAreasInteres.setVisibility(View.GONE);

	   //Buscamos la posición del área del perfil para seleccionarla
	   String areaPerfil = perfil.SubSector;

	   // A second adapter built from the same array resource is used only to find the position.
	   // The spinner's own adapter holds the same items in the same order.
	   ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
			  	R.array.areas_perfil, android.R.layout.simple_spinner_item);

	   if(areaPerfil != null)
	   {
		  int pos = adapter.getPosition(areaPerfil);
	      
	      spAreas.setSelection(pos);

	      // getPosition returns -1 when the text is not in the array. idAreasOld then keeps its
	      // previous value, which is 0 on the first load.
	      if(pos != -1)
	    	 idAreasOld = pos;
	   }
	}

    @Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    	// Drops other menu items and sets the action bar title for this screen. The cast requires
    	// the host activity to be MainActivity.
    	menu.clear();
    	
    	((MainActivity)getActivity()).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
  	    ((MainActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);
        
  	    ((MainActivity)getActivity()).getSupportActionBar().setTitle(getString(R.string.opcion_perfil));
	}

    /*Control de los eventos producidos en la galería o la camara */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Codes 0 and 1 come from the camera and codes 2 and 3 from the gallery, as set in
        // pickImage.
        if(requestCode==0 || requestCode==1)
        {
            //Cuando las opciones eran por CAMARA FOTOS
           if (resultCode == Activity.RESULT_OK) 
           {
             // With no output file given, the camera app returns a small bitmap in the "data"
             // extra. That bitmap is what gets shown and later uploaded.
             Bitmap photo = (Bitmap) data.getExtras().get("data"); 
             if(requestCode==0)
             {
                 imgFoto.setImageBitmap(photo);
                 fotoModificada = true;
             }
             else
             {
                 imgLogo.setImageBitmap(photo);
                 logoModificado = true;
             }
           }
        }else{
        	 if((requestCode==2 || requestCode==3) && resultCode==Activity.RESULT_OK && data != null ) {
        		 try{
	                 // Resolves the picked Uri to a file path through the MediaStore DATA column,
	                 // then decodes that file. Any failure shows an error toast and leaves the
	                 // flags unchanged.
	                 Uri selectedImage = data.getData();
	                 String[] filePathColumn = { MediaStore.Images.Media.DATA };

	                 Cursor cursor = getActivity().getContentResolver().query(selectedImage,
	                 filePathColumn, null, null, null);
	                 cursor.moveToFirst();

	                 imgDecodableString = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
	                 cursor.close();
	 
	                 //Decode this filepath to bitmap and show the selected image in our ImageView
	                 if(requestCode==2)
	                 {
	                    imgFoto.setImageBitmap(BitmapFactory.decodeFile(imgDecodableString));
	                    fotoModificada = true;
	                 }
	                 else
	                 {
	                    imgLogo.setImageBitmap(BitmapFactory.decodeFile(imgDecodableString));
	                    logoModificado = true;
	                 }
              	 }catch (Exception e) 
                 {
                	 Toast.makeText(getActivity(), R.string.error_obteniendo_imagen, Toast.LENGTH_LONG).show();
                 }
        	 }
        }
    }
    
    /**
     * Asks whether to use the camera or the gallery. tipo (0 photo, 1 logo) is the camera request
     * code and tipo+2 the gallery one; for example, a logo from the gallery uses 3.
     */
    private void pickImage(int tipo)
    {
       AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
	   alertDialogBuilder.setTitle(R.string.selecciona_imagen);
   	   alertDialogBuilder.setPositiveButton(R.string.desde_camara,new DialogInterface.OnClickListener() 
	   {
		 public void onClick(DialogInterface dialog,int id) {
		   Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		   startActivityForResult(takePictureIntent,tipo);  
		 }
       });
       alertDialogBuilder.setNegativeButton(R.string.desde_galeria,new DialogInterface.OnClickListener() 
	   {
		 public void onClick(DialogInterface dialog,int id) {
     		 // Create intent to Open Image applications like Gallery, Google Photos
     		 Intent galleryIntent = new Intent(Intent.ACTION_PICK,
        		MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
     		 // Start the Intent
     		 startActivityForResult(galleryIntent, tipo+2);  
		 }
       });
       AlertDialog alert=alertDialogBuilder.create();
  	   alert.show();
    }
}
