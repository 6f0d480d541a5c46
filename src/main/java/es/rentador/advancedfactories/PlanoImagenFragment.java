package es.rentador.advancedfactories;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import es.rentador.advancedfactories.databinding.FragmentPlanoImagenBinding;
import es.rentador.advancedfactories.imageloader.ImageLoader;

/**
 * Plano como imagen (modo Config.PLANO_IMAGEN): muestra la imagen de la URL de su opcion de menu;
 * sin URL queda la imagen local del layout.
 */
public class PlanoImagenFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FragmentPlanoImagenBinding binding = FragmentPlanoImagenBinding.inflate(inflater, container, false);
		// Without this, onCreateOptionsMenu is never called and the action bar keeps the previous
		// screen's title.
		setHasOptionsMenu(true);

		// La URL es la de la opcion de menu que abre esta pantalla (Config.cargaOpcionesMenu)
		String url = "";
		// If several menu options open this screen, the last one with a non-null URL wins.
		for (OpcionMenu opcion : Config.opcionesMenu) {
			if (opcion.fragmentActivity == PlanoImagenFragment.class && opcion.URL != null)
				url = opcion.URL;
		}
		// A blank URL loads nothing, because the loader would replace the layout's image with the
		// no-image icon.
		if (!url.trim().equals(""))
			new ImageLoader(getActivity()).DisplayImage(url, binding.imgPlanoCustom);

		return binding.getRoot();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing drops the items left by the previous screen's menu.
		menu.clear();
		((MainActivity) getActivity()).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		((MainActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);
		((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.opcion_plano));
	}
}
