/*
 * Shows one exhibitor's card as swipeable tabs. onCreate finds the exhibitor in one of two ways.
 * It either uses the object and list-row checkboxes that a newInstance call left in static fields,
 * once and only when the id matches, or it queries the database. It then loads the exhibitor's
 * contacts, products, activities and news, and builds the list of tab codes from Config flags.
 * PaginasAdapter turns each pager position into a code from paginas, and from that code into a
 * child fragment and a title, while the options menu adds the map button and a share action. When
 * no exhibitor is found, the pager has no pages and the menu stays empty.
 */
package es.rentador.advancedfactories;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import es.rentador.advancedfactories.databinding.FragmentExpositorViewpagerBinding;
import es.rentador.advancedfactories.model.Actividad;
import es.rentador.advancedfactories.model.ContactoExpositor;
import es.rentador.advancedfactories.model.DbHelper;
import es.rentador.advancedfactories.model.ExpositorExtendido;
import es.rentador.advancedfactories.model.Noticia;
import es.rentador.advancedfactories.model.Producto;
import es.rentador.advancedfactories.networking.ListadoParticipantesFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Ficha de un expositor en pestañas: ficha, contactos, productos, actividades y noticias. El
 * expositor llega en el argumento "IdExpositor", tambien desde el grafo de navegacion.
 */
public class ExpositorViewPagerFragment extends Fragment {

	/**
	 * Tab codes: paginas stores them and they index TITULOS, so TITULOS must keep this same order.
	 */
	private static final int FICHA = 0, CONTACTOS = 1, PRODUCTOS = 2, ACTIVIDADES = 3, NOTICIAS = 4;
	private static final int[] TITULOS = {R.string.opcion_ficha, R.string.opcion_contacto, R.string.opcion_productos,
			R.string.opcion_actividades, R.string.opcion_noticias};

	// Lo que deja newInstance para la ficha que crea el grafo con el mismo IdExpositor
	private static ExpositorExtendido expositorNuevo;
	private static CheckBox chkFavoritoNuevo, chkVisitadoNuevo;

	/**
	 * Null when neither the handed-over object nor the query gives one with this id; getCount, the
	 * menu and the loading in onCreate all check it.
	 */
	private ExpositorExtendido expositor;
	/**
	 * The list row's checkboxes, given only to the card tab; both are null when the card was
	 * opened by id alone.
	 */
	private CheckBox chkFavoritoListado, chkVisitadoListado;
	/**
	 * Tab codes in display order: pager position n shows paginas.get(n).
	 */
	private List<Integer> paginas = new ArrayList<Integer>();
	private DbHelper dbHelper;

	public static ExpositorViewPagerFragment newInstance(Context contexto, int idExpositor) {
		ExpositorViewPagerFragment fragment = new ExpositorViewPagerFragment();
		Bundle args = new Bundle();
		args.putInt("IdExpositor", idExpositor);
		fragment.setArguments(args);
		// Clearing the hand-over here means a call with only an id never lets an earlier exhibitor
		// object reach the next card.
		expositorNuevo = null;
		chkFavoritoNuevo = null;
		chkVisitadoNuevo = null;
		return fragment;
	}

	/**
	 * Las casillas de la fila del listado se marcan junto con las de la ficha.
	 */
	public static ExpositorViewPagerFragment newInstance(Context contexto, ExpositorExtendido expositor, CheckBox favorito, CheckBox visitado) {
		// Delegates first, because the id-only overload clears the static fields; setting them
		// before this call would lose them.
		ExpositorViewPagerFragment fragment = newInstance(contexto, expositor.IdExpositor);
		expositorNuevo = expositor;
		chkFavoritoNuevo = favorito;
		chkVisitadoNuevo = visitado;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		dbHelper = new DbHelper(getActivity());
		dbHelper.open();

		int idExpositor = getArguments().getInt("IdExpositor");
		String[] id = {Integer.toString(idExpositor)};
		// The handed-over object is used only when its id matches the argument; otherwise the row
		// is read again from the database.
		if (expositorNuevo != null && expositorNuevo.IdExpositor == idExpositor) {
			expositor = expositorNuevo;
			chkFavoritoListado = chkFavoritoNuevo;
			chkVisitadoListado = chkVisitadoNuevo;
		} else {
			// The left joins turn the presence of a favorite or visited row into 1 and its absence
			// into 0; EsDestacado and TieneDestacados are fixed at 0 here.
			List<ExpositorExtendido> lista = dbHelper.DameTabla("select expositor.*, "
					+ " case when expositorfavorito.idexpositor is null then 0 else 1 end as EsFavorito, "
					+ " case when expositorvisitado.idexpositor is null then 0 else 1 end as EsVisitado, "
					+ " 0 as EsDestacado, 0 as TieneDestacados "
					+ " from expositor left join expositorfavorito on expositor.idexpositor=expositorfavorito.idexpositor "
					+ " left join expositorvisitado on expositor.idexpositor=expositorvisitado.idexpositor "
					+ " where expositor.idexpositor=? ", ExpositorExtendido.class, "", "", id);
			// An empty result leaves expositor null.
			if (lista.size() > 0)
				expositor = lista.get(0);
		}
		// Cleared on both paths, so the handed-over values serve at most one onCreate.
		expositorNuevo = null;
		chkFavoritoNuevo = null;
		chkVisitadoNuevo = null;

		if (expositor == null)
			return;
		// All four lists use the same id parameter. Products with eliminada=1 are left out, as are
		// activities and news that are not validada=1, and news come newest id first.
		expositor.Contactos = dbHelper.DameTabla("select * from contactoexpositor where idexpositor=? order by nombre", ContactoExpositor.class, "", "", id);
		expositor.Productos = dbHelper.DameTabla("select * from producto where idexpositor=? and eliminada<>1 order by descripcion", Producto.class, "", "", id);
		expositor.Actividades = dbHelper.DameTabla("select * from actividad where idexpositor=? and validada=1 order by horario", Actividad.class, "", "", id);
		expositor.Noticias = dbHelper.DameTabla("select * from noticia where idexpositor=? and validada=1 order by idnoticia desc", Noticia.class, "", "", id);

		// The card and contacts tabs always exist; the rest depend on Config. Example:
		// TIENE_PRODUCTOS false with the other two true gives [0, 1, 3, 4], so pager position 2
		// shows activities with the title TITULOS[3].
		paginas.add(FICHA);
		paginas.add(CONTACTOS);
		if (Config.TIENE_PRODUCTOS)
			paginas.add(PRODUCTOS);
		if (Config.TIENE_ACTIVIDADES_EXPOSITOR)
			paginas.add(ACTIVIDADES);
		if (Config.TIENE_NOTICIAS)
			paginas.add(NOTICIAS);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FragmentExpositorViewpagerBinding binding = FragmentExpositorViewpagerBinding.inflate(inflater, container, false);
		// The child fragment manager keeps the tab fragments owned by this fragment rather than by
		// the activity.
		binding.pager.setAdapter(new PaginasAdapter(getChildFragmentManager()));
		return binding.getRoot();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clears items left by other fragments so only this card's menu shows.
		menu.clear();
		ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
		// Without an exhibitor the menu stays empty, which also keeps the map item, whose handler
		// reads expositor, out of reach.
		if (expositor == null)
			return;
		actionBar.setTitle(expositor.NombreComercial);

		inflater.inflate(R.menu.ficha_expo, menu);
		// The map item needs all three plan flags plus a non-blank stand.
		menu.findItem(R.id.FichaExpoPlano).setVisible(Config.TIENE_BOTON_PLANO_EXPO && Config.TIENE_PLANO && !Config.PLANO_OCULTO
				&& expositor.Stand != null && !expositor.Stand.trim().equals(""));

		MenuItem compartir = menu.findItem(R.id.expo_share_action_provider);
		compartir.setVisible(Config.TIENE_BOTON_COMPARTIR_EXPO);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, expositor.NombreComercial);
		// The shared text is the name, a newline, and then the URL prefix with the id appended;
		// for id 42 the second line ends in "42".
		intent.putExtra(Intent.EXTRA_TEXT, expositor.NombreComercial + "\n" + Config.URL_EXPOSITORES_PLANO + expositor.IdExpositor);
		((ShareActionProvider) MenuItemCompat.getActionProvider(compartir)).setShareIntent(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.FichaExpoPlano) {
			PlanoFragment plano = PlanoFragment.newInstance(expositor.IdExpositor, expositor.Stand);
			// Added over this card with a back-stack entry, so Back returns here.
			getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container, plano, "planoexpositor").addToBackStack("planoexpositor").commit();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	class PaginasAdapter extends FragmentStatePagerAdapter {

		public PaginasAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// Zero pages when the exhibitor was not found, so getItem never runs with a null
			// expositor.
			return expositor == null ? 0 : paginas.size();
		}

		@Override
		public Fragment getItem(int position) {
			switch (paginas.get(position)) {
				case CONTACTOS:
					// Con networking, los contactos son los participantes de la cuenta del expositor
					if (Config.TIENE_CONTACTOS_EXPOSITOR_PARTICIPANTES)
						return ListadoParticipantesFragment.newInstance(expositor.IdExpositor);
					return ContactosExpositorFragment.newInstance(expositor);
				case PRODUCTOS:
					return ProductosExpositorFragment.newInstance(expositor);
				case ACTIVIDADES:
					return ActividadesExpositorFragment.newInstance(expositor);
				case NOTICIAS:
					return NoticiasExpositorFragment.newInstance(expositor);
				default:
					// Also reached for FICHA; the list row's checkboxes go only to this tab.
					return FichaExpositorFragment.newInstance(expositor, chkFavoritoListado, chkVisitadoListado);
			}
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The position is mapped to its tab code first, so titles follow paginas when tabs are
			// turned off.
			return getString(TITULOS[paginas.get(position)]);
		}
	}
}
