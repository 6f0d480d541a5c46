/*
 * Lists exhibitors, news or activities from the local SQLite database, in one mode picked from the
 * fragment tag, or forced to exhibitors by a non-empty sectorNovedades. onCreateView reads the
 * mode and the arguments and opens dbHelper; onActivityCreated then attaches the empty-state view
 * and runs the first load, so dbHelper must be open before any query. actualizaDatos builds one
 * SQL string per mode from the search text and several where-fragments, then refills the matching
 * list in place and creates or refreshes its adapter. The search box and the two menu toggles call
 * actualizaDatos again. A row click opens the exhibitor pager through navigation.
 */
package es.rentador.advancedfactories;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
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
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.ListFragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import es.rentador.advancedfactories.imageloader.ImageLoader;
import es.rentador.advancedfactories.model.ActividadExpositor;
import es.rentador.advancedfactories.model.DbHelper;
import es.rentador.advancedfactories.model.Expositor;
import es.rentador.advancedfactories.model.ExpositorExtendido;
import es.rentador.advancedfactories.model.NoticiaExpositor;
import es.rentador.advancedfactories.model.Sector;
import es.rentador.advancedfactories.model.networking.Valores;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Only one listing mode is live at a time (tipoListado); the three item lists below back their
 * adapters directly, so every reload clears and refills them instead of assigning new lists.
 */
public class ListadoExpositorFragment extends ListFragment {

    ListView lv;
    DbHelper dbHelper;
    TextView noHayDatos;

    ImageLoader imageLoader;

    /**
     * Each adapter is created on the first non-empty result of its mode and reused after that; a
     * null adapter means that mode has not yet found rows.
     */
    ExpositorAdapter adapter;
    NoticiasAdapter noticiasAdapter;
    ActividadesAdapter actividadesAdapter;

    /**
     * These lists are handed to the adapters by reference, so onListItemClick can index them with
     * the clicked position.
     */
    List<ExpositorExtendido> expositores = new ArrayList<ExpositorExtendido>();
    List<NoticiaExpositor> noticias = new ArrayList<NoticiaExpositor>();
    List<ActividadExpositor> actividades = new ArrayList<ActividadExpositor>();

    MenuItem search;
    MenuItem favoritas;
    MenuItem visitados;

    /**
     * Holds "expositor", "actividad" or "noticia"; every branch in this class compares against
     * these exact strings.
     */
    public String tipoListado="expositor";

    /**
     * Raw SQL taken from the "filtro" argument and pasted after all other conditions of every
     * query, so it has to begin with its own connector such as " and ".
     */
    String filtroFragment = "";
    /**
     * Overwritten with a table-qualified form at the start of each actualizaDatos call; only the
     * exhibitor query appends it.
     */
    String filtroTest=" and test=0 ";

    /**
     * When true, onCreateOptionsMenu switches the action bar to list navigation and hides the
     * title so a sector dropdown can be shown.
     */
    boolean filtroSector=true;
    /**
     * When true, sectors are matched by name text against expositor.sector and the dropdown comes
     * from Valores; when false, the activity loads sectors and filtering goes by sector id.
     */
    boolean filtroSectorTexto=false;
    /**
     * Official news mode: only news of the official agenda id, with no exhibitor name, and clicks
     * open the news link instead of an exhibitor.
     */
    boolean noticiasOficial =false;
    /**
     * Official activities mode: activities are read without the exhibitor join and clicking a row
     * does nothing.
     */
    boolean actividadesOficial=false;

    String titulo;

    /**
     * Non-empty means forced exhibitor mode, a LIKE filter on expositor.sector, and no options
     * menu (see onActivityCreated).
     */
    String sectorNovedades = "";

    private SearchView mSearchView;

    /**
     * Sets sectorNovedades on the instance itself, not through the arguments bundle that
     * onCreateView reads.
     */
    public static ListadoExpositorFragment newInstance(String sectorNovedades){
        ListadoExpositorFragment fragment = new ListadoExpositorFragment();
        fragment.sectorNovedades=sectorNovedades;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        String tipo = "";
        // The tag is lower-cased and only its prefix matters; for example a tag "Agenda_Hoy"
        // becomes "agenda_hoy" and selects activity mode. A tag matching no prefix leaves
        // tipoListado at its "expositor" default.
        if(getTag()!=null) tipo = getTag().toLowerCase();
        else tipo = "expositor";

        // A sector set through newInstance overrides whatever the tag says.
        if (!sectorNovedades.equals("")) tipo ="expositor";

        // Default title, used when the tag matches none of the prefixes below; the three prefix
        // tests are independent ifs, and each one that matches sets both the mode and the title.
        titulo = getString(R.string.opcion_expositores) ;

        if(tipo.startsWith("expositor")) {
            tipoListado="expositor";
            titulo = getString(R.string.opcion_expositores) ;
        }
        if(tipo.startsWith("actividad") || tipo.startsWith("agenda")) {
            tipoListado="actividad";
            titulo = getString(R.string.opcion_actividades) ;
        }
        if(tipo.startsWith("noticia")) {
            tipoListado="noticia";
            titulo = getString(R.string.opcion_noticias) ;
        }


        // Arguments are optional; each key present overrides its field default, and "titulo"
        // replaces the title chosen from the mode.
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("filtro")) {
                filtroFragment = args.getString("filtro");
            }
            if (args.containsKey("filtro_sector")) {
                filtroSector = args.getBoolean("filtro_sector");
            }
            if (args.containsKey("filtro_sector_texto")) {
                filtroSectorTexto = args.getBoolean("filtro_sector_texto");
            }
            if (args.containsKey("noticias_oficial")) {
                noticiasOficial = args.getBoolean("noticias_oficial");
            }
            if (args.containsKey("actividades_oficial")) {
                actividadesOficial = args.getBoolean("actividades_oficial");
            }
            if (args.containsKey("titulo")) {
                titulo = args.getString("titulo");
            }
        }

        // Inflated without a parent; the cast below requires the layout root to be a ViewGroup so
        // the empty-state text can be appended to it.
        View v = inflater.inflate(R.layout.listado_expositor, null);

        // mostramos texto cuando no hay expositores
        noHayDatos = new TextView(getActivity());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        noHayDatos.setLayoutParams(lp);
        noHayDatos.setGravity(Gravity.CENTER);
        noHayDatos.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        noHayDatos.setTextColor(getResources().getColor(R.color.Principal));
        noHayDatos.setText(getString(R.string.noHayDatos));
        // Starts hidden; onActivityCreated registers it with setEmptyView, and the ListView then
        // shows it whenever the adapter holds no rows.
        noHayDatos.setVisibility(View.GONE);
        ((ViewGroup) v).addView(noHayDatos);


        // One loader shared by the exhibitor, activity and news adapters for their row images.
        imageLoader = new ImageLoader(getActivity());

        dbHelper = new DbHelper(getActivity());
        // This connection is what actualizaDatos queries through; the checkbox listeners in
        // ExpositorAdapter open and close this same helper on each tap.
        dbHelper.open();



        return v;
    }

    /**
     * Shorthand overloads: favourites off, visited off and sector 0, where 0 means no sector
     * filter.
     */
    public void actualizaDatos(String texto){
        actualizaDatos(texto, false,false,0);
    }
    public void actualizaDatos(String texto, boolean soloFavoritas){
        actualizaDatos(texto,soloFavoritas,false,0);
    }
    public void actualizaDatos(String texto, boolean soloFavoritas, boolean soloVisitados){
        actualizaDatos(texto,soloFavoritas,soloVisitados,0);
    }

    /**
     * Builds the query for the current mode from the search text plus optional favourite, visited,
     * sector, fragment and test filters, runs it through DameTabla and copies the rows into the
     * mode's list. If the query returns nothing, a toast is shown and the list and adapter keep
     * their previous rows, so the screen still displays the last non-empty result.
     */
    public void actualizaDatos(String texto, boolean soloFavoritas,boolean soloVisitados, int idSector) {

        // Single quotes are doubled so the search text stays inside the quoted LIKE literals it is
        // pasted into; for example O'Neil becomes O''Neil. The adapters highlight the text as typed.
        String textoBuscado=texto;
        texto=texto.replace("'","''");

        String filtroSectorStr = "";
        String filtroFavoritas = "";
        String filtroVisitados = "";

        // The favourite and visited tables are left-joined, so their idexpositor is null for
        // exhibitors with no row there; "is not null" keeps only marked exhibitors.
        if (soloFavoritas) filtroFavoritas = " and expositorfavorito.idexpositor is not null ";
        if (soloVisitados) filtroVisitados = " and expositorvisitado.idexpositor is not null ";

        // Qualified with the table name because the exhibitor query joins several tables.
        filtroTest=" and expositor.test=0 ";


        // The sectorNovedades filter applies only while idSector is 0; either branch below
        // replaces it when a sector id is given.
        if(!sectorNovedades.equals("")) {
            filtroSectorStr = " and expositor.sector like '%" + sectorNovedades + "%' ";
        }

        if(filtroSectorTexto==true) {
            // Matching is done against the entry that LISTA_VALORES_SECTOR_ESP holds for idSector,
            // while the dropdown built in onCreateOptionsMenu shows LISTA_VALORES_SECTOR_IDIOMA.
            if(idSector!=0) filtroSectorStr=" and expositor.sector like '%"+Valores.LISTA_VALORES_SECTOR_ESP.get(idSector)+"%' " ;
        }
        else {
            if(idSector!=0) {
                // An exhibitor passes if it has a product whose codigosector starts with the
                // sector's Codigo, or is featured in this sector, or lists the id in its
                // comma-separated sector field. Wrapping the field in commas makes the id match
                // whole: for idSector 12, "3,12,40" becomes ",3,12,40," and matches "%,12,%",
                // while "112" does not. get(0) expects the sector row to exist.
                filtroSectorStr = " and (expositor.idexpositor  in (select idexpositor from producto where codigosector  like '" + dbHelper.DameTabla(Sector.class, " where idsector=" + idSector, " ").get(0).Codigo + "%') or expositordestacado.idexpositordestacado is not null  or ',' || expositor.sector || ',' like  '%," + idSector + ",%'   ) ";
            }
        }

        if(tipoListado.equals("expositor"))
        {

            // Returns every exhibitor column plus four 0/1 flags: favourite, visited, featured in
            // idSector, and TieneDestacados when the idsector values of its featured rows sum
            // above zero. Type 4 is excluded; the text is searched in name, description, stand and
            // product description or brand. Rows sort featured first, then by orden, then by name
            // with localized collation.
            String tabla= "select expositor.*, case when expositorfavorito.idexpositor is null then 0 else 1 end as EsFavorito,  case when expositorVisitado.idexpositor is null then 0 else 1 end as EsVisitado,  case when expositordestacado.idexpositordestacado is null then 0 else 1 end as EsDestacado,  (select case when sum(expositordestacado.idsector)>0 then 1 else 0 end  from expositordestacado where idexpositordestacado=expositor.idexpositor) as TieneDestacados  from expositor  left join expositorfavorito on expositor.idexpositor=expositorfavorito.idexpositor  left join expositorvisitado on expositor.idexpositor=expositorvisitado.idexpositor  left join expositordestacado on expositor.idexpositor=expositordestacado.idexpositordestacado and  expositordestacado.idsector= " + idSector +  " where expositor.tipo<>4  and ( expositor.NombreComercial like '%" + texto + "%' or expositor.descripcion like '%" + texto + "%' or expositor.stand like '%" + texto + "%'   or expositor.idexpositor in (select idexpositor from producto where producto.descripcion like  '%" + texto + "%' or producto.marca like '%" + texto + "%')  )" + filtroFavoritas + filtroVisitados + filtroSectorStr + filtroFragment + filtroTest + " order by  case when expositordestacado.idexpositordestacado is null then 0 else 1 end desc  ,orden,nombrecomercial collate localized " ;

            List<ExpositorExtendido> listaExpositores = dbHelper.DameTabla(tabla, ExpositorExtendido.class);

            // Empty results fall through to the toast and leave expositores untouched.
            if(listaExpositores.size()>0) {
                expositores.clear();
                expositores.addAll(listaExpositores);

                if (adapter == null) {
                    adapter = new ExpositorAdapter(getActivity(),
                            R.layout.row_expositor, expositores, textoBuscado);
                    setListAdapter(adapter);
                } else {
                    // The filter is updated before notifying so the rebound rows highlight the new
                    // text; notifyDataSetChanged also rebuilds the section index.
                    adapter.filtro = textoBuscado;
                    adapter.notifyDataSetChanged();
                }

                boolean isTablet = ((BaseActivity) getActivity()).isTablet;

            }
            else {
                Toast.makeText(getActivity(),  getString(R.string.noSehanEncontradoExpositores),
                        Toast.LENGTH_LONG).show();
            }


        }
        else if(tipoListado.equals("noticia"))
        {
            //noticia en todos

            String tabla= "select noticia.*,expositor.nombrecomercial as NombreExpositor  from noticia inner join expositor on noticia.idexpositor=expositor.idexpositor and expositor.tipo=2  left join expositordestacado on expositor.idexpositor=expositordestacado.idexpositordestacado and  expositordestacado.idsector= " + idSector +  " where noticia.validada=1  and (noticia.titulo like '%" + texto + "%'  or expositor.nombrecomercial like '%" + texto + "%') " + filtroSectorStr + filtroFragment +" order by idnoticia desc ";

            // Null means no bound arguments; only the official query below has a placeholder,
            // bound to idSector.
            String[] valores = null;

            // Official news keeps only news of the official agenda id, with no exhibitor name, and
            // also searches the description. Its exhibitor joins are left joins, only there for
            // the sector filter.
            if(noticiasOficial==true) {
                tabla="select noticia.*,'' as NombreExpositor  from noticia left join expositor on noticia.idexpositor=expositor.idexpositor left join expositordestacado on expositor.idexpositor=expositordestacado.idexpositordestacado and expositordestacado.idsector=?  where noticia.validada=1  and noticia.idexpositor="+Integer.toString(Config.app.IdAgendaOficial)+" and (noticia.titulo like '%" + texto + "%' or noticia.descripcion like '%" + texto + "%') " + filtroSectorStr + filtroFragment +" order by idnoticia desc ";
                valores = new String[]{Integer.toString(idSector)};
            }


            // The two empty strings are passed to DameTabla as they stand, with valores as the
            // last argument.
            List<NoticiaExpositor> listaNoticias = dbHelper.DameTabla(tabla, NoticiaExpositor.class, "", "", valores);
            if(listaNoticias.size()>0) {
                noticias.clear();
                noticias.addAll(listaNoticias);

                if (noticiasAdapter == null) {
                    noticiasAdapter = new NoticiasAdapter(getActivity(),
                            R.layout.row_noticia, noticias, textoBuscado);
                    setListAdapter(noticiasAdapter);
                } else {
                    noticiasAdapter.filtro = textoBuscado;
                    noticiasAdapter.notifyDataSetChanged();
                }

                boolean isTablet = ((BaseActivity) getActivity()).isTablet;

            }
            else {
                Toast.makeText(getActivity(),  getString(R.string.noSehanEncontradoNoticias),
                        Toast.LENGTH_LONG).show();
            }

        }
        else if(tipoListado.equals("actividad"))
        {

            //actividad destacada en todos
            String tabla="select actividad.*,expositor.nombrecomercial as NombreExpositor from actividad  inner join expositor on actividad.idexpositor=expositor.idexpositor and expositor.tipo=2  left join expositordestacado on expositor.idexpositor=expositordestacado.idexpositordestacado and  expositordestacado.idsector= " + idSector +  " where actividad.validada=1  and (actividad.titulo like '%" + texto + "%' or actividad.descripcion like '%" + texto + "%' or expositor.nombrecomercial like '%" + texto + "%') " + filtroSectorStr + filtroFragment +" order by horario  ";

            // filtroSectorStr is not appended here because it names expositor and
            // expositordestacado columns that this query does not join.
            if(actividadesOficial==true) {
                tabla="select actividad.*,'' as NombreExpositor  from actividad  where actividad.validada=1  and (actividad.titulo like '%" + texto + "%' or actividad.descripcion like '%" + texto + "%') " + filtroFragment +" order by horario ";
            }

            // As in the other modes, an empty result keeps the previous rows and only shows a
            // toast.
            List<ActividadExpositor> listaActividades = dbHelper.DameTabla(tabla, ActividadExpositor.class);
            if(listaActividades.size()>0) {
                actividades.clear();
                actividades.addAll(listaActividades);

                if (actividadesAdapter == null) {
                    actividadesAdapter = new ActividadesAdapter(getActivity(),
                            R.layout.row_actividad, actividades, textoBuscado);
                    setListAdapter(actividadesAdapter);
                } else {
                    actividadesAdapter.filtro = textoBuscado;
                    actividadesAdapter.notifyDataSetChanged();
                }

                boolean isTablet = ((BaseActivity) getActivity()).isTablet;

            }
            else {
                Toast.makeText(getActivity(),  getString(R.string.noSehanEncontradoActividades),
                        Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Runs after onCreateView, so noHayDatos and dbHelper already exist when the first load
     * happens. The options menu is offered only outside sector-novedades mode.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (sectorNovedades.equals("")) {
            setHasOptionsMenu(true);
        }

        lv = getListView();
        lv.setEmptyView(noHayDatos);
        // Fast scroll uses the SectionIndexer that ExpositorAdapter implements; the news and
        // activity adapters have none.
        lv.setFastScrollEnabled(true);

        // Initial load with empty text, so every row of the mode passes the LIKE '%%' conditions.
        actualizaDatos("");

    }

    /**
     * Puts the action bar back to standard navigation with its title shown, undoing what
     * onCreateOptionsMenu may have set for the sector dropdown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ((MainActivity)getActivity()).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        ((MainActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items that other fragments added, so only this fragment's menu is
        // shown.
        menu.clear();
        inflater.inflate(R.menu.listado, menu);

        if(filtroSector) {
            ((MainActivity) getActivity()).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
            ((MainActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);

        } else {
            ((MainActivity) getActivity()).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            ((MainActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);

        }
        if(filtroSectorTexto==true) {

            // The dropdown uses the action bar's themed context so its rows match the bar; the
            // cast requires the activity to implement ActionBar.OnNavigationListener, which then
            // receives sector selections.
            Context context = ((MainActivity) getActivity()).getSupportActionBar().getThemedContext();

            ArrayAdapter list = new ArrayAdapter(context,
                    R.layout.simple_dropdown_item_1line,
                    Valores.LISTA_VALORES_SECTOR_IDIOMA);

            ((MainActivity) getActivity()).getSupportActionBar().setListNavigationCallbacks(list, (ActionBar.OnNavigationListener) getActivity());

        }
        else if(filtroSector)
            ((MainActivity) getActivity()).cargaSectores();
        //mostramos la cabecera
        ((MainActivity)getActivity()).getSupportActionBar().setTitle(titulo);

        // The search field is the action view of the search item, so the menu resource must
        // declare it as a SearchView.
        mSearchView = (SearchView) MenuItemCompat
                .getActionView(menu.findItem(R.id.expo_action_search));
        favoritas = menu.findItem(R.id.lisexpo_favoritas);
        visitados =menu.findItem(R.id.lisexpo_visitados);

        // Favourite and visited filters only exist for exhibitors, so the toggles are hidden in
        // the other modes.
        if(!tipoListado.equals("expositor")) {
            favoritas.setVisible(false);
            visitados.setVisible(false);

        }
        // Every keystroke reruns the query through the one-argument overload, which passes
        // favourites off, visited off and sector 0.
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView; results already follow
                // each keystroke.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                actualizaDatos(newText);

                return true;
            }
        });

        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {

            @Override
            public boolean onClose() {
                // Reloads the unfiltered list; returning false lets the SearchView carry out its
                // own close behaviour.
                actualizaDatos("");
                return false;
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        //si el fragmento no es visible no hacemos nada
        if(!this.equals(getFragmentManager().findFragmentById(R.id.container))) {
            return false;
        }

        switch (item.getItemId()) {
            case R.id.expo_action_search:
                return super.onOptionsItemSelected(item);
            // The item titles act as state: "desmarcado"/"marcado" for favourites and "No
            // visitados"/"Visitados" for visited. The other toggle's title is read so both filters
            // stay combined. For example, favourites "desmarcado" and visited "Visitados" produces
            // favourites "marcado" and actualizaDatos("", true, true). Any other title takes the
            // else branch and turns the filter off.
            case R.id.lisexpo_favoritas:
               
                    boolean soloVisitados=false;
                    if(visitados.getTitle().toString().equals("Visitados")) soloVisitados=true;

                    if(tipoListado.equals("expositor")) {

                        this.favoritas = item;
                        if (item.getTitle().toString().equals("desmarcado")) {
                            item.setIcon(R.drawable.btn_on_favoritas);
                            item.setTitle("marcado");

                            actualizaDatos("", true, soloVisitados);


                        } else {
                            item.setIcon(R.drawable.btn_off_favoritas_white);
                            item.setTitle("desmarcado");
                            actualizaDatos("", false, soloVisitados);
                        }
                    }

                return super.onOptionsItemSelected(item);
            case R.id.lisexpo_visitados:
                boolean soloFavoritas=false;
                // Reads the field set in onCreateOptionsMenu or by the favourites case, so the
                // menu must have been created first.
                if(this.favoritas.getTitle().toString().equals("marcado")) soloFavoritas=true;

                if(tipoListado.equals("expositor")) {

                    this.visitados = item;

                    if (item.getTitle().toString().equals("No visitados")) {

                        item.setIcon(R.drawable.btn_check_buttonless_on);
                        item.setTitle("Visitados");

                        actualizaDatos("", soloFavoritas, true);

                    } else {

                        item.setIcon(R.drawable.btn_check_buttonless_off_white);
                        item.setTitle("No visitados");

                        actualizaDatos("", soloFavoritas, false);

                    }
                }

                return super.onOptionsItemSelected(item);


            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Maps the clicked position to an exhibitor id through the current mode's list, which has the
     * same order as the adapter. Official news opens its AmpliarNoticia link and stops; official
     * activities stop. Otherwise the exhibitor pager is prepared and reached through navigation.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        int idExpositor=0;
        if(tipoListado.equals("expositor")) {
            idExpositor = expositores.get(position).IdExpositor;
        }
        else if(tipoListado.equals("noticia")) {
            idExpositor = noticias.get(position).IdExpositor;
            if(noticiasOficial==true) {
                if(!noticias.get(position).AmpliarNoticia.equals("")) {
                    // Any exception while opening the link, such as no app able to handle it, is
                    // caught and the click ends without feedback.
                    try {
                        String url = noticias.get(position).AmpliarNoticia;
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }catch (Exception ex){

                    }
                }
                return;
            }
        }
        else if(tipoListado.equals("actividad")) {
            idExpositor = actividades.get(position).IdExpositor;
            if(actividadesOficial==true) {
                return;
            }
        }

        // On tablets the exhibitor comes from the list in exhibitor mode, or else from a query
        // that rebuilds the same flag columns, with EsDestacado and TieneDestacados fixed at 0.
        if (((BaseActivity) getActivity()).isTablet) {
            DbHelper dbHelper = new DbHelper(getActivity());
            dbHelper.open();

            ExpositorExtendido expositor = null;

            if(tipoListado.equals("expositor")) {
                expositor = expositores.get(position);

            } else {
                expositor=dbHelper.DameTabla("select expositor.*, case when expositorfavorito.idexpositor is null then 0 else 1 end as EsFavorito,  case when expositorvisitado.idexpositor is null then 0 else 1 end as EsVisitado,  0 as EsDestacado, 0 as TieneDestacados  from expositor left join expositorfavorito on expositor.idexpositor=expositorfavorito.idexpositor  left join expositorvisitado on expositor.idexpositor=expositorvisitado.idexpositor  where expositor.idexpositor=" + idExpositor, ExpositorExtendido.class, "", "").get(0);
            }

        }
        else
        {


            if(!tipoListado.equals("expositor")) {

               ExpositorViewPagerFragment.newInstance(getActivity(), idExpositor);
            } else {
               ExpositorExtendido expositor = expositores.get(position);
                // The clicked row's checkboxes are passed along with the exhibitor in exhibitor
                // mode; other modes pass only the id.
                CheckBox favorito = (CheckBox) v.findViewById(R.id.chkExpositorFavorito);
                CheckBox visitado = (CheckBox) v.findViewById(R.id.chkExpositorVisitado);
                ExpositorViewPagerFragment.newInstance(getActivity(), expositor, favorito, visitado);
            }


            // In activity mode, navigation happens only when the activity's NombreSala is empty;
            // the || short-circuits, so actividades is indexed only in that mode.
            if(!tipoListado.equals("actividad")||actividades.get(position).NombreSala.equals("")) {

                    Bundle bundle = new Bundle();
                    // The pager destination reads the exhibitor through the "IdExpositor" key.
                    bundle.putInt("IdExpositor", idExpositor);
                    NavController navController = Navigation.findNavController(getActivity(), R.id.container);
                    navController.navigate(R.id.navigation_expositorViewPagerFragment,bundle);

            }
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        outState.putString("test", "test");

    }

    /**
     * Acts only on result code 0. The extras keys carry the Config.PACKAGE prefix.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == 0) {
            int idChild = data.getExtras().getInt(Config.PACKAGE +".idChild");
            Boolean favorito = data.getExtras().getBoolean(Config.PACKAGE +".favorito");

            // getChildAt counts only the row views currently attached to the ListView, so idChild
            // is an index among visible rows; when no view exists at that index nothing changes.
            View child = lv.getChildAt(idChild);

            if(child!=null) {
                CheckBox chkFavorito = (CheckBox) child.findViewById(R.id.chkExpositorFavorito);
                chkFavorito.setChecked(favorito);
            }
        }

    }

    // ArrayAdapter!
    class ExpositorAdapter extends ArrayAdapter<ExpositorExtendido> implements SectionIndexer {
        /**
         * The same list object as expositores, so refills in actualizaDatos are seen here without
         * reassigning.
         */
        private List<ExpositorExtendido> items;
        /**
         * Maps each upper-cased first letter to the first list position whose name starts with it.
         */
        private HashMap<String, Integer> alphaIndexer;
        private String[] sections;
        private Context context;
        /**
         * The search text as typed, without quote doubling; empty means rows show plain text.
         */
        public String filtro;

        public ExpositorAdapter(Context context, int textViewResourceId,
                                List<ExpositorExtendido> items, String filtro) {
            super(context, textViewResourceId, items);
            this.items = items;
            this.context=context;

            this.filtro=filtro;

            // The index is built in the constructor and again on every notifyDataSetChanged, so
            // sections always match the current rows.
            this.preparaIndexer();
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            this.preparaIndexer();
        }

        /**
         * Rows are recycled through a tag-held HolderRow; all views, including visibility, colors
         * and listeners, are set on every bind because a recycled row still carries the previous
         * exhibitor's state.
         */
        @Override
        public View getView(int position, View convertView,
                            final ViewGroup parent) {

            HolderRow row = null;

            final ExpositorExtendido expositor = items.get(position);

            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.row_expositor, parent, false);

                row = new HolderRow(convertView);
                convertView.setTag(row);

            } else {
                row = (HolderRow) convertView.getTag();
            }

            if(filtro.equals("")) {
                row.getLblNombre().setText(expositor.NombreComercial.toString());
                row.getLblStand().setText(getString(R.string.textoStand) + expositor.Stand.toString());
                row.getLblPabellon().setText(getString(R.string.textoPabellon) + expositor.Pabellon.toString());
            } else {

                // RentadorUtil.insertaTag receives the text, the filter and a bold blue opening
                // and closing tag, and its result is rendered as HTML. The pavilion is not
                // highlighted.
                row.getLblNombre().setText(Html.fromHtml(RentadorUtil.insertaTag(expositor.NombreComercial,filtro, "<b><font color='blue'>", "</font></b>")));
                row.getLblStand().setText(getString(R.string.textoStand) +" "+ Html.fromHtml(RentadorUtil.insertaTag(expositor.Stand,filtro, "<b><font color='blue'>", "</font></b>")));
                row.getLblPabellon().setText(getString(R.string.textoPabellon) +" "+expositor.Pabellon);

            }
            // A blank stand is made INVISIBLE so it keeps its space; otherwise it is shown only
            // when Config.MOSTRAR_STAND is set.
            if(expositor.Stand.trim().equals("")) row.getLblStand().setVisibility(View.INVISIBLE);
            else if(Config.MOSTRAR_STAND) row.getLblStand().setVisibility(View.VISIBLE);

            // Exhibitors with a logo load it through the shared ImageLoader; the others show the
            // first letter of their name on a colored badge.
            if(expositor.TieneLogo) {
                row.getImgLogo().setVisibility(View.VISIBLE);
                row.getLblLetra().setVisibility(View.GONE);

                String url = "https://services.events-api.example/ivent/DameLogoExpositor/YOUR_API_KEY/" + Integer.toString(expositor.IdExpositor);
                imageLoader.DisplayImage(url, row.getImgLogo());
            }
            else {
                row.getImgLogo().setVisibility(View.GONE);
                row.getLblLetra().setVisibility(View.VISIBLE);
                if(expositor.NombreComercial.length()>1)
                    row.getLblLetra().setText(expositor.NombreComercial.substring(0,1));


                int[] viewColors = context.getResources().getIntArray(R.array.colorLetras);
                // Colors cycle by position; for example with 5 colors, position 7 uses index 7 % 5
                // = 2.
                int color = viewColors[position%viewColors.length];
                row.getLblLetra().getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);


            }
            // Deleting before inserting keeps at most one favourite row per exhibitor; the model
            // flag is updated too so a later rebind shows the same state. The helper is opened and
            // closed around each tap.
            row.getChkFavorito().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox chk =  (CheckBox) v;
                    expositor.EsFavorito=chk.isChecked();
                    SQLiteDatabase db = dbHelper.open();
                    db.execSQL("delete from expositorfavorito where idexpositor="+Integer.toString(expositor.IdExpositor));
                    if(chk.isChecked()) {
                        db.execSQL("insert into expositorfavorito (idexpositor) values ("+Integer.toString(expositor.IdExpositor)+")");
                    }
                    dbHelper.close();
                }
            });
            // setChecked does not fire the click listener, so binding a row never writes to the
            // database.
            row.getChkFavorito().setChecked(expositor.EsFavorito);

            row.getChkVisitado().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox chk =  (CheckBox) v;
                    expositor.EsVisitado=chk.isChecked();
                    SQLiteDatabase db = dbHelper.open();
                    db.execSQL("delete from expositorvisitado where idexpositor="+Integer.toString(expositor.IdExpositor));
                    if(chk.isChecked()) {
                        db.execSQL("insert into expositorvisitado (idexpositor) values ("+Integer.toString(expositor.IdExpositor)+")");
                    }
                    dbHelper.close();
                }
            });
            row.getChkVisitado().setChecked(expositor.EsVisitado);


            // Names are bold when the exhibitor is featured in the current sector or has any
            // featured row, and reset to normal otherwise because rows are reused.
            if(expositor.EsDestacado||expositor.TieneDestacados) {
                row.getLblNombre().setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                row.getLblNombre().setTypeface(Typeface.DEFAULT);
            }




            return (convertView);
        }

        /**
         * Looks each child view up on first use and caches it, so findViewById runs at most once
         * per view and recycled row.
         */
        class HolderRow {
            TextView lblNombre = null;
            TextView lblPabellon= null;
            TextView lblStand= null;
            ImageView imgLogo= null;
            TextView lblLetra= null;
            CheckBox chkFavorito= null;
            CheckBox chkVisitado= null;
            CardView llRow=null;
            View base;

            HolderRow(View base) {
                this.base = base;
            }

            TextView getLblNombre(){
                if (lblNombre == null) {
                    lblNombre = (TextView) base.findViewById(R.id.lblExpositorRowNombre);
                }
                return lblNombre;
            }

            TextView getLblPabellon(){
                if (lblPabellon == null) {
                    lblPabellon = (TextView) base.findViewById(R.id.lblExpositorRowPabellon);
                    // The pavilion label is hidden once, at its first lookup, when
                    // Config.MOSTRAR_PABELLON is off.
                    if(!Config.MOSTRAR_PABELLON) lblPabellon.setVisibility(View.GONE);
                }
                return lblPabellon;
            }

            TextView getLblStand(){
                if (lblStand == null) {
                    lblStand = (TextView) base.findViewById(R.id.lblExpositorRowStand);
                    // When stands are disabled the label is made invisible at first lookup, and
                    // getView's later check leaves it that way.
                    if(!Config.MOSTRAR_STAND) lblStand.setVisibility(View.INVISIBLE);
                }
                return lblStand;
            }

            ImageView getImgLogo(){
                if (imgLogo == null) {
                    imgLogo = (ImageView) base.findViewById(R.id.imgExpositorLogo);
                }
                return imgLogo;
            }

            CheckBox getChkFavorito(){
                if (chkFavorito == null) {
                    chkFavorito = (CheckBox) base.findViewById(R.id.chkExpositorFavorito);
                }
                return chkFavorito;
            }

            CheckBox getChkVisitado(){
                if (chkVisitado == null) {
                    chkVisitado = (CheckBox) base.findViewById(R.id.chkExpositorVisitado);
                }
                return chkVisitado;
            }

            CardView getLlRow(){
                if (llRow == null) {
                    llRow = (CardView) base.findViewById(R.id.llRowExpositor);
                }
                return llRow;
            }

            TextView getLblLetra(){
                if (lblLetra == null) {
                    lblLetra = (TextView) base.findViewById(R.id.lblLetraExpositor);
                }
                return lblLetra;
            }


        }

        @Override
        public int getPositionForSection(int section) {
            // A section index past the end maps to position 0 instead of throwing.
            return section<sections.length ? alphaIndexer.get(sections[section]) : 0;
        }

        @Override
        public int getSectionForPosition(int position) {
            return 1;
        }

        @Override
        public Object[] getSections() {
            return sections;
        }

        /***
         * Rellena datos para el indexador
         */
        private void preparaIndexer() {
            // For example, names "acme", "Alfa", "beta" give "A" to 0 and "B" to 2, since only the
            // first position of each letter is kept. An empty name adds the key "". Sections are
            // sorted in plain String order, while rows are ordered by featured status, orden and
            // name, so one letter may appear at positions far apart.
            alphaIndexer = new HashMap<String, Integer>();
            int size = items.size();

            for (int x = 0; x < size; x++) {
                Expositor expositor = items.get(x);
                String letra ="";
                if(expositor.NombreComercial.length()>0) letra=RentadorUtil.removeAccents(expositor.NombreComercial.substring(0, 1)).toUpperCase();

                if (!alphaIndexer.containsKey(letra)) {
                    alphaIndexer.put(letra, x);
                }
            }

            Set<String> sectionLetters = alphaIndexer.keySet();
            ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
            Collections.sort(sectionList);

            sections = new String[sectionList.size()];
            sectionList.toArray(sections);

        }

    }


    // ArrayAdapter!
    class ActividadesAdapter extends ArrayAdapter<ActividadExpositor> {

        /**
         * Holds the same list as actividades, refilled in place by actualizaDatos.
         */
        private List<ActividadExpositor> items;

        /**
         * Set by the four-argument constructor and by actualizaDatos on each reload; the
         * three-argument constructor starts it empty.
         */
        public String filtro;

        public ActividadesAdapter(Context context, int textViewResourceId,
                                List<ActividadExpositor> items) {
            super(context, textViewResourceId, items);
            this.items = items;

            filtro="";
        }
        public ActividadesAdapter(Context context, int textViewResourceId,
                               List<ActividadExpositor> items, String filtro) {
            super(context, textViewResourceId, items);
            this.items = items;

            this.filtro=filtro;
        }

        /**
         * Rows are recycled through a tag-held HolderRow. English title and description are used
         * when Config.idioma is "en"; the description is always rendered as HTML, while the title
         * and exhibitor name are plain unless a filter is highlighted.
         */
        @Override
        public View getView(int position, View convertView,
                            final ViewGroup parent) {

            HolderRow row = null;

            final ActividadExpositor actividad = items.get(position);

            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.row_actividad, parent, false);

                row = new HolderRow(convertView);
                convertView.setTag(row);

            } else {
                row = (HolderRow) convertView.getTag();
            }

            String descripcion = actividad.Descripcion;
            String titulo = actividad.Titulo;
            if (Config.idioma.equals("en")) {
                descripcion = actividad.DescripcionEn;
                titulo = actividad.TituloEn;
            }

            if(filtro.equals("")) {
                row.getLblTitulo().setText(titulo);
                row.getLblDescripcion().setText(Html.fromHtml(descripcion));
                row.getLblNombreExpositor().setText(actividad.NombreExpositor.toString());

            } else {

                row.getLblTitulo().setText(Html.fromHtml(RentadorUtil.insertaTag(titulo,filtro, "<b><font color='blue'>", "</font></b>")));
                row.getLblDescripcion().setText(Html.fromHtml(RentadorUtil.insertaTag(descripcion,filtro, "<b><font color='blue'>", "</font></b>")));
                row.getLblNombreExpositor().setText(Html.fromHtml(RentadorUtil.insertaTag(actividad.NombreExpositor.toString(),filtro, "<b><font color='blue'>", "</font></b>")));

            }

            // Forced visible on each bind, so a recycled row always shows the exhibitor name
            // label.
            row.getLblNombreExpositor().setVisibility(View.VISIBLE);

            // The schedule text goes through RentadorUtil.formatHorario before display.
            row.getLblHorario().setText(RentadorUtil.formatHorario(actividad.Horario.toString()));

            if(actividad.TieneImagen1) {

                String url = "https://services.events-api.example/ivent/DameLogoActividad/YOUR_API_KEY/" + Integer.toString(actividad.IdActividad);
                imageLoader.DisplayImage(url, row.getImgLogo());
            }
            else {
                // Setting the placeholder explicitly replaces any image left on a recycled row.
                row.getImgLogo().setImageResource(Config.ID_ICONO_NO_IMAGE);
            }


            return (convertView);
        }

        /**
         * Caches child views on first lookup, like the exhibitor holder, for the activity row
         * layout.
         */
        class HolderRow {
            TextView lblTitulo = null;
            TextView lblDescripcion= null;
            TextView lblNombreExpositor= null;
            TextView lblHorario= null;
            ImageView imgLogo= null;

            View base;

            HolderRow(View base) {
                this.base = base;
            }

            TextView getLblNombreExpositor(){
                if (lblNombreExpositor == null) {
                    lblNombreExpositor = (TextView) base.findViewById(R.id.lblActividadNombreExpositor);
                }
                return lblNombreExpositor;
            }

            TextView getLblTitulo(){
                if (lblTitulo == null) {
                    lblTitulo = (TextView) base.findViewById(R.id.lblActividadTitulo);
                }
                return lblTitulo;
            }

            TextView getLblDescripcion(){
                if (lblDescripcion == null) {
                    lblDescripcion = (TextView) base.findViewById(R.id.lblActividadDescripcion);
                }
                return lblDescripcion;
            }

            TextView getLblHorario(){
                if (lblHorario == null) {
                    lblHorario = (TextView) base.findViewById(R.id.lblActividadHorario);
                }
                return lblHorario;
            }

            ImageView getImgLogo(){
                if (imgLogo == null) {
                    imgLogo = (ImageView) base.findViewById(R.id.imgActividadLogo);
                }
                return imgLogo;
            }


        }

    }


    /**
     * Binds news rows the same way the activity adapter binds its rows, without a schedule line;
     * for official news the query supplies an empty exhibitor name.
     */
    class NoticiasAdapter extends ArrayAdapter<NoticiaExpositor> {

        /**
         * The same list object as noticias, so refills by actualizaDatos show after
         * notifyDataSetChanged.
         */
        private List<NoticiaExpositor> items;

        /**
         * Search text used for highlighting; the three-argument constructor starts it empty.
         */
        public String filtro;

        public NoticiasAdapter(Context context, int textViewResourceId,
                                List<NoticiaExpositor> items) {
            super(context, textViewResourceId, items);
            this.items = items;

            filtro="";
        }
        public NoticiasAdapter(Context context, int textViewResourceId,
                               List<NoticiaExpositor> items, String filtro) {
            super(context, textViewResourceId, items);
            this.items = items;

            this.filtro=filtro;
        }

        @Override
        public View getView(int position, View convertView,
                            final ViewGroup parent) {

            HolderRow row = null;

            final NoticiaExpositor noticia = items.get(position);

            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.row_noticia, parent, false);

                row = new HolderRow(convertView);
                convertView.setTag(row);

            } else {
                row = (HolderRow) convertView.getTag();
            }



            // English title and description are chosen when Config.idioma is "en"; otherwise the
            // default fields are shown.
            String descripcion = noticia.Descripcion;
            String titulo = noticia.Titulo;
            if (Config.idioma.equals("en")) {
                descripcion = noticia.DescripcionEn;
                titulo = noticia.TituloEn;
            }

            // Without a filter the title and name are plain text and only the description is
            // rendered as HTML.
            if(filtro.equals("")) {
                row.getLblTitulo().setText(titulo);
                row.getLblDescripcion().setText(Html.fromHtml(descripcion));
                row.getLblNombreExpositor().setText(noticia.NombreExpositor.toString());
            } else {

                row.getLblTitulo().setText(Html.fromHtml(RentadorUtil.insertaTag(titulo,filtro, "<b><font color='blue'>", "</font></b>")));
                row.getLblDescripcion().setText(Html.fromHtml(RentadorUtil.insertaTag(descripcion,filtro, "<b><font color='blue'>", "</font></b>")));
                // Official news rows carry an empty exhibitor name, so this label stays blank for
                // them.
                row.getLblNombreExpositor().setText(Html.fromHtml(RentadorUtil.insertaTag(noticia.NombreExpositor.toString(),filtro, "<b><font color='blue'>", "</font></b>")));
            }

            row.getLblNombreExpositor().setVisibility(View.VISIBLE);


            // News with an image load it through the shared loader; the rest show the placeholder,
            // which also clears a recycled row's image.
            if(noticia.TieneImagen1) {
                String url = "https://services.events-api.example/ivent/DameLogoNoticia/YOUR_API_KEY/" + Integer.toString(noticia.IdNoticia);
                imageLoader.DisplayImage(url, row.getImgLogo());
            }
            else {
                row.getImgLogo().setImageResource(Config.ID_ICONO_NO_IMAGE);
            }


            return (convertView);
        }

        /**
         * Lazily finds and caches the news row's child views, once per recycled row.
         */
        class HolderRow {
            TextView lblTitulo = null;
            TextView lblDescripcion= null;
            TextView lblNombreExpositor= null;
            ImageView imgLogo= null;

            View base;

            HolderRow(View base) {
                this.base = base;
            }

            TextView getLblNombreExpositor(){
                if (lblNombreExpositor == null) {
                    lblNombreExpositor = (TextView) base.findViewById(R.id.lblNoticiaNombreExpositor);
                }
                return lblNombreExpositor;
            }

            TextView getLblTitulo(){
                if (lblTitulo == null) {
                    lblTitulo = (TextView) base.findViewById(R.id.lblNoticiaTitulo);
                }
                return lblTitulo;
            }

            TextView getLblDescripcion(){
                if (lblDescripcion == null) {
                    lblDescripcion = (TextView) base.findViewById(R.id.lblNoticiaDescripcion);
                }
                return lblDescripcion;
            }


            ImageView getImgLogo(){
                if (imgLogo == null) {
                    imgLogo = (ImageView) base.findViewById(R.id.imgNoticiaLogo);
                }
                return imgLogo;
            }


        }


    }

}
