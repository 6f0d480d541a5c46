/*
 * Shows a list of text entries read from the local database. Each row becomes a large heading in
 * the Principal colour, taken from Texto, followed by a black body taken from Descripcion, both
 * stacked in one LinearLayout. onCreateView sets the SQL filter and the action-bar title, using
 * the defaults or the "filtro" and "titulo" arguments. onCreateOptionsMenu puts that title on the
 * action bar, and onStart opens the database and rebuilds the list each time the fragment starts.
 */
package es.rentador.advancedfactories;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import es.rentador.advancedfactories.model.AppString;
import es.rentador.advancedfactories.model.DbHelper;

import java.util.List;

public class FichaFragment extends Fragment {
	private LinearLayout llFicha;
	private DbHelper db;
	/**
	 * Appended straight after the idioma condition, so a filter must begin with "and"; a "filtro"
	 * argument replaces this text whole, and this default keeps only group 'ficha' in any letter
	 * case.
	 */
	String filtroFragment="and lower(grupo)='ficha' ";
	String titulo;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_ficha, null);
		llFicha=(LinearLayout)v.findViewById(R.id.llFichaEvento);
		titulo=getString(R.string.opcion_ficha);
		
		// Each key present in the arguments overrides its default; a missing key or no arguments
		// at all keeps the defaults.
		Bundle bundle = this.getArguments();
		if(bundle!=null){
			if(bundle.containsKey("filtro"))
				filtroFragment=bundle.getString("filtro");
			if(bundle.containsKey("titulo"))
				titulo=bundle.getString("titulo");
		}
		return v;
	}
	public void onActivityCreated (Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without this call the fragment never gets onCreateOptionsMenu, and the title would not
		// be set.
		setHasOptionsMenu(true);
	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Removes every item, so the bar shows only the standard navigation and the title.
		menu.clear();
		
		((MainActivity) getActivity()).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		((MainActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(titulo);
	}	
	@Override
	public void onStart() {
		super.onStart();
		String idiomaSecundario=RentadorUtil.dameIdiomaSecundario(getActivity());

		db=new DbHelper(getActivity());
		db.open();
		// onStart can run again when the fragment returns, so old views are cleared first to avoid
		// showing each entry twice.
		llFicha.removeAllViews();
		// Rows are limited to the secondary language plus filtroFragment and come back ordered by
		// the orden column.
		List<AppString> lstAppStrings=db.DameTabla(AppString.class, " where idioma='"+idiomaSecundario+"' "+filtroFragment, " order by orden ");
		TextView txView;
		LinearLayout.LayoutParams params;
		for(AppString texto:lstAppStrings)
		{
			txView=new TextView(getActivity());
			txView.setText(Html.fromHtml(texto.Texto));
			// Each TextView gets its own params object, so each keeps the margins set for it.
			params= new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// A 10 dp top margin, converted to pixels, separates each heading from the entry above
			// it.
			params.setMargins(0, RentadorUtil.dpToPixel(getActivity(), 10), 0, 0);
			txView.setLayoutParams(params);
			txView.setTextAppearance(getActivity(), android.R.style.TextAppearance_Large);
			txView.setTextColor(getResources().getColor(R.color.Principal));
			llFicha.addView(txView);
			
			txView=new TextView(getActivity());
			txView.setText(Html.fromHtml(texto.Descripcion));
			params= new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(0, RentadorUtil.dpToPixel(getActivity(), 5), 0, RentadorUtil.dpToPixel(getActivity(), 5));
			txView.setLayoutParams(params);
			txView.setTextAppearance(getActivity(), android.R.style.TextAppearance_Small);
			txView.setTextAppearance(getActivity(), android.R.style.TextAppearance_Large);
			txView.setTextColor(Color.BLACK);
			
			// A description with its own anchors keeps those links, made clickable by
			// LinkMovementMethod; plain text instead has phone numbers, web URLs, email and map
			// addresses turned into links.
			if(texto.Descripcion.contains("<a href"))
			{
				txView.setMovementMethod(LinkMovementMethod.getInstance());
			}
			else
				Linkify.addLinks(txView, Linkify.PHONE_NUMBERS | Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.MAP_ADDRESSES);			
			llFicha.addView(txView);			
		}
		
	}
	
}
