/*
 * Shows the validated activities of one exhibitor id, sorted by their horario column, with a
 * search box that filters them and a tap that opens a plan of an activity's location.
 * onActivityCreated copies the exhibitor id from the first App row into Config, queries Actividad
 * through DbHelper and sets a new AgendaAdapter. The search listeners rerun that query, adding a
 * LIKE clause or not, and swap in a new adapter. The fragment and its adapter share the
 * actividades list and the filtro text: rows read filtro to decide on highlighting, and the click
 * handler reads actividades by position.
 */
package es.rentador.advancedfactories;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import es.rentador.advancedfactories.imageloader.ImageLoader;
import es.rentador.advancedfactories.model.Actividad;
import es.rentador.advancedfactories.model.App;
import es.rentador.advancedfactories.model.DbHelper;

import java.util.List;

public class AgendaFragment extends Fragment {
	private ListView lv;
	
	private ImageLoader imageLoader; 
	private DbHelper db;
	/**
	 * Always the same list the current adapter holds, because every query replaces it and builds a
	 * new adapter from it; the click handler relies on this to map a position to an activity.
	 */
	private List<Actividad> actividades;
	/**
	 * Search text as typed; empty means no filter, and getView then sets plain text instead of
	 * highlighted HTML.
	 */
	private String filtro = "";
	/**
	 * Language code from RentadorUtil.dameIdioma, set in onActivityCreated before any adapter
	 * exists, since getView calls equals on it.
	 */
	String idioma;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_agenda, null);
		
        // Identificamos los controles
		lv = (ListView) v.findViewById(R.id.lvAgenda);
		// Imageloader
        imageLoader = new ImageLoader(getActivity());
		
		// Created here so it exists before onActivityCreated runs its queries.
		db = new DbHelper(getActivity());
        return v;
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        // Without this onCreateOptionsMenu is not called, and that is where the search box is
        // wired.
        setHasOptionsMenu(true);
		idioma = RentadorUtil.dameIdioma(getActivity());

		// IdAgendaOficial of the first App row selects the exhibitor whose activities form the
		// agenda; with no App rows the value already in Config is kept.
		List<App> apps = db.DameTabla(App.class, "", "");
		if (apps.size()>0) {
			Config.ID_EXPOSITOR_AGENDA = apps.get(0).IdAgendaOficial;
		}		

		// Only rows with validada=1 for that exhibitor are listed, sorted by horario; the search
		// and close listeners rebuild this same base clause.
		actividades = db.DameTabla(Actividad.class, " where validada=1 " +
			" and idexpositor=" + Config.ID_EXPOSITOR_AGENDA, " order by horario ");
		AgendaAdapter mAdapter = new AgendaAdapter(getActivity(), R.layout.row_agenda, actividades);
		lv.setAdapter(mAdapter);

        // Message the ListView shows when the adapter has no rows, whether there is no data or the
        // search matched nothing. setEmptyView does not attach the view, so it is added to the
        // list's parent first; it starts GONE and the list switches its visibility.
        TextView emptyText = new TextView(getActivity());
        emptyText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyText.setGravity(Gravity.CENTER);
        emptyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        emptyText.setTextColor(getResources().getColor(R.color.Principal));
        emptyText.setText(getString(R.string.noHayDatos));
        emptyText.setVisibility(View.GONE);
        ((ViewGroup) lv.getParent()).addView(emptyText);
        lv.setEmptyView(emptyText);
        
 		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// actividades is read at tap time rather than captured, so after a search the
				// position maps into the filtered list.
				String ubicacion = actividades.get(position).Ubicacion;
				// The plan opens only when the location is not blank and the event has a plan that
				// is not shown as a plain image; otherwise the tap does nothing.
				if(!ubicacion.trim().equals("") && Config.TIENE_PLANO && !Config.PLANO_IMAGEN) {
			        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
			        FragmentTransaction ft = fragmentManager.beginTransaction();
			        // The plan fragment gets -1 and the location text; it is added on top of the
			        // container instead of replacing it and goes on the back stack, so Back
			        // returns to this list.
			        Fragment frPlano = PlanoFragment.newInstance(-1, ubicacion);
			        ft.add(R.id.container, frPlano, "planoactividad");
			        ft.addToBackStack("planoactividad");
			        ft.commit();					
				}
			}
        		
        });
	}

    /***
     * Cuando se destruye se habilita el drawer
     */
    @Override
    public void onDestroy() {
    	// The host is cast to MainActivity, so this fragment works only inside that activity.
    	super.onDestroy();
    	((MainActivity)getActivity()).habilitaDrawer();
    }

    /***
     * Muestra opcion menu buscar en la barra de acciones
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes whatever items the menu already holds before inflating the agenda menu, so only
        // these options show while the fragment is active.
        menu.clear();
    	inflater.inflate(R.menu.agenda, menu);

    	((MainActivity)getActivity()).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    	((MainActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);
    	((MainActivity)getActivity()).getSupportActionBar().setTitle(getString(R.string.opcion_agenda));
        
        MenuItem searchItem = menu.findItem(R.id.agenda_action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Si se aprieta el botón de buscar
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves the submit to the SearchView's default handling;
                // filtering has already run on every keystroke.
                return false;
            }
            // Se ejecuta cada vez que el usuario hace cambios
            @Override
            public boolean onQueryTextChange(String newText) {
    			// Keeps the raw text for highlighting, then rebuilds the query. For example, with
    			// ID_EXPOSITOR_AGENDA 7 and text exp the clause is validada=1 and idexpositor=7
    			// and (titulo like '%exp%' or descripcion like '%exp%' or ubicacion like '%exp%').
    			// Empty text gives like '%%', which matches every non-null value.
    			filtro = newText;
    			String filtroSql = newText.replace("'", "''");
    	    	// The search text is pasted into the SQL filter, so single quotes are doubled
    	    	// there only. For example, O'Brien becomes O''Brien, which keeps the LIKE literal
    	    	// closed, while the adapter highlights the text as typed.
    	    	String filtrado = " and (titulo like \'%" + filtroSql + "%\' " +
    	    			"or descripcion like \'%" + filtroSql + "%\' " +
    					"or ubicacion like \'%" + filtroSql + "%\')";
    	    	actividades = db.DameTabla(Actividad.class, " where validada=1 " + 
    	    			" and idexpositor=" + Config.ID_EXPOSITOR_AGENDA + filtrado, " order by horario ");
    			// A new adapter on every change, built on the new list, so actividades and the
    			// adapter stay in step.
    			AgendaAdapter mAdapter = new AgendaAdapter(getActivity(), R.layout.row_agenda, actividades);
    			lv.setAdapter(mAdapter);
    			return true;
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            // Cuando se cierra el boton de buscar
            // Al borrar el filtro con aspa
            @Override
            public boolean onClose() {
            	// Clearing filtro first makes the reloaded rows draw without highlighting;
            	// returning false lets the SearchView clear and close as it normally does.
            	filtro = "";
    			actividades = db.DameTabla(Actividad.class, " where validada=1 " + 
    					" and idexpositor=" + Config.ID_EXPOSITOR_AGENDA, " order by horario ");
    			AgendaAdapter mAdapter = new AgendaAdapter(getActivity(), R.layout.row_agenda, actividades);
    			lv.setAdapter(mAdapter);
    			return false;
            }
        });
    	
        super.onCreateOptionsMenu(menu, inflater);
    }

    /***
     * Evento de seleccion de menu
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }    
	
	/**
	 * ArrayAdapter over the activities that inflates row_agenda and caches a HolderRow in each
	 * row's tag.
	 */
	class AgendaAdapter extends ArrayAdapter<Actividad> {
		private List<Actividad> items;
		
		public AgendaAdapter(Context context, int textViewResourceId, List<Actividad> objects) {
			super(context, textViewResourceId, objects);
			// Keeps the list it was given, which getView indexes by position.
			this.items = objects;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			Actividad actividad = items.get(position);
			
			HolderRow holder = null;
			
			// A recycled row already carries its HolderRow in the tag; only new rows are inflated
			// and given one.
			if (row == null) {
				LayoutInflater inflater = getActivity().getLayoutInflater();
				row = inflater.inflate(R.layout.row_agenda, parent, false);
				holder = new HolderRow(row);
				row.setTag(holder);
			} else {
				holder = (HolderRow) row.getTag();
			}
			
			// The base Titulo and Descripcion are used unless idioma is ca or en, which pick the
			// matching translated fields; Ubicacion has no translated variant here.
			String titulo = actividad.Titulo;
			String descripcion = actividad.Descripcion;
			if (idioma.equals("ca")) {
				titulo = actividad.TituloCa;
				descripcion = actividad.DescripcionCa;
			}
			if (idioma.equals("en")) {
				titulo = actividad.TituloEn;
				descripcion = actividad.DescripcionEn;
			}
			
			// With a filter, each text goes through RentadorUtil.insertaTag with bold blue font
			// tags around the matches and is rendered as HTML; without one, the text is set as is.
			if (filtro.equals("")) {
				holder.getLblTitulo().setText(titulo);
				holder.getLblDescripcion().setText(descripcion);
				holder.getLblUbicacion().setText(actividad.Ubicacion.toString());
			} else {
				// Resaltamos el filtro
				holder.getLblTitulo().setText(Html.fromHtml(RentadorUtil.insertaTag(titulo, filtro, 
						"<b>" + "<font color='blue'>", "</font></b>")));
				holder.getLblDescripcion().setText(Html.fromHtml(RentadorUtil.insertaTag(descripcion, filtro, 
						"<b>" + "<font color='blue'>", "</font></b>")));
				holder.getLblUbicacion().setText(Html.fromHtml(RentadorUtil.insertaTag(actividad.Ubicacion.toString(), filtro, 
						"<b>" + "<font color='blue'>", "</font></b>")));
			}
			// Horario is turned into text and formatted by RentadorUtil.formatHorario whether or
			// not a filter is active.
			holder.getLblHorario().setText(RentadorUtil.formatHorario(actividad.Horario.toString()));
			
			

	        // Rows with an image load it through ImageLoader from the logo service URL ending in
	        // IdActividad; the others get the no-image icon, which also replaces any image a
	        // recycled row still shows.
	        if (actividad.TieneImagen1) {
	        	String ws = "https://services.eventhub.example/ivent/DameLogoActividad/YOUR_SERVICE_KEY/" + 
	        			Integer.toString(actividad.IdActividad); 
	        	imageLoader.DisplayImage(ws, holder.getImgLogo());
	        } else {
				holder.getImgLogo().setImageResource(Config.ID_ICONO_NO_IMAGE);
	        }
	        		
			
			return row;
		}
		
		/**
		 * Row view cache: each getter finds its view once with findViewById on the row and reuses
		 * it afterwards.
		 */
		class HolderRow {
			TextView lblTitulo = null;
			TextView lblDescripcion = null;
			TextView lblHorario = null;
			TextView lblUbicacion = null;
			ImageView imgLogo = null;
			LinearLayout llBotones = null;
			
			View base;
		
			HolderRow(View base) {
				this.base = base;
			}
	
			TextView getLblTitulo() {
				if (lblTitulo == null) {
					lblTitulo = (TextView) base.findViewById(R.id.lblAgendaTitulo);
				}
				return lblTitulo;
			}
			
			TextView getLblDescripcion() {
				if (lblDescripcion == null) {
					lblDescripcion = (TextView) base.findViewById(R.id.lblAgendaDescripcion);
				}
				return lblDescripcion;
			}
	
			TextView getLblHorario() {
				if (lblHorario == null) {
					lblHorario = (TextView) base.findViewById(R.id.lblAgendaHorario);
				}
				return lblHorario;
			}
			
			TextView getLblUbicacion() {
				if (lblUbicacion == null) {
					lblUbicacion = (TextView) base.findViewById(R.id.lblAgendaUbicacion);
				}
				return lblUbicacion;
			}
			
			ImageView getImgLogo() {
				if (imgLogo == null) {
					imgLogo = (ImageView) base.findViewById(R.id.imgAgendaLogo);
				}
				return imgLogo;
			}
		}
	}

}
