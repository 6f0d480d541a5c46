/*
 * Shows lists of event entries in a swipeable pager whose tabs are the event's days, the entry
 * types (or locations), or one in-progress tab. onCreateView reads the filter argument and finds
 * the views. onActivityCreated relies on those views: it builds the day and type lists and
 * attaches FichasAdapter. The flags porDia and enCurso are changed by the menu toggle and the
 * checkbox. actualiza reads them to pick the tab labels in content, and the adapter reads them to
 * decide what each page lists.
 */
package es.rentador.advancedfactories;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ShareActionProvider;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import es.rentador.advancedfactories.model.DbHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ConferenciasViewPagerFragment extends Fragment {
    PagerTabStrip pagerTabStrip;
    ViewPager pager;
    /**
     * Tab labels for the current mode. getCount and getPageTitle both read it, so it must be
     * filled before the adapter is attached.
     */
    private String[] content;
    /**
     * Start of each day tab, kept at the same index as its label in dias so getItem can map a
     * pager position to a date.
     */
    private List<Date> dDias = new ArrayList<Date>();
    /**
     * Fixed 86,400,000 ms. The day tabs do not step by it: a day with a clock change is 23 or 25
     * hours long, so they step by calendar days.
     */
    int unDiaenMilis = 1000 * 60 * 60 * 24;
    long inicio = Config.FECHA_EVENTO.getTime();
    long fin = Config.FECHA_EVENTO_FIN.getTime();
    List<String> dias = new ArrayList<>();
    List<String> tipos = new ArrayList<>();
    /**
     * SQL text from the "filtro" argument, appended as-is to the type query and passed to every
     * page. Empty means no extra condition.
     */
    private String filtroFragment = "";
    /**
     * Column grouped to build the type tabs. It switches to "ubicacion" when Config enables
     * filtering by location.
     */
    private String campoTipo = "tipo";
    private int modeListado;
    private String titulo;
    private ActionBar actionBar;
    private CheckBox chkEnCurso;
    ShareActionProvider actionProvider;
    boolean porDia = true;
    DbHelper db;
    boolean enCurso = false;

    /**
     * Chooses labels by priority: in-progress wins over the day/type toggle and gives exactly one
     * tab. notifyDataSetChanged then makes the pager read getCount again and rebuild its pages
     * with the new flags.
     */
    public void actualiza() {
        if (enCurso)
            content = new String [] { getString(R.string.conferencias_en_curso)};
        else if (porDia)
            content = dias.toArray(new String[dias.size()]);
        else
            content = tipos.toArray(new String[tipos.size()]);

        pager.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        db = new DbHelper(getActivity());
        db.open();

        if (Config.TIENE_FILTRO_CONFERENCIAS_POR_UBICACION)
            campoTipo = "ubicacion";
        titulo = getTag();

        // The end is exclusive, so an event from day 1 00:00 to day 3 00:00 gives two tabs. If fin
        // is not after inicio, there are no day tabs and the pager is empty. Each step is a
        // calendar day, so a clock change keeps every tab at the same local time.
        Calendar dia = Calendar.getInstance();
        dia.setTimeInMillis(inicio);
        for (long i = inicio; i < fin; dia.add(Calendar.DATE, 1), i = dia.getTimeInMillis()) {
            dias.add(new SimpleDateFormat("dd MMM").format(new Date(i)));
            dDias.add(new Date(i));
        }

        // porDia starts true, so day mode is the initial mode and the first labels are the days.
        content = dias.toArray(new String[dias.size()]);


        db = new DbHelper(getActivity());
        String[] listadoTipos = getResources().getStringArray(R.array.tipo_conferencias);


        // A non-empty resource array fixes the type tabs. Otherwise the database returns one row
        // per distinct value of campoTipo among non-deleted entries whose fkparent is set and
        // non-zero, narrowed further by filtroFragment.
        if (listadoTipos.length > 0)
            tipos = new ArrayList<String>(Arrays.asList(listadoTipos));
        else
            tipos = db.DameLista(String.class, " select " + campoTipo + " from evento  where eliminado=0 and (fkparent<>0 and  fkparent is not null) " +  filtroFragment + "  group by " +  campoTipo);


        // Kept so onDestroy can reset the title after this fragment goes away.
        actionBar = ((BaseActivity) getActivity()).getSupportActionBar();

        final FichasAdapter adapter = new FichasAdapter(this.getChildFragmentManager());
        pager.setAdapter(adapter);

        chkEnCurso.setVisibility(Config.TIENE_CONFERENCIAS_EN_CURSO ? View.VISIBLE : View.GONE);

        // Ticking the box switches to the single in-progress tab. Unticking returns to day or type
        // mode, whichever porDia holds.
        chkEnCurso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enCurso = chkEnCurso.isChecked();
                actualiza();
            }
        });

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        ((MainActivity) getActivity()).habilitaDrawer();
        actionBar.setTitle(getString(R.string.app_name) );

    }


    class FichasAdapter extends FragmentStatePagerAdapter {

        public FichasAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {


            // Only one argument matters per mode. Day mode sends the day and an empty name; type
            // mode sends the type and a Date of 0 ms. In in-progress mode the single page at
            // position 0 still gets day 0 or type 0, along with enCurso.
            String nombre = "";
            Date dia= new Date(0);
            if (porDia)
                dia = dDias.get(position);
            else
                nombre = tipos.get(position);

            return ListadoConferenciasFragment.newInstance(dia, nombre, porDia, filtroFragment, enCurso);

        }

        @Override
        public CharSequence getPageTitle(int position) {

            // The modulo keeps the index inside content; with three labels, position 4 reads label
            // 1.
            return content[position % content.length].toUpperCase();
        }

        @Override
        public int getCount() {
            return content.length;
        }


        @Override
        public int getItemPosition(Object object) {
            // Answering POSITION_NONE for every page makes notifyDataSetChanged drop all current
            // pages, so no page built under the old mode is kept.
            return POSITION_NONE;
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();

        // Runs before onActivityCreated, so the filter is set before the type query and the pages
        // are built. Without arguments it stays empty.
        if (args != null) {
            if (args.containsKey("filtro")) {
                filtroFragment = args.getString("filtro");
            }
        }

        View view = inflater.inflate(R.layout.fragment_conferencias_viewpager, null, false);

        pagerTabStrip = (PagerTabStrip) view.findViewById(R.id.pager_tab_stripConferencias);
        pager = (ViewPager) view.findViewById(R.id.pagerConferencias);
        chkEnCurso = (CheckBox) view.findViewById(R.id.pager_conferencias_en_curso);

        return view;

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes every item already in the menu, including the activity's, so only this
        // fragment's toggle remains.
        menu.clear();
        if (Config.TIENE_FILTRO_CONFERENCIAS) {
            inflater.inflate(R.menu.conferencias_view_pager, menu);
            // The menu is rebuilt whenever the pages change, so the title is set again from the mode.
            menu.findItem(R.id.conferencias_vp_tipo).setTitle(porDia ? R.string.por_dia : R.string.por_tipo);
        }
        // The previous navigation mode is read into modeListado before the bar switches to
        // standard navigation, with this fragment's tag as the title.
        modeListado = ((MainActivity) getActivity()).getSupportActionBar().getNavigationMode();
        ((MainActivity) getActivity()).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(titulo);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toggle acts only when this fragment, found by its tag, is the one shown in the
        // container. Otherwise the event passes on unhandled.
        if (!getActivity().getSupportFragmentManager().findFragmentById(R.id.container).getTag().equals(titulo))
            return super.onOptionsItemSelected(item);

        switch (item.getItemId()) {


            case R.id.conferencias_vp_tipo:

                // The mode is read from the item's title text. A title equal to por_dia switches
                // to type mode, and any other title switches to day mode; the title then changes
                // to match.
                if (item.getTitle().equals(getString(R.string.por_dia))) {
                    item.setTitle(getString(R.string.por_tipo));
                    porDia = false;
                    actualiza();
                } else {
                    item.setTitle(getString(R.string.por_dia));
                    porDia = true;
                    actualiza();
                }
                break;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("test", "test");
        super.onSaveInstanceState(outState);
    }





}
