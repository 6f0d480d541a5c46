/*
 * Shows one exhibitor's news items as a list, each row with a title, an HTML description and a
 * logo. The row texts follow Config.idioma. newInstance keeps the exhibitor both in a field and in
 * the fragment arguments. onActivityCreated reads it back from the arguments when the field is
 * empty, builds the adapter over its Noticias and attaches a centred "no data" text as the list's
 * empty view. The adapter reuses row views through a tagged HolderRow that looks up each child
 * view once.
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
import es.rentador.advancedfactories.model.Expositor;
import es.rentador.advancedfactories.model.Noticia;

import java.util.List;

public class NoticiasExpositorFragment extends ListFragment {
	private Expositor expositor;
	ImageLoader imageLoader;

	/**
	 * The exhibitor is also kept in the arguments, so a fragment recreated by the system gets it
	 * back.
	 */
	public static NoticiasExpositorFragment newInstance(Expositor expo) {
		NoticiasExpositorFragment frag = new NoticiasExpositorFragment();
		frag.expositor = expo;
		Bundle args = new Bundle();
		args.putSerializable("expositor", expo);
		frag.setArguments(args);
		return frag;
	}
	
	@Override
	public void onActivityCreated(Bundle savedState) {
		super.onActivityCreated(savedState);
		
		imageLoader = new ImageLoader(getActivity());
		// A fragment recreated by the system through its no-argument constructor has a null field,
		// so the serialized copy in the arguments is used.
		if (expositor == null) expositor = (Expositor) getArguments().getSerializable("expositor");
		
		// populate the list, through the adapter
		NoticiaAdapter adapter = new NoticiaAdapter(getActivity(), R.layout.row_noticia, expositor.Noticias);

		// The empty text starts GONE and is added to the list's parent. Once registered as the
		// empty view, the ListView shows it only while the adapter has no items.
		TextView emptyText = new TextView(getActivity());
		emptyText.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		emptyText.setGravity(Gravity.CENTER);
		emptyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		emptyText.setTextColor(getResources().getColor(R.color.Principal));
		emptyText.setText(getString(R.string.noHayDatos));
		emptyText.setVisibility(View.GONE);

		((ViewGroup) getListView().getParent()).addView(emptyText);
		getListView().setEmptyView(emptyText);

		setListAdapter(adapter);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putString("test", "test");
	}

	// Clase adaptador
	class NoticiaAdapter extends ArrayAdapter<Noticia> {

		private List<Noticia> items;
		private Context context;

		public NoticiaAdapter(Context context, int textViewResourceId,
				List<Noticia> objects) {
			super(context, textViewResourceId, objects);
			items = objects;
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			HolderRow holder;
			
			// The news item is read before the row is inflated or recycled, because every branch
			// below fills the row from it.
			Noticia noticia = items.get(position);

			// New rows are inflated and tagged with a holder, while recycled rows reuse the tagged
			// holder. Each field must therefore be set on every call, or a recycled row would keep
			// the previous item's content.
			if (convertView == null) {
				LayoutInflater inflater = getActivity().getLayoutInflater();
				convertView = inflater.inflate(R.layout.row_noticia, parent, false);

				holder = new HolderRow(convertView);
				convertView.setTag(holder);
			} else {
				holder = (HolderRow) convertView.getTag();
			}


			// Descripcion, titulo

			String descripcion = noticia.Descripcion;
			String titulo = noticia.Titulo;

			// Only the exact code "en" selects the English fields. Any other language uses
			// Descripcion and Titulo.
			if (Config.idioma.equals("en")) {
				descripcion = noticia.DescripcionEn;
				titulo = noticia.TituloEn;
			}

			// Html.fromHtml renders the markup in the description instead of showing raw tags.
			holder.getLblDescripcion().setText(Html.fromHtml(descripcion));
			holder.getLblTitulo().setText(titulo);

			// Cargando imagen
			if (noticia.TieneImagen1) {
				// The news id is appended to the logo URL, so IdNoticia 42 ends the URL with
				// "/42".
				String url = "https://services.eventservice.example/ivent/DameLogoNoticia/API_KEY_PLACEHOLDER/" + Integer.toString(noticia.IdNoticia);
				imageLoader.DisplayImage(url, holder.getImgLogo());
			} else {
				// Setting the placeholder here also clears a logo left in a recycled row.
				holder.getImgLogo().setImageResource(Config.ID_ICONO_NO_IMAGE);
			}

			return convertView;
		}
		
		/**
		 * Each getter calls findViewById only on first use and then returns the cached view for
		 * later calls on the same row.
		 */
		class HolderRow {
			TextView lblDescripcion = null;
			TextView lblTitulo = null;
			ImageView imgLogo = null;

			View base;

			HolderRow(View base) {
				this.base = base;
			}

			TextView getLblDescripcion() {
				if (lblDescripcion == null) {
					lblDescripcion = (TextView) base.findViewById(R.id.lblNoticiaDescripcion);
				}
				return (lblDescripcion);
			}

			TextView getLblTitulo() {
				if (lblTitulo == null) {
					lblTitulo = (TextView) base.findViewById(R.id.lblNoticiaTitulo);
				}
				return (lblTitulo);
			}

			ImageView getImgLogo() {
				if (imgLogo == null) {
					imgLogo = (ImageView) base.findViewById(R.id.imgNoticiaLogo);
				}
				return (imgLogo);
			}
		}
	}
}
