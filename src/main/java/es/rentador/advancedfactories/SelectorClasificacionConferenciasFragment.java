/*
 * Lists the distinct non-empty values of the column named by Config.CAMPO_SELECTOR_CONFERENCIAS,
 * taken from non-deleted child rows of the evento table, under a first row that stands for all
 * sessions. Tapping a row opens ConferenciasViewPagerFragment with an SQL filter string. The
 * incoming "filtro" argument goes into the query and is carried into every filter this screen
 * builds, so a selector opened with a filter only shows and passes on rows inside it. The
 * fragment's tag becomes the action bar title, and the tapped value becomes the tag of the pager
 * it opens.
 */
package es.rentador.advancedfactories;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import es.rentador.advancedfactories.databinding.FragmentSelectorClasificacionConferenciasBinding;
import es.rentador.advancedfactories.model.DbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Lista las clasificaciones de las conferencias (Config.CAMPO_SELECTOR_CONFERENCIAS) y abre el
 * pager de conferencias filtrado por la elegida; la primera fila abre todas.
 */
public class SelectorClasificacionConferenciasFragment extends Fragment {

	/**
	 * Set in onCreateView and used in onActivityCreated, which depends on the view being inflated
	 * first.
	 */
	private FragmentSelectorClasificacionConferenciasBinding binding;
	/**
	 * Backs the adapter directly, so a click position indexes straight into it. Index 0 is always
	 * the "all sessions" row.
	 */
	private List<String> clasificaciones = new ArrayList<String>();
	/**
	 * Pasted verbatim between the where conditions and "group by", so a non-empty value must be a
	 * condition joined with "and", like the ones the click handler builds. Empty adds nothing.
	 */
	private String filtroFragment = "";
	/**
	 * Title for the action bar, applied in onCreateOptionsMenu.
	 */
	private String titulo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = FragmentSelectorClasificacionConferenciasBinding.inflate(inflater, container, false);

		// Without arguments, or without the "filtro" key, the filter stays empty and every
		// classification is listed.
		Bundle args = getArguments();
		if (args != null && args.containsKey("filtro"))
			filtroFragment = args.getString("filtro");

		// The pager opened below receives the tapped value as its tag, so a screen opened with a
		// tag shows that value as its title. Without a tag, the generic conferences title is used.
		titulo = getTag() != null ? getTag() : getString(R.string.opcion_conferencias);
		return binding.getRoot();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Needed so onCreateOptionsMenu runs and sets the title and navigation mode.
		setHasOptionsMenu(true);

		// The helper is opened before DameLista is called on it.
		DbHelper db = new DbHelper(getActivity());
		db.open();

		// The list is a field and survives view recreation when this fragment returns from the
		// back stack. Clearing it stops the rows from being added twice.
		clasificaciones.clear();
		// Position 0 adds no condition of its own when clicked.
		clasificaciones.add(getString(R.string.todas_las_sesiones));
		// Rows must not be deleted (eliminado<>1) and must have a non-zero, non-null fkparent.
		// They are grouped and ordered by Config.GRUPO_SELECTOR_CONFERENCIAS, so one value can
		// come back once per group.
		List<String> lista = db.DameLista(String.class, " select " + Config.CAMPO_SELECTOR_CONFERENCIAS + " from evento where eliminado<>1 and (fkparent<>0 and fkparent is not null) "
				+ filtroFragment + " group by " + Config.GRUPO_SELECTOR_CONFERENCIAS + " order by " + Config.GRUPO_SELECTOR_CONFERENCIAS);
		// Una clasificacion puede repetirse bajo grupos distintos; se lista una vez
		for (String c : lista) {
			// Skips null, blank and already listed values. Example: the query returns ["A", null,
			// "A", " ", "B"], and the list becomes [all sessions, "A", "B"], keeping the order of
			// first appearance.
			if (c != null && !c.trim().equals("") && !clasificaciones.contains(c))
				clasificaciones.add(c);
		}

		// The adapter is given the same list object, so its row positions match the indexes used
		// in the click handler.
		binding.lvSelectorConferencias.setAdapter(new SelectorAdapter(getActivity(), clasificaciones));
		binding.lvSelectorConferencias.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// For row 0 this is the "all sessions" text, which still serves as the pager's tag
				// and back stack name.
				String clasificacion = clasificaciones.get(position);
				String filtro = filtroFragment;
				// Single quotes are doubled to keep the SQL literal intact. Example: with an empty
				// inherited filter and value "O'Neil", the filter becomes " and <field>='O''Neil'
				// ".
				if (position > 0)
					filtro += " and " + Config.CAMPO_SELECTOR_CONFERENCIAS + "='" + clasificacion.replace("'", "''") + "' ";

				// The pager reads the filter from the same "filtro" key this fragment reads from
				// its own arguments.
				Bundle argumentos = new Bundle();
				argumentos.putString("filtro", filtro);
				// A new pager is created for each tap, carrying only the combined filter.
				ConferenciasViewPagerFragment f = new ConferenciasViewPagerFragment();
				f.setArguments(argumentos);
				// El pager toma su titulo del tag
				getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container, f, clasificacion).addToBackStack(clasificacion).commit();
			}
		});
	}

	/**
	 * Casting the activity to MainActivity requires that this fragment is hosted by MainActivity.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clears any items so this screen shows no menu actions, then sets standard navigation and
		// this screen's title.
		menu.clear();
		((MainActivity) getActivity()).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		((MainActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);
		((MainActivity) getActivity()).getSupportActionBar().setTitle(titulo);
	}

	/**
	 * Inner class, so it reaches the fragment's activity for its inflater. Every row shows the
	 * same conferences icon.
	 */
	class SelectorAdapter extends ArrayAdapter<String> {

		SelectorAdapter(Context context, List<String> items) {
			super(context, R.layout.row_selector_conferencia, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled row when the list supplies one and inflates only when
			// convertView is null.
			View row = convertView;
			if (row == null)
				row = getActivity().getLayoutInflater().inflate(R.layout.row_selector_conferencia, parent, false);

			((TextView) row.findViewById(R.id.lblSelectorConferencia)).setText(getItem(position));
			((ImageView) row.findViewById(R.id.imgRowSelectorConferenciaIcono)).setImageResource(R.drawable.ic_conferencias);
			// Text and icon are set again on every call, because a reused row still shows the
			// previous item's text.
			return row;
		}
	}
}
