/*
 * Shows the plan of the fair grounds and links its stands to exhibitors. onCreateView loads the
 * modules and drawing elements from the local database and builds a PlanoView around the requested
 * stand. It also marks favourite and visited stands, and featured stands when no stand was
 * requested. onActivityCreated handles taps on the plan: the tapped module's name is looked up
 * among exhibitors, and the result either shows a button or a spinner, which opens a web page for
 * the chosen exhibitor. onCreateOptionsMenu may disable the drawer, and onDestroy restores it
 * through previoDrawer; actualizaSector re-highlights the plan for one sector.
 */
package es.rentador.advancedfactories;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import es.rentador.advancedfactories.model.DbHelper;
import es.rentador.advancedfactories.model.ElementoDibujo;
import es.rentador.advancedfactories.model.Expositor;
import es.rentador.advancedfactories.model.ExpositorExtendido;
import es.rentador.advancedfactories.model.Modulo;
import es.rentador.advancedfactories.model.Sector;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragmento para dibujar las casetas del recinto
 */
public class PlanoFragment extends Fragment {

    /**
     * Opened in onCreateView; the tap listener and actualizaSector query through it, so they
     * depend on onCreateView having run first.
     */
    private DbHelper dbHelper;
    PlanoView planoView;
    private LinearLayout linearLayout;
    private List<Modulo> modulos;
    private List<ElementoDibujo> elementosDibujo;
    /**
     * "" means no particular stand was requested; every check in this class compares against "".
     */
    private String stand = "";
    private Button btnExpositor;
    private Spinner spnExpositores;
    /**
     * Exhibitor matched by the last tapped module when there was exactly one match, otherwise
     * null; the button's click handler reads it.
     */
    Expositor expositor;
    /**
     * -1 means no exhibitor was passed in.
     */
    int idExpositor = -1;
    List<String> sFavoritos;
    List<String> sVisitados;
    List<String> sDestacados;
    List<String> sSectores;
    List<Sector> sectores;
    /**
     * Set to true only when onCreateOptionsMenu has disabled the drawer, so onDestroy re-enables
     * only what this fragment turned off.
     */
    Boolean previoDrawer = false;
    private String titulo = "";

    public PlanoFragment() {
    }

    /**
     * The values go both into the fields and into the arguments, so onCreateView reads the same
     * stand and id back; newInstance(12, "A3") yields stand "A3" and idExpositor 12.
     */
    public static PlanoFragment newInstance(int iExpo, String stand) {
        PlanoFragment m = new PlanoFragment();
        m.stand = stand;
        m.idExpositor = iExpo;
        Bundle args = new Bundle();
        args.putString("stand", stand);
        args.putInt("idExpositor", iExpo);
        m.setArguments(args);
        return m;
    }

    public static PlanoFragment newInstance() {
        return new PlanoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_plano, null);
        setHasOptionsMenu(true);


        Bundle b = getArguments();
        if (b != null) {
            // The arguments keep the stand and exhibitor of newInstance when the fragment is
            // recreated. A missing key becomes "" or -1.
            stand = b.getString("stand", "");
            idExpositor = b.getInt("idExpositor", -1);
        }


        dbHelper = new DbHelper(getActivity());
        dbHelper.open();

        linearLayout = (LinearLayout) view.findViewById(R.id.llPlano);
        // Modules come sorted by posx and then posy.
        modulos = dbHelper.DameTabla(Modulo.class, "", " order by posx, posy ");
        elementosDibujo = dbHelper.DameTabla(ElementoDibujo.class, "", "");

        planoView = new PlanoView(getActivity(), modulos, elementosDibujo, stand);

        btnExpositor = (Button) view.findViewById(R.id.btnPlanoExpo);
        spnExpositores = (Spinner) view.findViewById(R.id.spnPlanoExpositores);

        // Stands of the exhibitors marked as favourite; PlanoView's list is replaced only when at
        // least one was found.
        sFavoritos = dbHelper.DameLista(String.class, "Select stand from expositor where idexpositor in (select idexpositor from Expositorfavorito)");
        if (sFavoritos.size() > 0)
            planoView.standsFavoritos = sFavoritos;

        sVisitados = dbHelper.DameLista(String.class, "Select stand from expositor where idexpositor in (select idexpositor from ExpositorVisitado)");
        if (sVisitados.size() > 0)
            planoView.standsVisitados = sVisitados;

        // Featured stands load only for the general plan; with a stand requested, sDestacados
        // stays null, and the else branch of actualizaSector passes that on.
        if (stand.equals("")) {
            sDestacados = dbHelper.DameLista(String.class, "select stand from expositor where idexpositor in (select idexpositordestacado from expositordestacado) ");
            if (sDestacados.size() > 0)
                planoView.standsDestacados = sDestacados;
        }

        linearLayout.addView(planoView);


        return view;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears any items already in the menu before inflating the plan menu.
        menu.clear();
        inflater.inflate(R.menu.plano, menu);
        titulo = getString(R.string.opcion_plano);

        ((MainActivity)getActivity()).getSupportActionBar().setTitle(titulo);

        // List navigation applies only to the general plan, with no stand and no exhibitor. The
        // next block switches back to standard navigation when sector filtering is off, so it must
        // come after this one.
        if (stand.equals("") && (idExpositor == -1)) {
            ((MainActivity) getActivity()).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
            ((MainActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        if (!Config.TIENE_FILTRO_SECTOR_EXPOSITORES) {
            ((MainActivity) getActivity()).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            ((MainActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);
        }

        // The drawer is disabled and the up arrow shown only when exactly one of the two is set: a
        // stand name or an exhibitor id, and onDestroy enables it again. If both or neither are
        // set, the drawer stays as it is.
        if (!stand.equals("") ^ (idExpositor != -1)) {
            ((MainActivity)getActivity()).deshabilitaDrawer();
            previoDrawer = true;
            ((BaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // With an exhibitor id, the title is shown even if list navigation hid it above.
        if (idExpositor != -1) ((MainActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //cuando se selecciona una caseta en el plano, obtiene el nombre y busca si le corresponde un expositor
        planoView.setOnStandSeleccionadoListener(new PlanoView.OnStandSeleccionado() {
            @Override
            public void onClick(Modulo modulo) {
                // Exact match on the stand name, excluding rows of tipo 4, with single quotes
                // doubled inside the SQL literal. A name with a hyphen, such as "B12-B14", instead
                // searches stand like '%B12%': only the text before the first hyphen is used, and
                // the tipo filter is dropped.
                String sWhere = " where tipo<>4 and stand='" + modulo.Nombre.replace("'", "''") + "' ";
                if (modulo.Nombre.contains("-"))
                    sWhere = " where stand like '%" + modulo.Nombre.split("-")[0].replace("'", "''") + "%'";
                final List<Expositor> expositores = dbHelper.DameTabla(Expositor.class, sWhere, "");
                // One match shows a button with its name, several show a spinner, and none hides
                // both.
                if (expositores.size() == 1) {
                    expositor = expositores.get(0);
                    btnExpositor.setText(expositor.NombreComercial);
                    btnExpositor.setVisibility(View.VISIBLE);
                    spnExpositores.setVisibility(View.GONE);
                } else if (expositores.size() > 1) {
                    expositor = null;
                    btnExpositor.setText("");
                    btnExpositor.setVisibility(View.GONE);
                    spnExpositores.setVisibility(View.VISIBLE);

                    int i = 0;
                    // The array is one longer than the list because position 0 holds the prompt,
                    // so spinner position i maps to expositores.get(i - 1).
                    String[] nExpositores = new String[expositores.size() + 1];
                    nExpositores[i++] = getString(R.string.seleccione_expositor);
                    for (Expositor e : expositores)
                        nExpositores[i++] = e.NombreComercial;
                    ArrayAdapter<String> expoAdap = new ArrayAdapter<String>(getActivity(), R.layout.simple_dropdown_item_1line, nExpositores);
                    spnExpositores.setAdapter(expoAdap);
                    // A new listener replaces the old one on every tap, each capturing the list of
                    // the module just tapped.
                    spnExpositores.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            // la posición 0 es el texto de "seleccione expositor"
                            if (i != 0) {
                                expositor = expositores.get(i - 1);

                                Bundle bundle = new Bundle();
                                // The page address is Config.URL_EXPOSITORES_PLANO followed by the
                                // exhibitor id. It is passed as "htmlUrl" to the plan's web view
                                // destination; the button below does the same.
                                String sURL = Config.URL_EXPOSITORES_PLANO + Integer.toString(expositor.IdExpositor);

                                bundle.putString("htmlUrl", sURL);

                                NavController navCond = Navigation.findNavController(getActivity(), R.id.container);
                                navCond.navigate(R.id.navigation_webViewFragmentPlano, bundle);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });

                } else {
                    expositor = null;
                    btnExpositor.setText("");
                    btnExpositor.setVisibility(View.GONE);
                    spnExpositores.setVisibility(View.GONE);
                }
            }
        });

        btnExpositor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // expositor is null whenever the last tap matched none or several exhibitors.
                if (expositor != null) {
                        Bundle bundle = new Bundle();
                        String sURL = Config.URL_EXPOSITORES_PLANO + Integer.toString(expositor.IdExpositor);

                        bundle.putString("htmlUrl", sURL);

                        NavController navCond = Navigation.findNavController(getActivity(), R.id.container);
                        navCond.navigate(R.id.navigation_webViewFragmentPlano, bundle);
                }
            }
        });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Re-enables the drawer only if onCreateOptionsMenu disabled it.
        if (previoDrawer)
            ((MainActivity) getActivity()).habilitaDrawer();
    }


    /**
     * Clears any earlier sector highlight and redraws the plan with just the requested stand,
     * before possibly applying a new sector.
     */
    public void actualizaSector(int idSector) {
        planoView.stand = stand;
        planoView.stands = null;
        planoView.standsDestacados = null;
        planoView.invalidate();


        // 0 and -1 both mean no sector. The query selects exhibitors that have a product whose
        // codigosector starts with the sector's Codigo, or that are featured in the sector, or
        // whose comma list in sector contains the id. Wrapping that list in commas matches whole
        // ids only: for id 5, "15,5" becomes ",15,5," and contains ",5,", while "15" alone gives
        // ",15,", which does not. EsDestacado is 1 only when a featured row exists for this same
        // sector.
        if (idSector != 0 && idSector != -1) {
                String sQuery = "select expositor.*," +
                        "0 as EsFavorito, " +
                        " case when expositordestacado.idexpositordestacado is null then 0 else 1 end as EsDestacado, " +
                        " 0 as TieneDestacados, " +
                        " 0 as EsVisitado " +
                        " from expositor left join expositordestacado on expositor.idexpositor=expositordestacado.idexpositordestacado and " +
                        " expositordestacado.idsector=" + Integer.toString(idSector) + " where idexpositor in " +
                        "(select idexpositor from producto where codigosector like'" +
                        dbHelper.DameTabla(Sector.class, " where idsector=" + Integer.toString(idSector), " ").get(0).Codigo.replace("'", "''") + "%') " +
                        "or idexpositor" + " in (select idexpositordestacado from expositordestacado where idsector=" + Integer.toString(idSector) + ")" +
                        " or ',' || sector || ',' like '%," +  Integer.toString(idSector) + ",%'";

                List<ExpositorExtendido> lExpo = dbHelper.DameTabla(sQuery, ExpositorExtendido.class, "", "");
                if (lExpo.size() > 0) {
                    List<String> lStands = new ArrayList<>();
                    List<String> lStandsDest = new ArrayList<>();
                    for (ExpositorExtendido p : lExpo) {
                        // Exhibitors with a blank stand are skipped, and stand names are
                        // upper-cased before being passed to PlanoView.
                        if (!p.Stand.equals("")) {
                            lStands.add(p.Stand.toUpperCase());
                            if (p.EsDestacado)
                                lStandsDest.add(p.Stand.toUpperCase());
                        }
                    }

                    // If no exhibitor has a stand, the reset made at the start of the method stays
                    // on screen.
                    if (lStands.size() > 0) {
                        planoView.stand = stand;
                        planoView.stands = lStands;
                        planoView.standsDestacados = lStandsDest;
                        planoView.invalidate();
                    }
                }
        }
        else {
            // With no sector, the sector list is cleared and the featured stands from onCreateView
            // come back.
            planoView.stand = stand;
                planoView.stands = null;
            planoView.standsDestacados = sDestacados;
               planoView.invalidate();
        }
    }


}
