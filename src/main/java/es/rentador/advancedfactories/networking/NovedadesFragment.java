package es.rentador.advancedfactories.networking;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import es.rentador.advancedfactories.Config;
import es.rentador.advancedfactories.ListadoExpositorFragment;
import es.rentador.advancedfactories.MainActivity;
import es.rentador.advancedfactories.R;
import es.rentador.advancedfactories.model.DbHelper;
import es.rentador.advancedfactories.model.networking.Perfil;

import java.util.List;

/**
 * Novedades para el usuario del networking: los expositores de su sector y los participantes de
 * su area de interes, los ultimos perfiles primero.
 */
public class NovedadesFragment extends Fragment {

	/**
	 * Kept so that onActivityCreated can hide the exhibitors section inside the inflated layout.
	 */
	private View vista;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		vista = inflater.inflate(R.layout.fragment_novedades, null);
		return vista;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Sin perfil de networking no hay novedades: se pide el login
		if (Config.ID_PERFIL_NETWORKING == 0) {
			Toast.makeText(getActivity(), getString(R.string.need_login), Toast.LENGTH_LONG).show();
			// Without a profile the fragment removes itself and returns before setHasOptionsMenu,
			// so it never touches the action bar.
			getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
			startActivity(new Intent(getActivity(), LoginActivity.class));
			return;
		}
		setHasOptionsMenu(true);

		DbHelper db = new DbHelper(getActivity());
		db.open();
		// Only the first row of the perfil table counts. An empty table or a null Sector leaves
		// sector empty, and the exhibitors section is then hidden.
		List<Perfil> perfiles = db.DameTabla(Perfil.class, "", "");
		String sector = "";
		if (perfiles.size() > 0 && perfiles.get(0).Sector != null)
			sector = perfiles.get(0).Sector.trim();

		FragmentTransaction ft = getChildFragmentManager().beginTransaction();

		// Expositores del sector del perfil; sin sector no se muestra la seccion
		if (sector.equals(""))
			vista.findViewById(R.id.llNovedadesExpositores).setVisibility(View.GONE);
		else
			ft.replace(R.id.fichaNovedadesExpositoresContainer, ListadoExpositorFragment.newInstance(sector));

		// Participantes con el area de interes del perfil (todos si no tiene area)
		String filtroAreas = " participante.areasinteres like '%' || coalesce((select subsector from perfil limit 1),'') || '%' ";
		// The subsector is read by the SQL subquery when the list queries, not from perfiles
		// above. Participants with a null areasinteres never match LIKE.
		ft.replace(R.id.fichaNovedadesParticipantesContainer, ListadoParticipantesFragment.newInstance(filtroAreas));
		// A single commit swaps both child lists together.
		ft.commit();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing drops items left by the previous screen, and the standard mode drops any list
		// navigation it set.
		menu.clear();
		((MainActivity) getActivity()).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		((MainActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);
		((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.opcion_novedades));
	}
}
