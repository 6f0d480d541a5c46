package es.rentador.advancedfactories;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment used for managing interactions for and presentation of a navigation
 * drawer.
 */
public class NavigationDrawerFragment extends Fragment {

	/**
	 * Remember the position of the selected item.
	 */
	private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

	/**
	 * The drawer is shown on launch until the user manually expands it. This
	 * shared preference tracks this.
	 */
	private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

	/**
	 * A pointer to the current callbacks instance (the Activity).
	 */
	private NavigationDrawerCallbacks mCallbacks;

	/**
	 * Helper component that ties the action bar to the navigation drawer.
	 */
	private ActionBarDrawerToggle mDrawerToggle;

	private DrawerLayout mDrawerLayout;
	private ListView mDrawerListView;
	private View mFragmentContainerView;

	private int mCurrentSelectedPosition = 0;
	private boolean mFromSavedInstanceState;
	private boolean mUserLearnedDrawer;

	/**
	 * Selecting the item here fires the callback before the view exists. The saved position is
	 * restored first, so the activity is told about the restored item.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read in the flag indicating whether or not the user has demonstrated
		// awareness of the
		// drawer. See PREF_USER_LEARNED_DRAWER for details.
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
		mUserLearnedDrawer = sp.getBoolean(PREF_USER_LEARNED_DRAWER, false);
		
		// With ABRIR_DRAWER_SIEMPRE the drawer is treated as never learned, so it opens on every
		// fresh launch.
		if (es.rentador.advancedfactories.Config.ABRIR_DRAWER_SIEMPRE)
			mUserLearnedDrawer = false;

		if (savedInstanceState != null) {
			mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
			mFromSavedInstanceState = true;
		}
		selectItem(mCurrentSelectedPosition);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Indicate that this fragment would like to influence the set of
		// actions in the action bar.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mDrawerListView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
		mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectItem(position);
			}
		});
		
		// Rows come from Config.opcionesMenu, which MiApp.onCreate fills through cargaOpcionesMenu
		// before any fragment is created.
		mDrawerListView.setAdapter(new DrawerAdapter(getActivity(), R.layout.row_drawer, es.rentador.advancedfactories.Config.opcionesMenu));
		mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);
		return mDrawerListView;
	}

	public boolean isDrawerOpen() {
		return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
	}

	/**
	 * Users of this fragment must call this method to set up the navigation
	 * drawer interactions.
	 *
	 * @param fragmentId
	 *            The android:id of this fragment in its activity's layout.
	 * @param drawerLayout
	 *            The DrawerLayout containing this fragment's UI.
	 */
	public void setUp(int fragmentId, DrawerLayout drawerLayout) {
		// This must be called after the fragment is attached, because it needs getActivity() and a
		// non-null support action bar.
		mFragmentContainerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;

		// set a custom shadow that overlays the main content when the drawer
		// opens
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout,
				R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);

				// The callbacks can arrive after the fragment is detached, and getActivity() would
				// then be null.
				if (!isAdded()) {
					return;
				}

			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				if (!isAdded()) {
					return;
				}

				if (!mUserLearnedDrawer) {
					// The user manually opened the drawer; store this flag to
					// prevent auto-showing
					// the navigation drawer automatically in the future.
					mUserLearnedDrawer = true;
					SharedPreferences sp = PreferenceManager
							.getDefaultSharedPreferences(getActivity());
					// commit() writes to disk synchronously on the UI thread. Once the flag is
					// set, the drawer is no longer auto-opened on launch.
					sp.edit().putBoolean(PREF_USER_LEARNED_DRAWER, true).commit();
				}

			}
		};

		((BaseActivity) getActivity()).mDrawerToggle = mDrawerToggle;
		
		// If the user hasn't 'learned' about the drawer, open it to introduce
		// them to the drawer.
		if (!mUserLearnedDrawer && !mFromSavedInstanceState) {
			// The drawer is not auto-opened after a restore, so rotating the screen does not
			// reopen it.
			mDrawerLayout.openDrawer(mFragmentContainerView);
		}

		// Defer code dependent on restoration of previous instance state.
		mDrawerLayout.post(new Runnable() {
			@Override
			public void run() {
				// syncState is posted so that it runs after the drawer has restored its open or
				// closed state.
				mDrawerToggle.syncState();
			}
		});

		mDrawerLayout.setDrawerListener(mDrawerToggle);
	}

	/**
	 * Called from onCreate before the list view and drawer exist, so each step checks for null.
	 */
	private void selectItem(int position) {
		mCurrentSelectedPosition = position;
		
		if (mDrawerListView != null) {
			mDrawerListView.setItemChecked(position, true);
		}
		
		if (mDrawerLayout != null) {
			mDrawerLayout.closeDrawer(mFragmentContainerView);
		}
		
		if (mCallbacks != null) {
			mCallbacks.onNavigationDrawerItemSelected(position);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// onAttach fails at once with a clear message if the host activity does not implement
			// the callbacks.
			mCallbacks = (NavigationDrawerCallbacks) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mCallbacks = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forward the new configuration the drawer toggle component.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Updates the action bar to show the global app 'context', rather than
	 * just what's in the current screen.
	 */
	private void showGlobalContextActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setTitle(R.string.app_name);
	}

	private ActionBar getActionBar() {
		return ((AppCompatActivity) getActivity()).getSupportActionBar();
	}

	/**
	 * Callbacks interface that all activities using this fragment must
	 * implement.
	 */
	public static interface NavigationDrawerCallbacks {
		/**
		 * Called when an item in the navigation drawer is selected.
		 */
		void onNavigationDrawerItemSelected(int position);
	}
	
	// Clase adaptador
	class DrawerAdapter extends ArrayAdapter<OpcionMenu> {

		private List<OpcionMenu> items;
		private Context context;
		private int resourceId;

		public DrawerAdapter(Context context, int textViewResourceId,
				List<OpcionMenu> objects) {
			super(context, textViewResourceId, objects);
			items = objects;
			this.context = context;
			this.resourceId = textViewResourceId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			HolderRow holder;
			OpcionMenu op = items.get(position);

			if (convertView == null) {
				LayoutInflater inflater = getActivity().getLayoutInflater();
				convertView = inflater.inflate(resourceId, parent, false);
				
				holder = new HolderRow(convertView);
				convertView.setTag(holder);
			} else {
				holder = (HolderRow) convertView.getTag();
			}

			holder.getLblTexto().setText(op.titulo.toString());
			// An icon id of 0 means the item has no icon. Recycled rows need the visibility set
			// both ways.
			if (op.idIcono == 0) {
				holder.getImgDrawer().setVisibility(View.GONE);
			}
			else {
				holder.getImgDrawer().setImageResource(op.idIcono);
				if (Config.TIENE_FILTRO_COLOR_DRAWER)
					holder.getImgDrawer().setColorFilter(getResources().getColor(R.color.DrawerColorFilter), PorterDuff.Mode.MULTIPLY);
				
				holder.getImgDrawer().setVisibility(View.VISIBLE);
			}
			
			// Candado en opciones bloqueadas sin login
			if (op.bloqueado && Config.ID_PERFIL_NETWORKING == 0 && Config.ID_CONTACTO_LOGIN == 0) {
				holder.getImgLock().setVisibility(View.VISIBLE);
				if (Config.NETWORKING_LOCKS == null)
					Config.NETWORKING_LOCKS = new ArrayList<ImageView>();
				if (!Config.NETWORKING_LOCKS.contains(holder.getImgLock()))
					Config.NETWORKING_LOCKS.add(holder.getImgLock());
			}
			else {
				holder.getImgLock().setVisibility(View.GONE);
			}
			


			// Head image
			if (position == 0)
				holder.getImgHeadDrawer().setVisibility(View.VISIBLE);
			else
				holder.getImgHeadDrawer().setVisibility(View.GONE);
			

			// Margin segun nivel del row
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)holder.getLlDrawer().getLayoutParams();
			// The indent grows with level. Level 2 gets twice DrawerMarginLevel1 of left margin,
			// and level 0 gets none.
			params.setMargins((int) (op.nivel * getResources().getDimension(R.dimen.DrawerMarginLevel1)), 0, 0, 0);
			holder.getLlDrawer().setLayoutParams(params);

			return convertView;
		}
		
		/**
		 * Each view is looked up once and then cached, because findViewById is slow on recycled
		 * rows.
		 */
		class HolderRow {
			TextView lblTexto = null;
			ImageView imgDrawer = null;
			ImageView imgHeadDrawer = null;
			LinearLayout llDrawer = null;
			ImageView imgLock = null;

			View base;

			HolderRow(View base) {
				this.base = base;
			}

			TextView getLblTexto() {
				if (lblTexto == null) {
					lblTexto = (TextView) base.findViewById(R.id.txtDrawer);
				}
				return (lblTexto);
			}
			
			ImageView getImgDrawer() {
				if (imgDrawer== null) {
					imgDrawer= (ImageView) base.findViewById(R.id.ivDrawer);
				}
				return (imgDrawer);
			}

			ImageView getImgHeadDrawer() {
				if (imgHeadDrawer == null) {
					imgHeadDrawer = (ImageView) base.findViewById(R.id.imgHeadDrawer);
				}
				return (imgHeadDrawer);
			}

			LinearLayout getLlDrawer() {
				if (llDrawer == null) {
					llDrawer = (LinearLayout) base.findViewById(R.id.llDrawerRow);
				}
				return (llDrawer);
			}

			ImageView getImgLock() {
				if (imgLock == null) {
					imgLock = (ImageView) base.findViewById(R.id.imgDrawerLock);
				}
				return (imgLock);
			}

		}
	}
}
