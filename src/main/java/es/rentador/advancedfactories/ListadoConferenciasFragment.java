/*
 * Lists talks (events that have a parent event) from the local database in a ListView, with live
 * text search and a tap that opens the talk's detail screen. The static factories turn their
 * arguments into SQL WHERE fragments kept in fields. onActivityCreated joins those fragments into
 * a query through DbHelper.DameTabla and binds the results to ConferenciasAdapter. The search
 * listeners repeat the query with an extra name/description clause and replace the adapter.
 * onCreateView must run before onActivityCreated, because it creates the list view and the
 * database helper that the query uses.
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
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import es.rentador.advancedfactories.imageloader.ImageLoader;
import es.rentador.advancedfactories.model.DbHelper;
import es.rentador.advancedfactories.model.Evento;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ListadoConferenciasFragment extends Fragment {

	private ListView lv;
	private List<Evento> conferencias;
	private DbHelper db;
	/**
	 * Current search text with single quotes already doubled; the adapter reads it to decide
	 * whether to highlight matches in names.
	 */
	private String filtro="";
	private long inicioDia;
	private long finDia;
	/**
	 * WHERE fragment for the day, type or time-window filter, starting with " and "; an empty
	 * string means no such restriction.
	 */
	String filtroDiaTipo ="";
	/**
	 * WHERE fragment limiting the list to one contact's events; when it is non-empty the search
	 * menu is not shown and rows show dates.
	 */
	String filtroPonente ="";
	private Date dia;
	private ImageLoader imageLoader;
	private boolean porDia=true;
	private boolean enCurso=false;
	private String filtroFragment ="";
	/**
	 * When set before onActivityCreated runs, the day/type fragment is dropped so the list is not
	 * restricted by it.
	 */
	public boolean recientes=false;
	
	/**
	 * Column used both by the type filter and as the last sort key; it becomes "ubicacion" when
	 * Config enables filtering by location.
	 */
	private String campoTipo="tipo";
	String idioma;
	
	
	public ListadoConferenciasFragment() {
		
			
		
	}
	
	/**
	 * Same as the five-argument factory with the in-progress window turned off.
	 */
	public static ListadoConferenciasFragment newInstance(Date d,String tipo, boolean porDia,String filtroF) {
		return newInstance(d,tipo, porDia,filtroF,false);
	}
		
	public static ListadoConferenciasFragment newInstance(Date d,String tipo, boolean porDia,String filtroF,boolean enCurso) {
		
		// Truncates to a whole day in UTC milliseconds: 129600000 (1.5 days) becomes 86400000, and
		// the end bound is 86400000 + 86399000 = 172799000, one second before the next day.
		long milisecsDia=d.getTime()/(86400000L)*86400000L;
		long milisecsFinDia=milisecsDia + (86400000L - 1000);
		ListadoConferenciasFragment f = new ListadoConferenciasFragment();
		// Must be set before the type filter below, which builds its clause from campoTipo.
		if(Config.TIENE_FILTRO_CONFERENCIAS_POR_UBICACION) f.campoTipo="ubicacion";
		f.inicioDia=milisecsDia;
		f.finDia=milisecsFinDia;
		f.porDia=porDia;
		f.filtroFragment=filtroF;
		if(enCurso){
			Date ahora = new Date();
			
			// Desde media hora antes hasta media hora después de ahora
			long inicioEnCurso =ahora.getTime()+Config.GMT_OFFSET - 1800000L;
			long finEnCurso = ahora.getTime() + Config.GMT_OFFSET + 1800000L;
			
			// A talk matches if it starts or ends inside the window, so a talk that began 20
			// minutes ago is still listed.
			f.filtroDiaTipo = " and (fechainicio between "+inicioEnCurso+" and "+finEnCurso+" or fechafin between "+inicioEnCurso+" and "+finEnCurso+")"; 
						
		}else{
			if(porDia){
				f.filtroDiaTipo = " and fechainicio between  " +milisecsDia + " and " +milisecsFinDia +" ";
			}else{
				// Quotes are doubled so the type stays inside the SQL string literal, and the
				// surrounding % signs match the type anywhere in the column.
				f.filtroDiaTipo = " and " + f.campoTipo+"  like '%"+tipo.replace("'", "''")+"%'";
			}
		}
		return f; 
	}
	
		
	public static ListadoConferenciasFragment newInstance(int idcontacto) {
		ListadoConferenciasFragment f = new ListadoConferenciasFragment();
		
		// Matches events linked to this contact, leaving out links whose idtipo is 4; an id of 0
		// or less leaves the list unfiltered by contact.
		if(idcontacto>0)f.filtroPonente =" and idevent in (select idevento from eventoscontacto where idtipo<>4 and idcontacto="+idcontacto+") "; 
				
		return f; 
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		
		View v = inflater.inflate(R.layout.fragment_listado_conferencias,null);
		
		lv = (ListView)v.findViewById(R.id.lvConferencias);
		imageLoader = new ImageLoader(getActivity());
		db= new DbHelper(getActivity());
		
		
		return v;
	}	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
				
		super.onActivityCreated(savedInstanceState);
		// La lista de un ponente va dentro de su ficha, sin busqueda
		if(filtroPonente.equals("")) setHasOptionsMenu(true);
		
		// Clearing this here makes recientes override whichever factory filter was chosen.
		if(recientes) filtroDiaTipo = "";
		// The base condition keeps only child events that are not marked deleted; ordering is by
		// start time, then orden, then the type or location column.
		conferencias  = db.DameTabla(Evento.class, " where (fkparent<>0 and  fkparent is not null ) and evento.eliminado<>1 "+filtroFragment + filtroDiaTipo +filtroPonente , " order by FechaInicio,orden, "+campoTipo);
	
		ConferenciasAdapter adapter = new ConferenciasAdapter (getActivity(),R.layout.row_conferencia, conferencias);
		
		lv.setAdapter(adapter);
		
		TextView txtV = new TextView(getActivity());
		txtV.setLayoutParams(new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		txtV.setGravity(Gravity.CENTER);
		txtV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		txtV.setTextColor(getResources().getColor(R.color.Principal));
		txtV.setText(getString(R.string.noHayDatos));
		txtV.setVisibility(View.GONE);
		((ViewGroup)lv.getParent()).addView(txtV);
		lv.setEmptyView(txtV);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				((MainActivity)getActivity()).deshabilitaDrawer();
				
				// The conferencias field is replaced on every search, so the tapped position
				// always indexes the list that is currently shown.
				ConferenciaFragment f = ConferenciaFragment.newInstance(conferencias.get(position));
				getActivity()
					.getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.container, f,"fichaconferencia")
			 		.addToBackStack("fichaconferencia")
			 		.commit();
				
			}
			
		});
			
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		//Habilita el menú lateral
		((MainActivity)getActivity()).habilitaDrawer();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
	// Clears the items already in the menu before inflating, so repeated calls do not stack
	// duplicate search items.
	// Inside the conferences pager, the pager has already cleared the menu and added its own items.
	if(getParentFragment()==null) menu.clear();
		inflater.inflate(R.menu.conferencias, menu);
		
		((MainActivity)getActivity()).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		((MainActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true) ;
		((MainActivity)getActivity()).getSupportActionBar().setTitle(getString(R.string.opcion_congreso));
		
		// The menu resource must give this item a SearchView action view, or the cast and the
		// listener calls fail.
		SearchView sv = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.conferencias_action_search));
		
		sv.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
				
		  @Override
		  public boolean onQueryTextSubmit(String query) {
		    // Filtering already happens on every keystroke, so submit is left to the SearchView's
		    // default handling.
		    return false;
		  }

		  @Override
		  public boolean onQueryTextChange(String newText) {
		  			  			 
		    // Doubling quotes keeps the text inside the SQL literal, e.g. O'Neil becomes O''Neil.
		    filtro = newText.replace("'", "''");
		    
		    String where = "  and (Nombre like '%"+filtro+"%' "+ " or descripcion like '%"+filtro+"%'  )";
		    // Same query as the initial load plus the search clause; a new adapter is built rather
		    // than refilling the old one.
		    conferencias  = db.DameTabla(Evento.class, " where (fkparent<>0 and  fkparent is not null) and evento.eliminado<>1 "+filtroFragment +  filtroDiaTipo + filtroPonente + where, " order by fechainicio,orden, "+campoTipo);
		    ConferenciasAdapter adapter = new ConferenciasAdapter (getActivity(),R.layout.row_conferencia, conferencias);
			lv.setAdapter(adapter);
			
		      return true;
		    }
		  });
		
			
		
		
		sv.setOnCloseListener(new SearchView.OnCloseListener() {

			@Override
			public boolean onClose() {
				filtro="";
				// Resetting filtro also turns off name highlighting in the rebuilt rows.
				conferencias  = db.DameTabla(Evento.class, " where (fkparent<>0 and fkparent is not null) and evento.eliminado<>1  "+filtroFragment+ filtroDiaTipo + filtroPonente, " order by fechainicio,orden, "+campoTipo);
				ConferenciasAdapter adapter = new ConferenciasAdapter (getActivity(),R.layout.row_conferencia, conferencias);
				lv.setAdapter(adapter);
				// Returning false lets the SearchView clear and collapse itself as usual.
				return false;
			}
			
		});
		

		super.onCreateOptionsMenu(menu, inflater);
	}



	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
				
	  return super.onOptionsItemSelected(item);
	        
	  
	}


	
	 /**
	  * Inner class so that getView can read the fragment's filtro, porDia, filtroPonente and
	  * imageLoader.
	  */
	 class ConferenciasAdapter extends ArrayAdapter<Evento>{
		
		 private List<Evento>items; 
		 
	
		public ConferenciasAdapter(Context context, int textViewResourceId,
				List<Evento> objects) {
			super(context, textViewResourceId, objects);
	
			items=objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		
			// Even and odd rows swap the text and background colours of the time label.
			boolean filapar = position%2==0;	
			HolderRow row;
			Evento e = items.get(position);
			
			if(convertView==null){

				// Views are inflated only when there is no recycled row; recycled rows reuse the
				// holder stored in their tag.
				convertView = getActivity().getLayoutInflater().inflate(R.layout.row_conferencia, parent,false);
				row=new HolderRow(convertView);
				convertView.setTag(row);
						
			}else{	
			
				row=(HolderRow)convertView.getTag();
				
			}
			
				
		
			String nombre = e.Nombre; 
			String descripcion=e.Descripcion;
			
			// English texts are used only when the language is exactly "en"; any other value shows
			// the default fields.
			if(Config.idioma.equals("en")){
				nombre=e.NombreEn;
				descripcion=e.DescripcionEn;
			} 
			
			
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			
			
			// Times are formatted in GMT, the same zone the day bounds in newInstance are computed
			// in, so the device's zone does not shift them.
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
			
			
			String horario;
			
			// Only a single-day list without a contact filter omits the date; other lists can span
			// several days, so the date is shown above the times.
			if(filtroPonente.equals("") && porDia){
				horario = sdf.format(e.FechaInicio)+"\n"+sdf.format(e.FechaFin);
			}else{
				horario = new SimpleDateFormat("dd MMM",Locale.getDefault()).format(e.FechaInicio)+"\n"+
							sdf.format(e.FechaInicio)+"\n"+sdf.format(e.FechaFin);
			}
			
			row.getLblHorario().setText(horario);
			row.getLblPatrocinado().setText(e.PatrocinadoPor);
			row.getLblUbicacion().setText(e.Ubicacion);
			// Both branches set visibility because a recycled row may still carry the previous
			// row's state.
			if(e.PatrocinadoPor.equals("")){
				row.getLblPatrocinado().setVisibility(View.GONE);
			}else{
				row.getLblPatrocinado().setVisibility(View.VISIBLE);
			}
			
					
			
			// Colours are set in both branches for the same recycling reason.
			if (filapar){
				row.getLblHorario().setTextColor(getResources().getColor(R.color.White));
				row.getLblHorario().setBackgroundColor(getResources().getColor(R.color.Principal));
			
			}else{
				row.getLblHorario().setTextColor(getResources().getColor(R.color.Principal));
				row.getLblHorario().setBackgroundColor(getResources().getColor(R.color.White));
				
			}
			
			if(filtro.equals("")){
				row.getLblNombre().setText(nombre);
			}else{
				// Matches of the search text in the name are wrapped in bold blue tags by
				// RentadorUtil.insertaTag and then rendered by Html.fromHtml.
				row.getLblNombre().setText(Html.fromHtml(RentadorUtil.insertaTag(nombre,filtro,"<b><font color='blue'>","</font></b>")));
					
			}
			
			
			// Rows without a logo URL hide the image so a recycled row does not keep showing the
			// previous logo.
			if(!e.UrlLogotipo.equals("")){
				imageLoader.DisplayImage(e.UrlLogotipo, row.getImgLogo());
				row.getImgLogo().setVisibility(View.VISIBLE);
			}else{
				row.getImgLogo().setVisibility(View.GONE);
			}
			
			
			
			return convertView;
		}
		
		/**
		 * Keeps one row's child views and looks each up once, on its first getter call, then
		 * returns the cached view.
		 */
		class HolderRow{
			
			View base;
			TextView lblNombre=null;
			TextView lblPatrocinado=null;
			ImageView imgLogo= null;
			TextView lblHorario=null;
			TextView lblDescripcion=null;
			TextView lblUbicacion=null;
			
			
			HolderRow(View base){
				this.base= base;
			}
			
			TextView getLblNombre(){
				if(lblNombre==null){
					lblNombre = (TextView)base.findViewById(R.id.lblConferenciaNombre);
				}
					return lblNombre;
			}
			TextView getLblHorario(){
				if(lblHorario==null){
					lblHorario = (TextView)base.findViewById(R.id.lblConferenciaHorario);
				}
					return lblHorario;
			}
			
			TextView getLblPatrocinado(){
				if(lblPatrocinado==null){
					lblPatrocinado = (TextView)base.findViewById(R.id.lblConferenciaRowPatrocinio);
				}
					return lblPatrocinado;
			}
			
				
			ImageView getImgLogo(){
				if(imgLogo==null){
					imgLogo = (ImageView)base.findViewById(R.id.imgRowConferenciahipgen);
				}
				return imgLogo;
			}
			
			TextView getLblUbicacion(){
				if(lblUbicacion==null){
					lblUbicacion = (TextView)base.findViewById(R.id.lblConferenciaRowUbicacion);
				}
					return lblUbicacion;
			}
			
			
		}	
		
			
	}	
	
}
