/*
 * Lists the activities of one exhibitor. newInstance keeps the exhibitor in a field and also
 * serializes it into the arguments; onActivityCreated falls back to the arguments when the field
 * is empty. It then binds an ActividadAdapter over the exhibitor's Actividades and installs a
 * centered empty-list message. The adapter recycles row views, caching their child views in a
 * HolderRow kept as the row tag, and loads logos through the fragment's shared ImageLoader.
 */
package es.rentador.advancedfactories;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import es.rentador.advancedfactories.imageloader.ImageLoader;
import es.rentador.advancedfactories.model.Actividad;
import es.rentador.advancedfactories.model.Expositor;

import java.util.List;

public class ActividadesExpositorFragment extends ListFragment{
	private Expositor expositor;
	ImageLoader imageLoader;	

	public static ActividadesExpositorFragment newInstance(Expositor expositor) {
		ActividadesExpositorFragment miFragment = new ActividadesExpositorFragment();
		// The exhibitor is also kept in the arguments, for a fragment the system recreates.
		miFragment.expositor = expositor;
		Bundle args = new Bundle();
		args.putSerializable("expositor", expositor);
		miFragment.setArguments(args);
		return miFragment;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Created before the adapter because every getView call uses it for logos.
		imageLoader = new ImageLoader(getActivity());	
		if (expositor == null) expositor = (Expositor) getArguments().getSerializable("expositor");
		
		ActividadAdapter adapter = new ActividadAdapter(getActivity(), R.layout.row_actividad, expositor.Actividades);
				
		// Added to the list's parent as GONE; setEmptyView shows it only while the adapter has no
		// items.
		TextView vacio = new TextView(getActivity());
		vacio.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		vacio.setGravity(Gravity.CENTER);
	    vacio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
	    vacio.setTextColor(getResources().getColor(R.color.Principal));
	    vacio.setText(getString(R.string.noHayDatos));
	    vacio.setVisibility(View.GONE);	    
		((ViewGroup)getListView().getParent()).addView(vacio);
		getListView().setEmptyView(vacio);

		setListAdapter(adapter);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("test", "test");
	}
	
	/**
	 * Keeps its own reference to the list so getView can read items by position.
	 */
	class ActividadAdapter extends ArrayAdapter<Actividad> {
		private List<Actividad> items;
		private Context context;
		
		public ActividadAdapter(Context context, int textViewResourceId,
				List<Actividad> items) {
			super(context, textViewResourceId, items);
			this.items = items;
			this.context = context;			
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A non-null convertView already carries its HolderRow as tag, so child lookups are
			// skipped on recycled rows.
			View row = convertView;
			HolderRow holder = null;
			
			Actividad actividad = items.get(position);
				
			if(row==null)
			{
				LayoutInflater inflater=getActivity().getLayoutInflater();
					
				row=inflater.inflate(R.layout.row_actividad, parent, false);
					
				holder=new HolderRow(row);
				row.setTag(holder);
					
			} else {
				holder=(HolderRow)row.getTag();
			}	
			
			String description = actividad.Descripcion;
			String headline = actividad.Titulo;
			
			// Only the exact code "en" picks the English title and description; any other language
			// uses the default fields.
			if (Config.idioma.equals("en")) {
				description = actividad.DescripcionEn;
				headline = actividad.TituloEn;
			}
			
			// Html.fromHtml turns the description's markup into styled text.
			holder.getLblDescripcion().setText(Html.fromHtml(description));
			holder.getLblTitulo().setText(headline);				
			holder.getLblHorario().setText(RentadorUtil.formatHorario(actividad.Horario.toString()));
			
			// The logo URL ends with the activity id, e.g. id 42 gives a URL ending in /42.
			if (actividad.TieneImagen1) {
				String urlImagen = "https://services.example/ivent/DameLogoActividad/EVENT_KEY/"+Integer.toString(actividad.IdActividad);
				imageLoader.DisplayImage(urlImagen,holder.getImgLogo());
			} else {
				// The placeholder is set explicitly because a recycled row would otherwise keep
				// the previous activity's logo.
				holder.getImgLogo().setImageResource(Config.ID_ICONO_NO_IMAGE);
			}
			return row;	
		}
		
		/**
		 * Looks up each child view on first use only and keeps it for later bindings of the same
		 * row.
		 */
		class HolderRow {
			View base;
			TextView lblDescripcion = null;
			TextView lblTitulo = null;
			TextView lblHorario = null;
			ImageView imgLogo = null;
			
			HolderRow (View base) {
				this.base = base;
			}
				
			TextView getLblDescripcion()
			{
				if (lblDescripcion == null) {
					lblDescripcion = (TextView) base.findViewById(R.id.lblActividadDescripcion);
				}
					
				return lblDescripcion;
			}
			
			TextView getLblTitulo()
			{
				if (lblTitulo == null) {
					lblTitulo = (TextView) base.findViewById(R.id.lblActividadTitulo);
				}
					
				return lblTitulo;
			}
				
			TextView getLblHorario()
			{
				if (lblHorario== null) {
					lblHorario = (TextView) base.findViewById(R.id.lblActividadHorario);
				}
					
				return lblHorario;
			}
			
			ImageView getImgLogo()
			{
				if (imgLogo== null) {
					imgLogo = (ImageView) base.findViewById(R.id.imgActividadLogo);
				}
					
				return imgLogo;
			}
		}	
	}
}
