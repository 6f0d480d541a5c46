/*
 * Lists the products of one exhibitor (an Expositor) in a ListFragment, one row per Producto.
 * newInstance stores the exhibitor in a field and in the arguments. onActivityCreated recovers it
 * if needed, builds a ProductoAdapter over expositor.Productos, adds a centered "no data" text as
 * the list's empty view and installs a click handler that reveals a row's description. The
 * adapter's getView fills each row through a HolderRow that caches its child views, choosing
 * English or default texts from Config.idioma.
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import es.rentador.advancedfactories.imageloader.ImageLoader;
import es.rentador.advancedfactories.model.Expositor;
import es.rentador.advancedfactories.model.Producto;

import java.util.List;

public class ProductosExpositorFragment extends ListFragment {

	/**
	 * Set through newInstance, which also keeps it in the arguments for a recreated fragment.
	 */
	private Expositor expositor;

	/**
	 * Created in onActivityCreated before the adapter is built, so getView always has it for
	 * product logos.
	 */
	ImageLoader imageLoader;

	public static ProductosExpositorFragment newInstance(Expositor e) {
		ProductosExpositorFragment f = new ProductosExpositorFragment();

		f.expositor = e;
		Bundle args = new Bundle();
		args.putSerializable("expositor", e);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		imageLoader = new ImageLoader(getActivity());
		// Only a recreated fragment reaches the arguments; the "expositor" key matches the one
		// written in newInstance.
		if (expositor == null) expositor = (Expositor) getArguments().getSerializable("expositor");

		ProductoAdapter adapter = new ProductoAdapter(getActivity(),
				R.layout.row_producto, this.expositor.Productos);

		// The empty view is built in code and starts GONE. It is added to the list's parent so the
		// ListView can show it when Productos is empty and hide it otherwise.
		TextView tv = new TextView(getActivity());
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		tv.setLayoutParams(params);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		tv.setTextColor(getResources().getColor(R.color.Principal));
		tv.setText(getString(R.string.noHayDatos));
		tv.setVisibility(View.GONE);

		((ViewGroup) getListView().getParent()).addView(tv);
		getListView().setEmptyView(tv);

		// Set after the empty view is registered, so an empty list shows the message at once.
		setListAdapter(adapter);

		getListView().setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				((MainActivity) getActivity()).deshabilitaDrawer();

				TextView lblDescripcion = (TextView) view
						.findViewById(R.id.lblProductoDescripcion);

				// A tap only reveals a hidden description; tapping again leaves it visible.
				if (lblDescripcion.getVisibility() == View.GONE) {
					lblDescripcion.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("test", "test");
	}

	/**
	 * Keeps its own reference to the list so getView reads the Producto at each position directly.
	 */
	class ProductoAdapter extends ArrayAdapter<Producto> {
		private Context context;
		private List<Producto> items;

		public ProductoAdapter(Context c, int textViewResourceId,
				List<Producto> p) {
			super(c, textViewResourceId, p);
			this.items = p;
			this.context = c;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view gets a new HolderRow stored as its tag. A recycled convertView
			// already carries one, so the child lookups are not repeated.
			HolderRow hr = null;

			View v = convertView;
			Producto item = items.get(position);

			if (v == null) {
				LayoutInflater layoutInflater = getActivity()
						.getLayoutInflater();
				v = layoutInflater.inflate(R.layout.row_producto, parent, false);

				hr = new HolderRow(v);
				v.setTag(hr);
			} else {
				hr = (HolderRow) v.getTag();
			}

			String descripcion = item.Descripcion;
			String texto= item.TextoWeb;

			// Config.idioma "en" switches both the description and the web text to the English
			// fields; any other value keeps the defaults.
			if (Config.idioma.equals("en")) {
				descripcion= item.DescripcionEn;
                texto= item.TextoWebEn;
			}

			hr.getLblDescripcion().setText(descripcion);
			hr.getLblMarca().setText(item.Marca.toString());
			// TextoWeb holds HTML, so Html.fromHtml renders its markup as styled text instead of
			// showing the tags.
			hr.getLblTextoWeb().setText(Html.fromHtml(texto));

			// The logo URL ends with IdProducto. Rows without a logo get the placeholder icon,
			// which also replaces any logo left on a recycled view.
			if (item.TieneLogo) {
				String url = "https://services.tickets.example/ivent/"
						+ "DameLogoProducto/YOUR_API_KEY/"
						+ Integer.toString(item.IdProducto);

				imageLoader.DisplayImage(url, hr.getImgLogo());
			} else {
				hr.getImgLogo().setImageResource(Config.ID_ICONO_NO_IMAGE);
			}

			// Both badges are set in each branch, so a recycled row never keeps the previous
			// product's badge.
			if (item.EsNuevo)
				hr.getllProductoNuevo().setVisibility(View.VISIBLE);
			else
				hr.getllProductoNuevo().setVisibility(View.GONE);

			if (item.EsEcologico)
				hr.getllProductoEco().setVisibility(View.VISIBLE);
			else
				hr.getllProductoEco().setVisibility(View.GONE);

			return v;
		}

		/**
		 * Holds the row's root view and finds each child on first request, caching it in a field;
		 * later calls return the cached view.
		 */
		class HolderRow {
			View base;

			TextView lblDescripcion = null;
			TextView lblMarca = null;
			ImageView imgLogo = null;
			LinearLayout llProductoNuevo = null;
			LinearLayout llProductoEco = null;
			TextView lblTextoWeb = null;

			HolderRow(View v) {
				this.base = v;
			}

			TextView getLblDescripcion() {
				if (this.lblDescripcion == null) {
					this.lblDescripcion = (TextView) base
							.findViewById(R.id.lblProductoDescripcion);
				}
				return this.lblDescripcion;
			}

			TextView getLblMarca() {
				if (this.lblMarca == null) {
					this.lblMarca = (TextView) base
							.findViewById(R.id.lblProductoMarca);
				}
				return this.lblMarca;
			}

			TextView getLblTextoWeb() {
				if (this.lblTextoWeb == null) {
					this.lblTextoWeb = (TextView) base
							.findViewById(R.id.lblProductoTextoWeb);
				}
				return this.lblTextoWeb;
			}

			ImageView getImgLogo() {
				if (this.imgLogo == null) {
					this.imgLogo = (ImageView) base
							.findViewById(R.id.imgProductoLogo);
				}

				return this.imgLogo;
			}

			LinearLayout getllProductoNuevo() {
				if (this.llProductoNuevo == null) {
					this.llProductoNuevo = (LinearLayout) base
							.findViewById(R.id.llProductoNuevo);
				}

				return this.llProductoNuevo;
			}

			LinearLayout getllProductoEco() {
				if (this.llProductoEco == null) {
					this.llProductoEco = (LinearLayout) base
							.findViewById(R.id.llProductoEcologico);
				}

				return this.llProductoEco;
			}

		}
	}
}
