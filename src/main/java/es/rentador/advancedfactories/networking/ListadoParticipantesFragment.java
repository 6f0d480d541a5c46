/*
 * Lists networking participants from the local database in a ListView, narrowed by account, an
 * area condition, contact type, group, interest area, favourites and search text. actualizaDatos
 * builds the SQL from the fragment's filter fields and its arguments, runs it through DbHelper and
 * installs a fresh ParticipantesAdapter. Menu items, search changes and legend taps all call it
 * again with the current iArea and soloFavoritos. onCreateView must run first because it creates
 * lv and db; onActivityCreated loads data only when a networking profile id is set, and otherwise
 * removes the fragment and opens LoginActivity.
 */
package es.rentador.advancedfactories.networking;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import es.rentador.advancedfactories.Config;
import es.rentador.advancedfactories.ExpositorViewPagerFragment;
import es.rentador.advancedfactories.MainActivity;
import es.rentador.advancedfactories.R;
import es.rentador.advancedfactories.RentadorUtil;
import es.rentador.advancedfactories.imageloader.ImageLoader;
import es.rentador.advancedfactories.model.DbHelper;
import es.rentador.advancedfactories.model.networking.Participante;
import es.rentador.advancedfactories.model.networking.ParticipanteExtendido;
import es.rentador.advancedfactories.model.networking.Valores;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class ListadoParticipantesFragment extends Fragment {

	/**
	 * View references and helpers below stay null until onCreateView assigns them, so nothing that
	 * touches lv, the legend labels or db may run earlier.
	 */
	private ListView lv;
	private HorizontalScrollView hsvLeyenda;
	private TextView lblCIM, lblFORO, lblINMONEXT, lblhip,lblTODOS;
	private ImageLoader imageLoader;
	private DbHelper db;
	String idioma;
	private List<Participante> participantes;
	/**
	 * SQL fragments fixed at creation: filtroExpositor already starts with " and ", while
	 * filtroAreas is a bare condition that actualizaDatos wraps in parentheses; an empty string
	 * means no restriction.
	 */
	private String filtroExpositor = "", filtroAreas = "",
			filtroTipo = "";
	// La barra (MainActivity) cambia el area manteniendo la busqueda y los favoritos
	public String filtro = "";
	/**
	 * Index into Valores.LISTA_VALORES_AREAS_INTERES_ESP; 0 means no interest-area filter.
	 */
	private int iArea = 0;
	/**
	 * When true, the query keeps only participants that have a row in participantefavorito.
	 */
	public boolean soloFavoritos = false;
	/**
	 * Group text matched with LIKE against the grupos column; it survives between loads only when
	 * actualizaDatos receives null.
	 */
	private String gruposFiltro = "";
	private String tipo = "todos";

	/**
	 * A positive id limits the list to one account, e.g. 42 gives " and participante.idcuenta=42
	 * ". Such a fragment gets no options menu, never shows the exhibitor button and does not
	 * re-enable the drawer on destroy. Zero or a negative id leaves the list unrestricted.
	 */
	public static ListadoParticipantesFragment newInstance(int idExpositor) {
		ListadoParticipantesFragment f = new ListadoParticipantesFragment();
		if (idExpositor>0)
			f.filtroExpositor = " and participante.idcuenta=" + idExpositor + " ";

		return f;
	}

	/**
	 * The argument must not be null, since actualizaDatos calls trim on it. A non-empty condition
	 * also hides the options menu and changes the ordering to profile id first.
	 */
	public static ListadoParticipantesFragment newInstance(String filtroAreas) {
		ListadoParticipantesFragment f = new ListadoParticipantesFragment();
		f.filtroAreas = filtroAreas;
		return f;
	}

	/**
	 * Rebuilds the whole query from scratch on each call and replaces the adapter, so the list
	 * shows only the latest filters. Callers other than the legend pass an empty group string,
	 * which clears any group picked there; filtrotf must not be null. Example: tipo "profesional",
	 * iArea 0, no favourites and filtrotf "ana" gives " where 1=1  and participante.idtipo=1 "
	 * followed by " and (Nombre like '%ana%' or empresa ... or intereses like '%ana%' )".
	 */
	public void actualizaDatos(int iArea, String gruposFiltro,
			boolean soloFavoritos, String filtrotf) {

		if (gruposFiltro != null)
			this.gruposFiltro = gruposFiltro;

		this.iArea = iArea;
		this.soloFavoritos = soloFavoritos;
		String cadenaTipoFiltro = "";

		if (tipo.equals("profesional"))
			cadenaTipoFiltro = " and participante.idtipo=1 ";

		if (tipo.equals("expositor"))
			cadenaTipoFiltro = " and participante.idtipo=2 ";

		// Starting with "1=1" lets every later condition be appended with " and ".
		String where = " where 1=1 " + filtroExpositor + cadenaTipoFiltro;
		if (!filtroAreas.trim().equals(""))
			where += " and (" + filtroAreas + ")";

		if (!this.gruposFiltro.equals(""))
			where += " and grupos like '%" + this.gruposFiltro + "%'";

		// iArea must be a valid index into the Spanish list; the area's text is matched as a
		// substring of areasinteres.
		if (iArea != 0)
			where += (where.equals("") ? " where " : " and ")
					+ "  areasinteres like '%"
					+ Valores.LISTA_VALORES_AREAS_INTERES_ESP.get(iArea) + "%' ";

		// The left join leaves participantefavorito.idparticipante null for participants not
		// marked as favourite, so this keeps only the marked ones.
		if (soloFavoritos) {
			where += (where.equals("") ? " where " : " and ")
					+ " participantefavorito.idparticipante is not null ";
		}

		// Doubling single quotes keeps the search text inside the SQL string literal; for example
		// O'Neil becomes O''Neil. The field keeps the text as typed, for the highlighting.
		filtro = filtrotf;
		String filtroSql = filtrotf.replace("'", "''");
		// EsFavorito becomes 1 or 0 from the same left join, so each row arrives with its
		// favourite state. The search text may match any of the four columns.
		String text = "select participante.*, case when participantefavorito.idparticipante is null then 0 else 1 end as EsFavorito  from participante left join participantefavorito on participante.idparticipante=participantefavorito.idparticipante "
				+ (!filtrotf.equals("") ? where
						+ (!where.equals("") ? " and " : " where ")
						+ "  (Nombre like '%" + filtroSql
						+ "%' or empresa like '%" + filtroSql
						+ "%' or cargo like '%" + filtroSql
						+ "%' or intereses like '%" + filtroSql + "%' )" : where);
		
		// With an area condition the order becomes "order by  idperfil desc, nombre collate
		// localized  LIMIT 10000 "; otherwise it is just by localized name. ordenNW carries its
		// own trailing comma for this reason.
		String ordenNW="";
		String parLimite="";
		if (!filtroAreas.equals("")){
			ordenNW=" idperfil desc,";
			parLimite=" LIMIT 10000 ";
		}
		List<ParticipanteExtendido> items = db
				.DameTabla(text, ParticipanteExtendido.class, "", " order by "+ordenNW+" nombre collate localized "+parLimite);
		
		// A new adapter per load rebuilds the section index from the new rows.
		adapter = new ParticipantesAdapter(getActivity(),
				R.layout.row_participante, items);
		lv.setAdapter(adapter);

	}

	ParticipantesAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_listado_participantes, null);
		lv = (ListView) v.findViewById(R.id.lvParticipantes);
		this.hsvLeyenda = ((HorizontalScrollView) v.findViewById(R.id.hsvLeyenda));
		lblCIM = (TextView) v.findViewById(R.id.lblCIM);
		lblFORO = (TextView) v.findViewById(R.id.lblFORO);
		lblINMONEXT = (TextView) v.findViewById(R.id.lblINMONEXT);
		lblhip = (TextView) v.findViewById(R.id.lblhip);
		lblTODOS = (TextView) v.findViewById(R.id.lblTODOS);
		// All five legend labels share one listener, which reads each label's colour and tag.
		lblCIM.setOnClickListener(clickLeyenda);
		lblFORO.setOnClickListener(clickLeyenda);
		lblINMONEXT.setOnClickListener(clickLeyenda);
		lblhip.setOnClickListener(clickLeyenda);
		lblTODOS.setOnClickListener(clickLeyenda);
		// The group legend appears only when Config.multiRole is set; the rows' group markers
		// follow the same flag.
		this.hsvLeyenda.setVisibility(Config.multiRole ? View.VISIBLE : View.GONE);
		// db is needed by actualizaDatos and by the adapter's click handlers, so it is created
		// here before any data load.
		this.imageLoader = new ImageLoader(getActivity());
		this.db = new DbHelper(getActivity());
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only the general list, with neither an account nor an area condition, contributes the
		// options menu.
		if (this.filtroExpositor.equals("")&&this.filtroAreas.equals(""))
			this.setHasOptionsMenu(true);

		lv.setFastScrollEnabled(true);

			lv.setFastScrollAlwaysVisible(true);
		// A zero profile id means no networking login: the fragment shows a message, removes
		// itself and opens LoginActivity without loading data or setting listeners.
		if (Config.ID_PERFIL_NETWORKING == 0) {
			Toast.makeText(getActivity(), getString(R.string.need_login), Toast.LENGTH_LONG).show();
			getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
			startActivity(new Intent(getActivity(),LoginActivity.class));
		} else {
			// Roles are upper-cased before the substring checks, so case in Config.roles does not
			// matter. "APP" controls lblhip, and lblTODOS is left visible.
			String roles = Config.roles.toUpperCase();
			this.lblCIM.setVisibility( (roles.contains ("CIM"))?View.VISIBLE:View.GONE);
			this.lblFORO.setVisibility(roles.contains ("FORO")?View.VISIBLE:View.GONE);
			this.lblINMONEXT.setVisibility(roles.contains ("INMONEXT")?View.VISIBLE:View.GONE);
			this.lblhip.setVisibility( (roles.contains ("APP"))?View.VISIBLE:View.GONE);

			// Initial load with no area, group, favourites or search text.
			actualizaDatos(0, "",false, "");
			
			// The empty-state view is built in code and added to the ListView's parent. It starts
			// GONE, and setEmptyView lets the ListView show it whenever the adapter has no rows.
			TextView vacio= new TextView(getActivity());
			vacio.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
			vacio.setGravity(Gravity.CENTER);
			vacio.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
			vacio.setTextColor(getResources().getColor(R.color.Principal));
			vacio.setText(getString(R.string.noHayDatos));
			vacio.setVisibility(View.GONE);
			((ViewGroup)lv.getParent()).addView(vacio);
		    lv.setEmptyView(vacio);

			// A row with no interest areas and no exhibitor button has nothing to expand, so a tap
			// goes straight to the conversation button; otherwise the tap toggles the
			// extra-details panel.
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					final LinearLayout ll = (LinearLayout) view
							.findViewById(R.id.llParticipanteMasDatos);
					final Button btn = (Button) view
							.findViewById(R.id.btnParticipanteIRaExpositor);

					TextView lblAreasInteres = (TextView) view
							.findViewById(R.id.lblParticipanteAreasInteres);
					if (lblAreasInteres.getText().toString().trim().equals("")
							&& btn.getVisibility() != View.VISIBLE) {
						Button btnConversacion = (Button) view
								.findViewById(R.id.btnParticipanteIRaConversacion);
						btnConversacion.performClick();
						return;
					}
					ll.setVisibility((ll.getVisibility() == View.GONE) ? View.VISIBLE
							: View.GONE);
				}
			});
		}

	}

	@Override
	public void onDestroy() {
		// The conversation button disables the drawer; the general list re-enables it here, while
		// an account-filtered instance leaves it as it is.
		super.onDestroy();
		if (this.filtroExpositor.equals(""))
			((MainActivity) getActivity()).habilitaDrawer();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first means only the participantes menu items are shown while this fragment is
		// active.
		menu.clear();
		inflater.inflate(R.menu.participantes, menu);

		// With participant filtering configured, the action bar switches to list navigation with
		// the interest areas; otherwise standard navigation is restored.
		if (Config.TIENE_FILTRO_PARTICIPANTES) {
			((MainActivity) getActivity()).getSupportActionBar()
					.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
			cargaAreas();
		} else
			((MainActivity) getActivity()).getSupportActionBar()
					.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

		// Cabecera
		((MainActivity) getActivity()).getSupportActionBar()
				.setDisplayShowTitleEnabled(true);
		((MainActivity) getActivity()).getSupportActionBar().setTitle(
				getString(R.string.opcion_participantes));

		// The search widget comes from the action view of the search item in the participantes
		// menu.
		SearchView searchView = (SearchView) MenuItemCompat
				.getActionView(menu.findItem(R.id.participantes_action_search));

		MenuItem men = menu.findItem(R.id.participantes_tipo);
		// The type-cycling item is shown only when Config.TIENE_FILTRO_PARTICIPANTES_TIPO is set,
		// the same flag that shows each row's type label.
		men.setVisible(Config.TIENE_FILTRO_PARTICIPANTES_TIPO);

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextChange(String newText) {
				// Each keystroke re-runs the query with the search text, so results update live;
				// the area and favourites filters stay as chosen.
				filtro = newText;
				actualizaDatos(iArea, "", soloFavoritos,filtro);
				return true;
			}

			@Override
			public boolean onQueryTextSubmit(String query) {
				// Returning false leaves submit handling to the SearchView; results are already
				// current from onQueryTextChange.
				return false;
			}
		});

		searchView.setOnCloseListener(new SearchView.OnCloseListener() {

			@Override
			public boolean onClose() {
				// Closing the search clears the highlight state used by getView and reloads the
				// list without the search text.
				filtro = "";
				actualizaDatos(iArea, "", soloFavoritos,"");
				return false;
			}
		});

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.participantes_tipo:
			if (item.getTitle().equals(getString(R.string.todos))) {
				item.setTitle(getString(R.string.prof));
				this.tipo = "profesional";
				actualizaDatos(iArea, "", soloFavoritos,"");
			} else if (item.getTitle().equals(getString(R.string.prof))) {
				item.setTitle(getString(R.string.expo));
				this.tipo = "expositor";
				actualizaDatos(iArea, "", soloFavoritos,"");
			} else {
				item.setTitle(getString(R.string.todos));
				this.tipo = "todos";
				actualizaDatos(iArea, "", soloFavoritos,"");
			}
			break;

		case R.id.lisParticipantes_favoritas:
			// The favourites item stores its state in its title, "desmarcado" or "marcado", and
			// swaps icon and title before reloading with soloFavoritos on or off.
			if (item.getTitle().toString().equals("desmarcado")) {
				item.setIcon(R.drawable.btn_on_favoritas);
				item.setTitle("marcado");
				actualizaDatos(iArea, "", true,"");
			} else {
				item.setIcon(R.drawable.btn_off_favoritas_white);
				item.setTitle("desmarcado");
				actualizaDatos(iArea, "", false,"");
			}

			break;

		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Fills the action bar dropdown with the localized area names, using the bar's themed context
	 * so the dropdown matches the bar. MainActivity receives the selection callbacks.
	 */
	void cargaAreas() {
		Context context = ((MainActivity) getActivity()).getSupportActionBar()
				.getThemedContext();
		ArrayAdapter<String> list = new ArrayAdapter<String>(context,
				R.layout.simple_dropdown_item_1line,
				Valores.LISTA_VALORES_AREAS_INTERES_IDIOMA);
		((MainActivity) getActivity()).getSupportActionBar()
				.setListNavigationCallbacks(list, (MainActivity) getActivity());
	}

	/**
	 * Row adapter that also serves as a SectionIndexer for the fast-scroll thumb set up in
	 * onActivityCreated.
	 */
	class ParticipantesAdapter extends ArrayAdapter<ParticipanteExtendido>
			implements SectionIndexer {
		/**
		 * alphaIndexer maps each first letter to the first position that has it; sections holds
		 * the same letters, sorted.
		 */
		private HashMap<String, Integer> alphaIndexer;
		private String[] sections;
		private List<ParticipanteExtendido> items;

		public ParticipantesAdapter(Context context, int textViewResourceId,
				List<ParticipanteExtendido> datos) {
			super(context, textViewResourceId, datos);
			items = datos;
			preparaIndexer();
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			preparaIndexer();
		}

		/**
		 * Caches row children: each getter looks up its view on first use only. The holder is
		 * stored as the row's tag and reused when the row is recycled.
		 */
		class HolderRow {
			TextView lblNombre = null, lblEmpresa = null, lblCargo = null,
					lblIntereses = null;
			TextView lblTipoContacto = null;
			TextView lblAreasInteres = null;

			ImageView imgLogo = null;
			ImageView imgFoto = null;
			FrameLayout flConferencia=null;
			FrameLayout flForo=null;
			FrameLayout flInmonext=null;
			FrameLayout flhip=null;
			LinearLayout llMasDatos = null;
			Button btnIrConversacion = null;
			Button btnVerExpositor = null;
			LinearLayout llGrupos = null;
			CheckBox chkFavorito = null;

			View base;

			HolderRow(View base) {
				this.base = base;
			}

			/**
			 * @return the chkFavorito
			 */
			CheckBox getChkFavorito() {
				if (this.chkFavorito == null)
					this.chkFavorito = (CheckBox) this.base
							.findViewById(R.id.chkParticipanteFavorito);
				return this.chkFavorito;
			}

			TextView getLblNombre() {
				if (this.lblNombre == null)
					this.lblNombre = (TextView) this.base
							.findViewById(R.id.lblParticipanteNombre);
				return this.lblNombre;
			}

			TextView getLblTipoContacto() {
				if (this.lblTipoContacto == null)
					this.lblTipoContacto = (TextView) this.base
							.findViewById(R.id.lblParticipanteTipoContacto);
				return this.lblTipoContacto;
			}

			TextView getLblEmpresa() {
				if (this.lblEmpresa == null)
					this.lblEmpresa = (TextView) this.base
							.findViewById(R.id.lblParticipanteEmpresa);
				return this.lblEmpresa;
			}

			TextView getLblCargo() {
				if (this.lblCargo == null)
					this.lblCargo = (TextView) this.base
							.findViewById(R.id.lblParticipanteCargo);
				return this.lblCargo;
			}

			TextView getLblIntereses() {
				if (this.lblIntereses == null)
					this.lblIntereses = (TextView) this.base
							.findViewById(R.id.lblParticipanteIntereses);
				return this.lblIntereses;
			}

			ImageView getImgFoto() {
				if (this.imgFoto == null)
					this.imgFoto = (ImageView) this.base
							.findViewById(R.id.imgParticipanteFoto);
				return this.imgFoto;
			}

			ImageView getImgLogo() {
				if (this.imgLogo == null)
					this.imgLogo = (ImageView) this.base
							.findViewById(R.id.imgParticipanteLogo);
				return this.imgLogo;
			}

			FrameLayout getFlConferencia() {
				if (this.flConferencia == null)
					this.flConferencia = (FrameLayout) this.base
							.findViewById(R.id.flColorConferencia);
				return this.flConferencia;
			}
			FrameLayout getFlForo() {
				if (this.flForo == null)
					this.flForo= (FrameLayout) this.base
							.findViewById(R.id.flColorForo);
				return this.flForo;
			}
			FrameLayout getFlInmonext() {
				if (this.flInmonext == null)
					this.flInmonext= (FrameLayout) this.base
							.findViewById(R.id.flColorInmonext);
				return this.flInmonext;
			}
			FrameLayout getFlhip() {
				if (this.flhip == null)
					this.flhip= (FrameLayout) this.base
							.findViewById(R.id.flColorhip);
				return this.flhip;
			}

			LinearLayout getLlMasDatos() {
				if (this.llMasDatos == null)
					this.llMasDatos = (LinearLayout) this.base
							.findViewById(R.id.llParticipanteMasDatos);
				return this.llMasDatos;
			}

			LinearLayout getLlGrupos() {
				if (this.llGrupos == null)
					this.llGrupos = (LinearLayout) this.base
							.findViewById(R.id.llRowParticipanteGrupos);
				return this.llGrupos;
			}

			TextView getLblAreasInteres() {
				if (this.lblAreasInteres == null)
					this.lblAreasInteres = (TextView) this.base
							.findViewById(R.id.lblParticipanteAreasInteres);
				return this.lblAreasInteres;
			}

			Button getBtnIrConversacion() {
				if (this.btnIrConversacion == null)
					this.btnIrConversacion = (Button) this.base
							.findViewById(R.id.btnParticipanteIRaConversacion);
				return this.btnIrConversacion;
			}

			Button getBtnVerExpositor() {
				if (this.btnVerExpositor == null)
					this.btnVerExpositor = (Button) this.base
							.findViewById(R.id.btnParticipanteIRaExpositor);
				return this.btnVerExpositor;
			}

		}

		@Override
		public View getView(final int position, View convertView,

		ViewGroup parent) {
			final ParticipanteExtendido participante = items.get(position);

			final HolderRow holder;

			// A new row is inflated only when no recycled view is offered; a recycled row brings
			// its holder through the tag.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.row_participante, parent, false);
				holder = new HolderRow(convertView);
				convertView.setTag(holder);
			} else
				holder = (HolderRow) convertView.getTag();

			String nombre = participante.Nombre;
			String empresa = participante.Empresa;
			String cargo = participante.Cargo;
			String intereses = participante.Intereses;
			String areasinteres = participante.AreasInteres;

			// Recycled rows may arrive expanded, so the details panel is collapsed on every bind.
			holder.getLlMasDatos().setVisibility(View.GONE);

			// Grupos must not be null. Upper-casing makes the CIM, FORO, INMONEXT and APP checks
			// below ignore case.
			String grupos = participante.Grupos.toUpperCase();
			final int idParticipante=participante.IdParticipante;
			// Opening a conversation disables the drawer and deletes this contact's rows from
			// conversacioneliminada. It then adds ConversacionFragment over the container with a
			// "conversacion" back-stack entry, so Back returns to this list.
			holder.getBtnIrConversacion().setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							((MainActivity) getActivity())
									.deshabilitaDrawer();
							
							db.open().execSQL("delete from conversacioneliminada where idcontacto="+idParticipante);
							
							ConversacionFragment dialogo = ConversacionFragment.newInstance(idParticipante);
							
							getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container,dialogo,"conversacion").addToBackStack("conversacion").commit();

						}
					});
			
			 
			// INVISIBLE rather than GONE keeps the space of absent group markers, so the markers
			// line up across rows.
			holder.getLlGrupos().setVisibility(Config.multiRole?View.VISIBLE:View.INVISIBLE);
			holder.getFlConferencia().setVisibility( (grupos.contains("CIM"))?View.VISIBLE:View.INVISIBLE);
			holder.getFlForo().setVisibility(grupos.contains("FORO")?View.VISIBLE:View.INVISIBLE);
			holder.getFlInmonext().setVisibility(grupos.contains("INMONEXT")?View.VISIBLE:View.INVISIBLE);
			holder.getFlhip().setVisibility((grupos.contains("APP"))?View.VISIBLE:View.INVISIBLE);
			holder.getLblAreasInteres().setText(areasinteres);
			// Recycled rows may carry a visible button and a listener from another participant, so
			// both are reset before the type logic.
			holder.getBtnVerExpositor().setVisibility(View.GONE);
			holder.getBtnVerExpositor().setOnClickListener(null);

			// IdTipo 1 shows the professional label and 2 the exhibitor label, with anything else
			// blank. An exhibitor gets the "see exhibitor" button only in the general list, and
			// only when the expositor table has a row whose id equals IdCuenta; this runs one
			// query per bind.
			if (participante.IdTipo == 1)
				holder.getLblTipoContacto().setText(
						R.string.visitante_profesional);
			else if (participante.IdTipo == 2) {
				holder.getLblTipoContacto().setText(R.string.tipo_expositor);
				if (filtroExpositor.equals("")) {
					List<Integer> expositorParticipante = db
							.DameLista(
									Integer.class,
									"select idexpositor from expositor where idexpositor="
											+ participante.IdCuenta);
					if (expositorParticipante.size() > 0) {
						final int idExpositor = participante.IdCuenta;
						holder.getBtnVerExpositor().setVisibility(View.VISIBLE);
						holder.getBtnVerExpositor().setOnClickListener(
								new View.OnClickListener() {
									public void onClick(View v) {
										ExpositorViewPagerFragment dialogo = ExpositorViewPagerFragment.newInstance(getActivity(), idExpositor);
										getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container,dialogo,"expositor").addToBackStack("expositor").commit();
									}
								});
					}
				}

			} else
				holder.getLblTipoContacto().setText("");

			holder.getLblTipoContacto().setVisibility(
					Config.TIENE_FILTRO_PARTICIPANTES_TIPO ? View.VISIBLE
							: View.GONE);

			// With search text, each field goes through RentadorUtil.insertaTag with bold blue
			// font tags and is rendered with Html.fromHtml; without it the plain text is set.
			if (filtro.equals("")) {
				holder.getLblNombre().setText(nombre);
				holder.getLblEmpresa().setText(empresa);
				holder.getLblCargo().setText(cargo);
				holder.getLblIntereses().setText(intereses);
			} else {
				holder.getLblNombre().setText(
						Html.fromHtml(RentadorUtil
								.insertaTag(nombre, filtro,
										"<b><font color='blue'>",
										"</font></b>")));
				holder.getLblEmpresa().setText(
						Html.fromHtml(RentadorUtil
								.insertaTag(empresa, filtro,
										"<b><font color='blue'>",
										"</font></b>")));

				holder.getLblCargo().setText(
						Html.fromHtml(RentadorUtil.insertaTag(cargo, filtro,
								"<b><font color='blue'>", "</font></b>")));
				holder.getLblIntereses().setText(
						Html.fromHtml(RentadorUtil.insertaTag(intereses, filtro,
								"<b><font color='blue'>", "</font></b>")));
			}

			// The photo URL is built from the participant's profile id and Config.SIZE_IMAGENES,
			// and ImageLoader fills the view. Without a photo the view is hidden so recycled rows
			// do not show an old image.
			if (participante.TieneFoto) {
				holder.getImgFoto().setVisibility(View.VISIBLE);
				String fotoURL = "https://api.example/APIC/DameFotoUsuario?clave=YOUR_API_KEY&id="
						+ Integer.toString(participante.IdPerfil)
						+ "&lado=" + Config.SIZE_IMAGENES;
				imageLoader.DisplayImage(fotoURL, holder.getImgFoto());
			} else
				holder.getImgFoto().setVisibility(View.GONE);

			// Same pattern for the logo, using the logo endpoint and the same profile id and size.
			if (participante.TieneLogo) {
				holder.getImgLogo().setVisibility(View.VISIBLE);

				String fotoURL = "https://api.example/APIC/DameLogoUsuario?clave=YOUR_API_KEY&id="
						+ Integer.toString(participante.IdPerfil)
						+ "&lado=" + Config.SIZE_IMAGENES;
				imageLoader.DisplayImage(fotoURL, holder.getImgLogo());
			} else
				holder.getImgLogo().setVisibility(View.GONE);

			// A tap updates the row's model and deletes any favourite row before inserting one
			// when checked, so there is at most one favourite row per participant. The list is not
			// reloaded, so with the favourites filter on an unmarked row stays visible until the
			// next load.
			holder.getChkFavorito().setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							CheckBox ch = (CheckBox) v;

							participante.EsFavorito = ch.isChecked();

							db.getWritableDatabase().execSQL("delete from participantefavorito where idparticipante="
									+ Integer.toString(participante.IdParticipante));
							if (ch.isChecked())
								db.getWritableDatabase().execSQL("insert into participantefavorito (idparticipante) values (" + Integer.toString(participante.IdParticipante) + ")");
						}
					});
			// setChecked does not fire an OnClickListener, so restoring the state while binding
			// writes nothing to the database.
			holder.getChkFavorito().setChecked(participante.EsFavorito);
			return convertView;
		}

		@Override
		public int getPositionForSection(int section) {

			// A section index past the end maps to position 0 instead of failing the lookup.
			if (section < sections.length) {
				return alphaIndexer.get(sections[section]);
			} else {
				return 0;
			}
		}

		@Override
		public int getSectionForPosition(int position) {
			return 1;
		}

		@Override
		public Object[] getSections() {
			return sections;
		}

		// cargar indexer
		private void preparaIndexer() {
			alphaIndexer = new HashMap<String, Integer>();

			alphaIndexer.clear();
			int size = items.size();
			for (int i = 0; i < size; i++) {
				Participante c = items.get(i);
				String ch = RentadorUtil.removeAccents(
						(c.Nombre.length() > 0) ? c.Nombre.substring(0, 1)
								: "").toUpperCase();
				if (!alphaIndexer.containsKey(ch)) {
					alphaIndexer.put(ch, i);
				}
			}

			Set<String> keys = alphaIndexer.keySet();

			ArrayList<String> keyList = new ArrayList<String>(keys);
			// Natural String order sorts the letters for the fast-scroll overlay, independent of
			// the row order.
			Collections.sort(keyList);

			sections = new String[keyList.size()];
			keyList.toArray(sections);
		}
	}

	/**
	 * A label's text colour is its selection state. Tapping the highlighted label turns it white
	 * and reloads with no group. Tapping another label whitens all five, highlights the tapped one
	 * and reloads using that label's tag as the group text. Both paths clear the search text.
	 */
	View.OnClickListener clickLeyenda = new View.OnClickListener() {
		public void onClick(View v) {
				TextView lbl=(TextView)v;
				if ( lbl.getCurrentTextColor()==getResources().getColor(R.color.Principal)){
					lbl.setTextColor(getResources().getColor(R.color.White));
					actualizaDatos(iArea, "", soloFavoritos,"");
				} else{
					lblCIM.setTextColor(getResources().getColor(R.color.White));
					lblFORO.setTextColor(getResources().getColor(R.color.White));
					lblINMONEXT.setTextColor(getResources().getColor(R.color.White));
					lblhip.setTextColor(getResources().getColor(R.color.White));
					lblTODOS.setTextColor(getResources().getColor(R.color.White));
					
					String grupo = v.getTag().toString();
					lbl.setTextColor(getResources().getColor(R.color.Principal));
					actualizaDatos(iArea, grupo, soloFavoritos,"");
				}
		}
	};
}
