package es.rentador.advancedfactories;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.NavHostFragment;

import es.rentador.advancedfactories.model.App;
import es.rentador.advancedfactories.model.DbHelper;
import es.rentador.advancedfactories.model.Sector;
import es.rentador.advancedfactories.networking.ConversacionFragment;
import es.rentador.advancedfactories.networking.ListadoParticipantesFragment;
import es.rentador.advancedfactories.networking.LoginActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Pantalla principal: el menu lateral y las pantallas en R.id.container, abiertas con
 * transacciones sobre el inicio o con el grafo de navegacion (inicio, ficha de expositor, web del
 * plano, acreditacion).
 */
public class MainActivity extends BaseActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks, ActionBar.OnNavigationListener {

	/**
	 * En primer plano; los servicios de push refrescan entonces la conversacion abierta.
	 */
	public static boolean isActive = false;
	public static int idConversacionActiva = 0;

	private NavigationDrawerFragment mNavigationDrawerFragment;
	private DrawerLayout mDrawerLayout;
	private List<Sector> sectores = new ArrayList<Sector>();
	// Pantallas de las transacciones ocultas mientras el grafo muestra un destino sobre ellas
	private List<Fragment> ocultas = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Sin sectores elegidos se piden antes; SeleccionSectorActivity vuelve a abrir esta pantalla
		if (Config.pideSectores) {
			startActivity(new Intent(this, SeleccionSectorActivity.class));
			// Returning before setContentView leaves mDrawerLayout null, which
			// onNavigationDrawerItemSelected checks for.
			finish();
			return;
		}

		setContentView(R.layout.activity_main);
		// Assumes the layout nests R.id.container directly inside the DrawerLayout.
		mDrawerLayout = (DrawerLayout) findViewById(R.id.container).getParent();

		mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.bottom_nav_view);
		mNavigationDrawerFragment.setUp(R.id.bottom_nav_view, mDrawerLayout);

		// Runs on every graph destination. Any destination other than home hides the transaction
		// screens below it.
		dameNavController().addOnDestinationChangedListener(new NavController.OnDestinationChangedListener() {
			@Override
			public void onDestinationChanged(NavController controller, NavDestination destination, Bundle arguments) {
				ocultaPantallas(destination.getId() != R.id.navigation_home);
			}
		});

		getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				// De vuelta al inicio el menu lateral vuelve a estar disponible
				if (getSupportFragmentManager().getBackStackEntryCount() == 0)
					habilitaDrawer();
				// After every push or pop, only the topmost screen stays visible.
				muestraSoloLaUltima();
			}
		});

		// On a restore, the screen opened from the intent is already in the restored back stack.
		// Adding it again would duplicate it.
		if (savedInstanceState == null)
			procesaExtras(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent() pointing to the newest notification.
		setIntent(intent);
		procesaExtras(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isActive = true;
		if (Config.ACTUALIZA_ON_RESUME && !isFinishing())
			actualizaDatos();
	}

	@Override
	protected void onPause() {
		super.onPause();
		isActive = false;
	}

	/**
	 * Abre lo que indica una notificacion: expositor, cita, pagina web o conversacion.
	 */
	private void procesaExtras(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras == null)
			return;
		String p = Config.PACKAGE;

		// This key only refreshes the conversation already open, and only for the same contact. It
		// never opens a screen.
		if (extras.containsKey(p + ".idconversacionactiva")) {
			// Mensaje nuevo de la conversacion abierta: se recarga
			Fragment f = getSupportFragmentManager().findFragmentByTag("conversacion");
			if (f != null && ((ConversacionFragment) f).idContacto == extras.getInt(p + ".idconversacionactiva"))
				((ConversacionFragment) f).actualizaDatos();
			return;
		}

		Fragment fragment;
		String tag;
		// Only the first matching key is used, checked in this order: expositor, cita, URL,
		// conversation.
		if (extras.containsKey(p + ".idexpositor")) {
			// Only the id is passed, so the ficha loads from the database without listing
			// checkboxes.
			fragment = ExpositorViewPagerFragment.newInstance(this, extras.getInt(p + ".idexpositor"));
			tag = "expositor";
		} else if (extras.containsKey(p + ".idcita")) {
			fragment = AgendaConExpositoresViewPagerFragment.newInstance(this, extras.getInt(p + ".idcita"));
			tag = "MiAgenda";
		} else if (extras.containsKey(p + ".URL")) {
			fragment = WebViewFragment.newInstance(extras.getString(p + ".URL"), true, "");
			tag = "web";
		} else if (extras.containsKey(p + ".idconversacion")) {
			fragment = ConversacionFragment.newInstance(extras.getInt(p + ".idconversacion"));
			tag = "conversacion";
		} else {
			return;
		}
		mDrawerLayout.closeDrawer(GravityCompat.START);
		getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, tag).addToBackStack(tag).commit();
	}

	@Override
	public void onNavigationDrawerItemSelected(int position) {
		// Antes de tener contenido (el menu restaurado avisa al recrearse la actividad) las
		// pantallas restauradas se quedan como estaban
		if (mDrawerLayout == null)
			return;
		// position indexes Config.opcionesMenu directly.
		OpcionMenu opcion = Config.opcionesMenu.get(position);
		Class clase = opcion.fragmentActivity;

		// Sin clase es la cabecera de un grupo
		if (clase == null)
			return;

		// Locked options open the login screen until there is a networking profile or a logged-in
		// contact.
		if (opcion.bloqueado && Config.ID_PERFIL_NETWORKING == 0 && Config.ID_CONTACTO_LOGIN == 0) {
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}

		// Checks run in order: menu actions, then activities, and only then screens, which first
		// clear the stack back to the home screen.
		if (AccionMenu.class.isAssignableFrom(clase)) {
			try {
				((AccionMenu) clase.newInstance()).onClick(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}

		if (Activity.class.isAssignableFrom(clase)) {
			startActivity(new Intent(this, clase));
			return;
		}

		// Clearing first means each menu screen replaces the previous one instead of piling on top
		// of it.
		vuelveAInicio();
		if (clase == InicioFragment.class)
			return;

		// La acreditacion se cierra a si misma desde el grafo
		if (clase == AcreditacionFragment.class) {
			dameNavController().navigate(R.id.navegation_acreditacionFragment);
			return;
		}

		Fragment fragment;
		if (clase == WebViewFragment.class) {
			fragment = WebViewFragment.newInstance(opcion.URL, true, "", opcion.titulo);
		} else {
			fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), clase.getName());
			// The copy keeps filtro and titulo from being written into the option's own bundle.
			Bundle args = opcion.bundle == null ? new Bundle() : new Bundle(opcion.bundle);
			args.putString("filtro", opcion.filtro);
			args.putString("titulo", opcion.titulo);
			fragment.setArguments(args);
		}
		// El plano general filtra sus stands con la lista de sectores de la barra
		if (clase == PlanoFragment.class && Config.TIENE_FILTRO_SECTOR_EXPOSITORES)
			cargaSectores();
		// The option name serves as both the tag and the back-stack name.
		getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, opcion.nombre).addToBackStack(opcion.nombre).commit();
	}

	/**
	 * Quita las pantallas abiertas sobre el inicio.
	 */
	private void vuelveAInicio() {
		// Por id: sin nombre ni id se sacaria antes la pantalla del grafo que se abre a continuacion
		FragmentManager fm = getSupportFragmentManager();
		// Popping inclusively from the first entry empties the whole back stack.
		if (fm.getBackStackEntryCount() > 0)
			fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
		// Non-inclusive, so the home destination stays as the graph's root.
		dameNavController().popBackStack(R.id.navigation_home, false);
	}

	private NavController dameNavController() {
		// The NavHostFragment must be registered with the tag "navhost".
		return ((NavHostFragment) getSupportFragmentManager().findFragmentByTag("navhost")).getNavController();
	}

	/**
	 * El grafo pinta sus destinos por debajo de las pantallas de las transacciones: mientras muestra
	 * uno que no es el inicio, estas se ocultan.
	 */
	private void ocultaPantallas(boolean ocultar) {
		// Rebuilt from scratch each time. On the home screen the list is empty, so the next pass
		// shows the top screen again.
		ocultas.clear();
		if (ocultar) {
			for (Fragment f : getSupportFragmentManager().getFragments()) {
				// The NavHostFragment is never hidden, so the graph destination stays visible.
				if (f.getId() == R.id.container && !(f instanceof NavHostFragment))
					ocultas.add(f);
			}
		}
		muestraSoloLaUltima();
	}

	/**
	 * Las pantallas se añaden unas sobre otras en R.id.container: solo se ve la ultima (y solo ella
	 * pone su menu).
	 */
	private void muestraSoloLaUltima() {
		List<Fragment> pantallas = new ArrayList<Fragment>();
		for (Fragment f : getSupportFragmentManager().getFragments())
			if (f.getId() == R.id.container)
				pantallas.add(f);
		// When every transaction screen is hidden, only the NavHostFragment remains, and it is
		// shown.
		pantallas.removeAll(ocultas);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (Fragment f : ocultas)
			ft.hide(f);
		for (int i = 0; i < pantallas.size(); i++) {
			if (i < pantallas.size() - 1)
				ft.hide(pantallas.get(i));
			else
				ft.show(pantallas.get(i));
		}
		// Allows state loss because this also runs from back-stack and destination listeners,
		// which can fire after state is saved.
		ft.commitAllowingStateLoss();
	}

	public void habilitaDrawer() {
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		mDrawerToggle.setDrawerIndicatorEnabled(true);
	}

	/**
	 * Cierra el menu lateral y muestra la flecha atras en su lugar.
	 */
	public void deshabilitaDrawer() {
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		mDrawerToggle.setDrawerIndicatorEnabled(false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// While the drawer indicator is off, the home arrow acts as back.
		if (item.getItemId() == android.R.id.home && !mDrawerToggle.isDrawerIndicatorEnabled()) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Lista de sectores del filtro de expositores en la barra; la posicion 0 es sin filtro.
	 */
	public void cargaSectores() {
		DbHelper db = new DbHelper(this);
		db.open();
		String idioma = RentadorUtil.dameIdioma(this);
		// The column suffix is the language, e.g. "en" gives " order by descripcionen".
		sectores = db.DameTabla(Sector.class, "", " order by descripcion" + idioma);

		List<String> nombres = new ArrayList<String>();
		// "All" sits at position 0, so sector i of the list appears at position i + 1.
		nombres.add(getString(R.string.todos));
		for (Sector s : sectores) {
			if (idioma.equals("ca"))
				nombres.add(s.DescripcionCa);
			else if (idioma.equals("en"))
				nombres.add(s.DescripcionEn);
			else
				nombres.add(s.DescripcionEs);
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getSupportActionBar().getThemedContext(),
				R.layout.simple_dropdown_item_1line, nombres);
		getSupportActionBar().setListNavigationCallbacks(adapter, this);
	}

	/**
	 * Elemento elegido en la lista de la barra: sector de expositores o del plano, o area de los
	 * participantes.
	 */
	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
		// Example: position 3 maps to sectores.get(2). Position 0, or any position beyond the
		// list, gives 0, meaning no filter.
		int idSector = itemPosition > 0 && itemPosition <= sectores.size() ? sectores.get(itemPosition - 1).IdSector : 0;

		if (f instanceof ListadoExpositorFragment) {
			// Con sectores de texto la posicion es el indice de su lista de valores
			ListadoExpositorFragment listado = (ListadoExpositorFragment) f;
			// Text sectors filter by position, not by sector id.
			listado.actualizaDatos("", false, false, listado.filtroSectorTexto ? itemPosition : idSector);
		} else if (f instanceof PlanoFragment) {
			((PlanoFragment) f).actualizaSector(idSector);
		} else if (f instanceof ListadoParticipantesFragment) {
			((ListadoParticipantesFragment) f).actualizaDatos(itemPosition, null, ((ListadoParticipantesFragment) f).soloFavoritos, ((ListadoParticipantesFragment) f).filtro);
		}
		return true;
	}

	/**
	 * Descarga los cambios de todas las entidades y recarga la pantalla.
	 */
	public void actualizaDatos() {
		// Both flags force a full download of every table, including the expositor and plan data.
		Config.ActualizaTablas = true;
		Config.ActualizaExpoyPlano = true;
		Config.cargaEntidades(this);
		new SincronizaDatos().execute();
	}

	/**
	 * Lo que MiApp lee de las tablas (ajustes de la app y menu) y la pantalla visible.
	 */
	private void recargaDatos() {
		DbHelper db = new DbHelper(this);
		db.open();
		List<App> apps = db.DameTabla(App.class, "", "");
		if (apps.size() > 0)
			Config.app = apps.get(0);
		Config.cargaOpcionesMenu(this);
		((BaseAdapter) ((ListView) mNavigationDrawerFragment.getView()).getAdapter()).notifyDataSetChanged();

		FragmentManager fm = getSupportFragmentManager();
		Fragment f = fm.findFragmentById(R.id.container);
		// When the container holds the graph, the screen to refresh is the graph's current one in
		// its child manager.
		if (f instanceof NavHostFragment) {
			fm = f.getChildFragmentManager();
			f = fm.getPrimaryNavigationFragment();
		}
		if (f != null) {
			// Detach and attach rebuild the view from reloaded data. commitNow makes sure the
			// detach completes before the attach.
			fm.beginTransaction().detach(f).commitNowAllowingStateLoss();
			FragmentTransaction ft = fm.beginTransaction().attach(f);
			// Separado, el grafo deja de tenerlo por su pantalla actual
			if (fm != getSupportFragmentManager())
				ft.setPrimaryNavigationFragment(f);
			ft.commitNowAllowingStateLoss();
		}
	}

	class SincronizaDatos extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			DbHelper db = new DbHelper(MainActivity.this);
			db.open();
			db.actualizaDesdeWeb();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Skipped if the activity was destroyed while the sync ran.
			if (!isDestroyed())
				recargaDatos();
		}
	}
}
