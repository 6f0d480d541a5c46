/*
 * Shows the speaker contacts read from the local database, either all of them or only those of one
 * event, lets the user filter the list by text, and opens a speaker's detail screen on a click.
 * newInstance chooses the SQL select and ordering. onCreateView inflates the layout and creates
 * the image loader and database helper. onActivityCreated then runs the first query and wires up
 * the adapter, the empty view and the click handler. For the all-speakers list a search box
 * re-runs the query on each change and stores the typed text in filtro, which the row adapter
 * reads to highlight matches.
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
import es.rentador.advancedfactories.model.ContactoExtendido;
import es.rentador.advancedfactories.model.DbHelper;

import java.util.List;

public class ListadoPonentesFragment extends  Fragment {
	 /**
	  * Zero means every speaker; any other value restricts the query to an event and leaves out
	  * the search menu.
	  */
	 private  int idEvento=0;
	 private String  filtroEvento = "";
	 private 	ListView lv;
	 private List<ContactoExtendido>	ponentes; 
	 private 	ImageLoader imageLoader;
	 private   DbHelper db;

	 private String filtro="";


	    /**
	     * The constant empty Tipo column gives these rows the same shape as the event query, so
	     * ContactoExtendido gets a Tipo value in both cases.
	     */
	    private String sql=" select contacto.*,'' as Tipo from contacto ";
	 private String orden=" order by apellidos collate localized,nombrecompleto collate localized ";

	
     String idioma;

	 /**
	  * Company column searched in the LIKE clause; the adapter reads and highlights the matching
	  * field Empresa2.
	  */
	 String campoEmpresa ="Empresa2";


	/**
	 * For example, newInstance(7) joins EventosContacto on idevento= 7 and sorts by that table's
	 * orden before surname and full name, so the event's own speaker order comes first. The id is
	 * an int, so only digits reach the SQL.
	 */
	public static ListadoPonentesFragment  newInstance(int _idEvento)
	{
		final ListadoPonentesFragment f = new ListadoPonentesFragment();
		f.idEvento=_idEvento;

		// Values at or below zero fall to the all-speakers query, but idEvento keeps the raw
		// value, so only exactly zero turns on the search menu and the drawer re-enable in
		// onDestroy.
		if (_idEvento>0){

			f.sql=" select contacto.*,EventosContacto.Tipo as Tipo from contacto inner join  EventosContacto on contacto.idcontacto=eventoscontacto.idcontacto and eventoscontacto.idevento= "+ _idEvento;
			f.orden=" order by eventoscontacto.orden, apellidos collate localized,nombrecompleto collate localized ";
		}else{
			f.sql=" select contacto.*,'' as Tipo from contacto ";

			f.orden=" order by  apellidos collate localized,nombrecompleto collate localized ";

		}

		return f;
	}

	 @Override
	 public View onCreateView(LayoutInflater _inflater, ViewGroup _container,
							  Bundle _savedInstanceState)
	 {
		 View viewRoot=_inflater.inflate(R.layout.fragment_listado_ponentes, null);
		 
		 lv=(ListView) viewRoot.findViewById(R.id.lvPonentes);
		 imageLoader=new ImageLoader(getActivity());
		 
		 // The helper created here serves the first load and every later search or close query, so
		 // those depend on this method having run.
		 db=new DbHelper(getActivity());
		 

		 return viewRoot;
	 }
	 
	 @Override
	 public void onActivityCreated(Bundle savedInstanceState) {
		 super.onActivityCreated(savedInstanceState);
		 if (idEvento==0){
			 setHasOptionsMenu(true);
		 }
		 // The where clause keeps only contacts whose idtipo equals Config.ID_PONENTES; the
		 // select, row class, condition and ordering are passed to DameTabla as separate pieces.
		 ponentes=db.DameTabla(sql,ContactoExtendido.class," where contacto.idtipo="+Integer.toString(Config.ID_PONENTES),orden);


		 PonentesAdapter adapter = new PonentesAdapter(getActivity(), R.layout.row_ponente,
				 ponentes);
		 lv.setAdapter(adapter);

		 // The empty-list label is built in code and added to the ListView's parent, because
		 // setEmptyView only switches visibility and needs a view already in the layout. It starts
		 // GONE and the list shows it when it has no rows.
		 TextView lblSinDatos = new TextView(getActivity());             
		 lblSinDatos.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		 lblSinDatos.setGravity(Gravity.CENTER);
		 lblSinDatos.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		 lblSinDatos.setTextColor(getResources().getColor(R.color.Principal));
		 lblSinDatos.setText(getString(R.string.noHayDatos));
		 lblSinDatos.setVisibility(View.GONE);
		 ((ViewGroup) lv.getParent()).addView(lblSinDatos);
		 lv.setEmptyView(lblSinDatos);		 			
		 
		 lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override 
	            public void onItemClick(AdapterView<?> parent, final View view,
	                    int position, long id) {
	                ((MainActivity) getActivity()).deshabilitaDrawer();
	                // position indexes ponentes, which each query replaces together with the
	                // adapter, so the clicked row and the contact passed on match. The detail is
	                // added over the container rather than replacing it and goes on the back
	                // stack, so Back returns to this list.
	                final PonenteFragment  ponentefragment=PonenteFragment.newInstance(ponentes.get(position));
	                getActivity()
	                .getSupportFragmentManager()
	                .beginTransaction()
	                .add(R.id.container, ponentefragment, "fichaponente")	                
	                .addToBackStack("fichaponente")
	                .commit();
	                
	            }
	        });		 
		 
		}
	 
	 @Override
		public void onDestroy() {
		 super.onDestroy();
		 // Only the all-speakers instance restores the drawer when destroyed; an event list leaves
		 // the drawer as it is.
		 if (idEvento==0){
			 ((MainActivity) getActivity()).habilitaDrawer();
		 }
	 }


	 @Override
	 public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	 {
		 // Items put in by other fragments or the activity are removed before this menu is
		 // inflated. The action bar is then reset to standard navigation with the speakers title.
		 menu.clear(); 
		 inflater.inflate(R.menu.ponentes, menu);
		 ((MainActivity) getActivity()).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		 ((MainActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);
		 ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.opcion_ponentes));
		 final SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.ponentes_action_search));
		 searchView.setOnQueryTextListener(
				 new SearchView.OnQueryTextListener()
			{
				 @Override
				 public boolean onQueryTextSubmit(String query) {
					 return false;
				 }
				
				 @Override
				 public boolean onQueryTextChange(String newText) {
					 // Single quotes are doubled so the typed text stays inside the SQL string
					 // literals built next; an empty query gives '%%', which matches every
					 // non-null value. filtro keeps the typed text for the highlight.
					 filtro=newText;
					 String filtroSql=newText.replace("'", "''");
					 String sqlFiltro=" and (NombreCompleto like '%"+filtroSql+"%'  or "+campoEmpresa+" like '%"+filtroSql+"%'  or Notas like '%"+filtroSql+"%' or cargo like '%"+filtroSql+"%')";

					 // Each change runs a fresh query: the speaker type condition, then
					 // filtroEvento, then the LIKE clause. For example, typing O'Neil searches
					 // '%O''Neil%' in all four columns. A new adapter is set rather than the old
					 // one being updated.
					 ponentes=db.DameTabla(sql,ContactoExtendido.class," where contacto.idtipo="+Integer.toString(Config.ID_PONENTES)+" "+filtroEvento+sqlFiltro,orden);
					 PonentesAdapter adapter = new PonentesAdapter(getActivity(), R.layout.row_ponente, ponentes);
					 lv.setAdapter(adapter); 
					 return true;
			    }
			});

		 // Closing clears filtro, so rows lose their highlight, and reloads the list without the
		 // LIKE clause. Returning false leaves the SearchView's own close handling in place.
		 searchView.setOnCloseListener(new SearchView.OnCloseListener() {
             @Override 
             public boolean onClose() {
            	 filtro="";
				 ponentes=db.DameTabla(sql,ContactoExtendido.class," where contacto.idtipo="+Integer.toString(Config.ID_PONENTES)+" "+filtroEvento,orden);
            	 PonentesAdapter adapter = new PonentesAdapter(getActivity(), R.layout.row_ponente, ponentes);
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
	 
	 /**
	  * Keeps its own reference to the list so that getView reads rows by position from the same
	  * list the adapter was built with.
	  */
	 class PonentesAdapter extends ArrayAdapter<ContactoExtendido> {
		private List<ContactoExtendido> items; 
	        public PonentesAdapter(final Context context, final int textViewResourceId,
	         List<ContactoExtendido> items) {
	            super(context, textViewResourceId, items);
	            this.items = items;
	        }
	 
	        @Override
	        public View getView(int position, View convertView, ViewGroup parent) {
	            View rowView = convertView;
	            ContactoExtendido rowItem = items.get(position);

	            // Only a new row view gets a holder; recycled views already carry one as their
	            // tag, so the cast on the next line finds one in both cases.
	            if (rowView == null) {
	                LayoutInflater inflater = getActivity().getLayoutInflater();
	                rowView = inflater.inflate(R.layout.row_ponente, parent, false);
	                HolderRow viewHolder = new HolderRow(rowView);
	                rowView.setTag(viewHolder);
	            }
	            HolderRow holder = (HolderRow) rowView.getTag();
                
	            String nombre=rowItem.NombreCompleto;
	            String empresa=  rowItem.Empresa2;
                String cargo=rowItem.Cargo;
	    		String notas=rowItem.Notas;
	    		

	    		holder.getLblTipo().setText(rowItem.Tipo);
	    		// In the all-speakers query Tipo is always '', so the type label is hidden. In an
	    		// event, rows with an empty EventosContacto.Tipo hide it as well. The company text
	    		// is still set when its label is hidden.
	    		holder.getLblTipo().setVisibility(rowItem.Tipo.equals("") ? View.GONE:View.VISIBLE);
	    		holder.getLblEmpresa().setVisibility(rowItem.Empresa2.equals("") ? View.GONE:View.VISIBLE);

		            //Si el filtro es vacio
		            if (filtro.equals("")){
		            	holder.getLblNombre().setText(nombre);
			            holder.getLblEmpresa().setText(empresa);
		            	holder.getLblCargo().setText(cargo);
                        holder.getLblDescripcion().setText(notas);
		            }else{
		            	holder.getLblNombre().setText(Html.fromHtml(RentadorUtil.insertaTag(nombre,filtro,"<b><font color='blue'>","</font></b>")));
			            holder.getLblEmpresa().setText(Html.fromHtml(RentadorUtil.insertaTag(empresa,filtro,"<b><font color='blue'>","</font></b>")));
	            		holder.getLblCargo().setText(Html.fromHtml(RentadorUtil.insertaTag(cargo,filtro,"<b><font color='blue'>","</font></b>")));
                        holder.getLblDescripcion().setText(Html.fromHtml(RentadorUtil.insertaTag(notas,filtro,"<b><font color='blue'>","</font></b>")));
			            
		            }
		            // The photo address is built from the contact id and Config.SIZE_IMAGENES and
		            // handed to ImageLoader. Contacts without a photo get the placeholder icon,
		            // which also replaces whatever image a recycled row still showed.
		            if (rowItem.TieneFoto){
		            	String foto="https://services.example/ivent/DameFotoContacto/YOUR_API_KEY/?idc="+Integer.toString(rowItem.IdContacto)+"&l="+Config.SIZE_IMAGENES;
		            	imageLoader.DisplayImage(foto,holder.getImgFoto());
		            }else{
		                holder.getImgFoto().setImageResource(Config.ID_ICONO_NO_IMAGE);
		            }                    

	            return rowView; 
	        }
	        
	        /**
	         * Looks up each child view on its first request and caches it, so findViewById runs at
	         * most once per child for each row view.
	         */
	        class HolderRow {
	            View base;
	            TextView lblNombre=null;
	            TextView lblEmpresa=null;
                TextView lblCargo=null;
	    		TextView lblDescripcion=null;
	    		TextView lblTipo=null;

	    		ImageView imgFoto=null;
	    		
	            HolderRow(View base) {
	                this.base = base;
	            }
	            TextView getLblNombre() {
	            	if (lblNombre == null) {
		                lblNombre = (TextView) base.findViewById(R.id.lblPonenteNombre);
	               }
	                return lblNombre;
	               }	
	            TextView getLblDescripcion() {
	            	if (lblDescripcion == null) {
		                lblDescripcion = (TextView) base.findViewById(R.id.lblPonenteDescripcion);
	                }
	                return lblDescripcion;
	               }	            
	            TextView getLblCargo() {
	            	if (lblCargo == null) {
		                lblCargo = (TextView) base.findViewById(R.id.lblPonenteCargo);
	               }
	                return lblCargo;
	               }	
	            TextView getLblEmpresa() {
	            	if (lblEmpresa == null) {
		                lblEmpresa = (TextView) base.findViewById(R.id.lblPonenteEmpresa);
	               }
	                return lblEmpresa;
	               }	
	            TextView getLblTipo() {
	            	if (lblTipo == null) {
		                lblTipo = (TextView) base.findViewById(R.id.lblPonenteTipo);
	               }
	                return lblTipo;
	               }	
	            ImageView getImgFoto(){
	            	if (imgFoto == null) {
	            		imgFoto = (ImageView) base.findViewById(R.id.imgPonenteFoto);
	            	}
	            	return imgFoto;
		            
	            }
	       }
	     
	    }	 
}
