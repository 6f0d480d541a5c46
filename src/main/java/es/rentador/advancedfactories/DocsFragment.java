/*
 * Shows the stored documents newest first, lets a search box narrow them by title or description,
 * and downloads and opens a document when its row is tapped. onCreateView builds the list view and
 * database helper. onActivityCreated then loads the rows, adds an empty-state label, registers a
 * download-completion receiver and sets the click handler, so it relies on those views already
 * existing. A tap enqueues a DownloadManager request, and the later ACTION_DOWNLOAD_COMPLETE
 * broadcast looks up that download and starts a viewer for its local file. The search listeners
 * rewrite the shared filtro and docs fields, which the adapter reads for highlighting and the
 * click handler reads by position.
 */
package es.rentador.advancedfactories;

import android.app.DownloadManager;
import android.app.DownloadManager.Query;
import android.app.DownloadManager.Request;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import es.rentador.advancedfactories.imageloader.ImageLoader;
import es.rentador.advancedfactories.model.DbHelper;
import es.rentador.advancedfactories.model.Doc;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

public class DocsFragment extends Fragment {
	private ListView lv;
	private ImageLoader imageLoader;
	private DbHelper db;
	/**
	 * The list the current adapter was built from; the click handler indexes it by row position,
	 * so it is always replaced together with the adapter.
	 */
	private List<Doc> docs;
	/**
	 * Current search text; when it is empty the adapter shows plain text instead of highlighted
	 * HTML.
	 */
	private String filtro="";
	String idioma;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

	    View root = inflater.inflate(R.layout.fragment_docs, null);
	    lv = (ListView) root.findViewById(R.id.lvDocs);

	    imageLoader = new ImageLoader(getActivity());

	    db = new DbHelper(getActivity());

	    return root;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		setHasOptionsMenu(true);
		
		idioma=RentadorUtil.dameIdioma(getActivity());
		
		// Loads every Doc with no where clause, newest FechaDoc first.
		docs = db.DameTabla(Doc.class, " ", " order by FechaDoc desc ");
		
	    DocsAdapter adapter = new DocsAdapter(getActivity(), R.layout.row_docs, docs);
		lv.setAdapter(adapter);

		//Sin datos
		TextView lblSinDatos=new TextView(getActivity());
		// The label goes into the list's parent so that setEmptyView can show it in place of the
		// list whenever the adapter has no rows.
		lblSinDatos.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		lblSinDatos.setGravity(Gravity.CENTER);
		lblSinDatos.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		lblSinDatos.setTextColor(getResources().getColor(R.color.Principal));
		lblSinDatos.setText(getString(R.string.noHayDatos));
		// It starts hidden; the ListView switches its visibility from then on.
		lblSinDatos.setVisibility(View.GONE);
        ((ViewGroup) lv.getParent()).addView(lblSinDatos);

	    lv.setEmptyView(lblSinDatos);
	    
        IntentFilter filter=new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		receiver=new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action=intent.getAction();
				if(DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)){
					// Falls back to 0 when the broadcast carries no id extra.
					long downloadId=intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
					Query query=new Query();
					// The lookup uses the broadcast's downloadId, so the document that finished is
					// the one opened.
					query.setFilterById(downloadId);
					// dm is otherwise only assigned in the item click handler; a completion
					// broadcast can arrive before any click in this fragment.
					if(dm==null) dm=(DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
					Cursor c=dm.query(query);
					// An empty cursor, for example after the download was removed, goes straight
					// to close.
					if(c.moveToFirst()){
						int columnIndex=c.getColumnIndex(DownloadManager.COLUMN_STATUS);
						// Failed or still-running downloads are ignored without any message.
						if(DownloadManager.STATUS_SUCCESSFUL==c.getInt(columnIndex)){
							String uriString=c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
							String filename="";
							// COLUMN_LOCAL_URI can be null; filename then stays empty and the
							// viewer gets a file Uri with an empty path.
							if(uriString!=null){
								filename=new File(Uri.parse(uriString).getPath()).getAbsolutePath();
							}
							String mimeString=c.getString(c.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE));
							if(Build.VERSION.SDK_INT>=24){
								try{
							    	Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
							    	m.invoke(null);
								}catch(Exception e){
									e.printStackTrace();
								}
							}
					    	// The broadcast can arrive after the fragment is detached, and
					    	// startActivity and getString need an attached fragment, so nothing is
					    	// opened then.
					    	if(isAdded()){	
								try{
								    Intent i = new Intent();
								    i.setAction(android.content.Intent.ACTION_VIEW);

								    File file = new File(filename);
								    i.setDataAndType(Uri.fromFile(file), mimeString);
								    startActivity(i);
								}catch(Exception ex){
									Toast.makeText(getActivity(), getString(R.string.no_hay_app_para_abrir_archivo), Toast.LENGTH_LONG).show();
								}
					    	}
						}
					}
					// Runs whatever the status, so the cursor is closed on every path.
					c.close();
				}
			}
		};
		
		// The receiver is registered on the activity each time the view is created, and
		// unregistered in onDestroyView.
		getActivity().registerReceiver(receiver, filter);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> parent, final View view, int position, final long id) {
		    	String url=docs.get(position).Url;
		    	String mimeType=docs.get(position).MIMEType;
		    	// Blank URLs do nothing and show no message.
		    	if(!url.trim().equals("")){
				    //Lanzar descarga
					Toast.makeText(getActivity(), getString(R.string.descargando), Toast.LENGTH_LONG).show();

					dm=(DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
					Request request=new Request(Uri.parse(url));
					request.setMimeType(mimeType);
					request.setDestinationInExternalFilesDir(getActivity(), Environment.DIRECTORY_DOWNLOADS, nombreDescarga(url, mimeType));
					
					// Only the latest id is kept; the receiver looks up the id its broadcast carries.
					enqueue=dm.enqueue(request);
		    	}
		    }
		});
	}

	private DownloadManager dm;
	private long enqueue;
	private BroadcastReceiver receiver;

	private static String nombreDescarga(String url, String mimeType){
		String nombre=new File(URLUtil.guessFileName(url, null, mimeType)).getName();
		if(nombre.equals("")||nombre.equals(".")||nombre.equals("..")){
			nombre=URLUtil.guessFileName("", null, mimeType);
		}
		return nombre;
	}
	/**
	 * Opens the system downloads screen; the view argument is not used.
	 */
	public void showDownload(View view)
	{
		Intent intent=new Intent();
		intent.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
		startActivity(intent);
	}
	
    /**
     * Binds each Doc to a row_docs row and reuses recycled rows through a HolderRow stored in the
     * row's tag.
     */
    class DocsAdapter extends ArrayAdapter<Doc> {

    	private List<Doc> items;
    	
    	public DocsAdapter(Context context, int textViewResourceId, List<Doc> items) {
	        super(context, textViewResourceId, items);
	        this.items=items;
	    }

    	@Override
        public View getView(int position, View convertView, ViewGroup parent) {
			Doc doc=items.get(position);
            View row=convertView;
            HolderRow holder=null;

            if(row==null){
                LayoutInflater inflater=getActivity().getLayoutInflater();
                row=inflater.inflate(R.layout.row_docs, parent, false);
                
                holder=new HolderRow(row);
                row.setTag(holder);
            }else{
                holder=(HolderRow)row.getTag();
            }

			String titulo=doc.Titulo;
			String descripcion=doc.Descripcion;

			//Mostrar el titulo con los que coinciden en negrita
			if(filtro.equals("")){
				holder.getLblTitulo().setText(titulo);
				holder.getLblDescripcion().setText(descripcion);    			
			}else{
				//Titulo
				String tituloM=RentadorUtil.insertaTag(titulo, filtro, "<b><font color='blue'>", "</font></b>");		
				holder.getLblTitulo().setText(Html.fromHtml(tituloM));
				//Descripcion
				String descripcionM=RentadorUtil.insertaTag(descripcion, filtro, "<b><font color='blue'>", "</font></b>");		
				holder.getLblDescripcion().setText(Html.fromHtml(descripcionM));
			}
			
			// The pattern gives day, short month name, year and 24-hour time, in the device's
			// default time zone and locale.
			SimpleDateFormat sdf=new SimpleDateFormat("dd-MMM-yyyy HH:mm");
		    sdf.setTimeZone(TimeZone.getDefault());
		    String fecha=sdf.format(doc.FechaDoc);
			holder.getLblFecha().setText(fecha);

			// Rows without a logo get the placeholder set explicitly, because a recycled row could
			// still show the previous item's logo.
			if(doc.UrlLogo!=null&&!doc.UrlLogo.equals("")){
				imageLoader.DisplayImage(doc.UrlLogo, holder.getImgLogo());
			}else{
				holder.getImgLogo().setImageResource(Config.ID_ICONO_NO_IMAGE);
			}
            
            return row;
        }

        /**
         * Looks each child view up on first use and caches it, so a reused row does not repeat
         * findViewById.
         */
        class HolderRow
        {
            View base;
            TextView lblTitulo=null;
            TextView lblDescripcion=null;
            TextView lblFecha=null;
            ImageView imgLogo=null;

            HolderRow(View base){
                this.base=base;
            }

            TextView getLblTitulo(){
                if(lblTitulo==null) lblTitulo=(TextView)base.findViewById(R.id.lblDocTitulo);
                return lblTitulo;
            }
            TextView getLblDescripcion(){
                if(lblDescripcion==null) lblDescripcion=(TextView)base.findViewById(R.id.lblDocDescripcion);
                return lblDescripcion;
            }
            TextView getLblFecha(){
                if(lblFecha==null) lblFecha=(TextView)base.findViewById(R.id.lblDocFecha);
                return lblFecha;
            }
            ImageView getImgLogo(){
                if(imgLogo==null) imgLogo=(ImageView)base.findViewById(R.id.imgDocLogo);
                return imgLogo;
            }
        }

    }
    
	@Override
	public void onDestroyView(){
		super.onDestroyView();
		// Pairs with the registration in onActivityCreated, so every time the view is created it
		// gets its own receiver, which is removed here.
		getActivity().unregisterReceiver(receiver);
	}

	@Override
    public void onDestroy(){
    	// The host is cast to MainActivity, so this fragment works only inside that activity.
    	super.onDestroy();
        ((MainActivity)getActivity()).habilitaDrawer();
    }
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items added by the activity or other fragments, so only this
        // fragment's menu is shown.
        menu.clear(); //limpia el menu
        inflater.inflate(R.menu.docs, menu); //Carga el menu
        
        ((MainActivity)getActivity()).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        ((MainActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);
        ((MainActivity)getActivity()).getSupportActionBar().setTitle(getString(R.string.opcion_docs));
        
        //------------------------------------------- MENU BUSQUEDA -------------------------------------------
    	//Recuperar el SearchView y configurarlo
        SearchView searchView=(SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.docs_action_search));
    	
      	//Cuando se hacen cambios en la cadena del texto
    	searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
    	    @Override
    	    public boolean onQueryTextChange(String query){
    	    	//Se cambia el filtro
    	    	filtro=query;
    	    	//Se refresca el adaptador con la nueva lista (teniendo en cuenta el filtro)
    	    	String filtroSql=filtro.replace("'", "''");
    	    	// Quotes are doubled so the typed text stays inside the SQL string literal, and
    	    	// "where 1=1" lets the clause begin with "and". Example: O'Neil becomes titulo
    	    	// like '%O''Neil%'. A % or _ typed by the user still acts as a LIKE wildcard.
    	    	String restrict=" and (titulo like '%"+filtroSql+"%' or descripcion like '%"+filtroSql+"%' )";
    			docs=db.DameTabla(Doc.class, " where 1=1 "+restrict, " order by fechadoc desc ");
    			
    			DocsAdapter adapter=new DocsAdapter(getActivity(), R.layout.row_docs, docs);
    			                	
				// Each keystroke installs a new adapter, and docs is reassigned with it so that
				// clicks still index the list on screen.
				lv.setAdapter(adapter);
	    	    return true;
    	    }
    	    @Override
    	    public boolean onQueryTextSubmit(String query){
    	        // Returning false leaves submit to the SearchView's default handling; results
    	        // already update on every change.
    	        return false;
    	    }
    	 });  
    	
    	//Cuando se cierra el searchview, se resetea el filtro
    	searchView.setOnCloseListener(new SearchView.OnCloseListener(){
  			  @Override
  			  public boolean onClose() {
  				  // Clears the filter and reloads all rows. Returning false lets the SearchView
  				  // also clear its text and collapse.
  				  filtro="";
  	    	      docs=db.DameTabla(Doc.class, " ", " order by fechadoc desc ");
  	    	    	    
  	    	      DocsAdapter adapter=new DocsAdapter(getActivity(), R.layout.row_docs, docs);
  	                	
  	      		lv.setAdapter(adapter);

  	      		return false;
  			 }
  	    });
    	
        super.onCreateOptionsMenu(menu, inflater);
    }

   	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
   		return super.onOptionsItemSelected(item);
	}
}
