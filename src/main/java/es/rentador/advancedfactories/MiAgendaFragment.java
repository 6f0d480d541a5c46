/*
 * Shows the user's agenda: saved exhibitor visits and events merged with booked appointments, read
 * in one query ordered by date and time. onActivityCreated loads agendas once, then installs
 * AgendaAdapter and a click handler that indexes the same list by position. Rows with an exhibitor
 * open the exhibitor page, and rows with an event open the conference page. AgendaAdapter picks
 * each row's title, place and icons from whichever of those ids is set.
 */
package es.rentador.advancedfactories;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import es.rentador.advancedfactories.imageloader.ImageLoader;
import es.rentador.advancedfactories.model.DbHelper;
import es.rentador.advancedfactories.model.Evento;
import es.rentador.advancedfactories.model.MiAgendaExtendida;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class MiAgendaFragment extends Fragment {

    private ListView lv;
    private List<MiAgendaExtendida> agendas;
    private DbHelper db;
    private ImageLoader imageLoader;
    private String filtro="";


    String idioma;
    public MiAgendaFragment() {

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView=inflater.inflate(R.layout.fragment_mi_agenda, null);
        lv=(ListView) rootView.findViewById(R.id.lvMiAgenda);

        imageLoader=new ImageLoader(getActivity());
        db=new DbHelper(getActivity());


        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        // Agenda entries plus appointments, merged and sorted by date
        agendas =db.DameTabla("Select miagenda._id as _id,IdMiAgenda,miagenda.IdExpositor as IdExpositor,miagenda.IdEvent as IdEvent,FechaHora ,expositor.Nombrecomercial as NombreExpositor,expositor.stand as UbicacionExpositor,  evento.nombre as NombreEvento, evento.ubicacion as UbicacionEvento, evento.Tipo as TipoEvento  " +
                        " from miagenda  " +
                        " left join expositor on miagenda.idexpositor=expositor.idexpositor  " +
                        " left join evento on miagenda.idevent=evento.idevent  " +
                        " union  " +
                        " select 0 as _id,0 as idMiagenda, IdCuentaDestino as IdExpositor,0 as IdEvent, cita.Inicio as FechaHora,  expositor.Nombrecomercial as NombreExpositor,expositor.stand as UbicacionExpositor,  '' as NombreEvento, '' as UbicacionEvento, '' as TipoEvento  " +
                        " from cita  " +
                        " inner join expositor on cita.IdCuentaDestino=expositor.idExpositor  " +
                        " order by fechahora "
                , MiAgendaExtendida.class);
        // In the query above, appointment rows come from cita with _id, IdMiAgenda and IdEvent set
        // to 0 and the destination account as IdExpositor. Its inner join keeps only appointments
        // whose account is a known exhibitor, while saved entries stay even without a matching
        // exhibitor or event. union also drops rows that are exact duplicates.
        AgendaAdapter adapter=new AgendaAdapter(getActivity(),R.layout.row_mi_agenda, agendas);
        lv.setAdapter(adapter);
        // The empty-state layout is added to the ListView's parent and shown by the ListView only
        // while the list has no rows.
        View emptyView=getActivity().getLayoutInflater().inflate(R.layout.view_no_datos_mi_agenda, null);
        emptyView.setVisibility(View.GONE);
        // Setting a click listener, even null, makes the view clickable, so taps on the empty
        // state are consumed instead of reaching views beneath it.
        emptyView.setOnClickListener(null);
        ((ViewGroup) lv.getParent()).addView(emptyView);
        lv.setEmptyView(emptyView);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MiAgendaExtendida m=agendas.get(position);
                Fragment fragment=null;
                // Exhibitor rows, which include every appointment, open the exhibitor pager; this
                // check comes first, so a row with both ids goes to the exhibitor. Rows with
                // neither id do nothing.
                if (m.IdExpositor>0) {
                    fragment= ExpositorViewPagerFragment.newInstance(getActivity(), m.IdExpositor);
                    getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, "expositor").addToBackStack("expositor").commit();

                }
                else if (m.IdEvent>0) {
                    // The event is read again by id to get a full Evento; if it is no longer in
                    // the table, nothing opens.
                    List<Evento> eventos = db.DameTabla(Evento.class, " where idevent=" + m.IdEvent, "");
                    if (eventos.size() > 0) {
                        fragment= ConferenciaFragment.newInstance(eventos.get(0));
                        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, "conferencia").addToBackStack("conferencia").commit();
                    }
                }
            }
        });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((MainActivity)getActivity()).habilitaDrawer();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // No menu is inflated, so the action bar shows only the title; the superclass method is
        // not called.
        menu.clear();
        ((MainActivity)getActivity()).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        ((MainActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);
        ((MainActivity)getActivity()).getSupportActionBar().setTitle(getString(R.string.opcion_mi_agenda));
    }

    class AgendaAdapter extends ArrayAdapter<MiAgendaExtendida>{

        private List<MiAgendaExtendida> items;
        public AgendaAdapter(Context context, int resource, List<MiAgendaExtendida> items) {
            super(context, resource, items);
            this.items=items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = null;
            HolderRow holderRow = null;
            MiAgendaExtendida item=items.get(position);
            if (convertView==null){
                row=getActivity().getLayoutInflater().inflate(R.layout.row_mi_agenda, parent, false);
                holderRow=new HolderRow(row);
                row.setTag(holderRow);
            }
            else {
                row=convertView;
                holderRow=(HolderRow)row.getTag();
            }

            String titulo="";
            String ubicacion="";
            // Exhibitor rows load the exhibitor's logo by IdExpositor and show the exhibitor icon.
            if (item.IdExpositor>0) {
                titulo=item.NombreExpositor;
                ubicacion=item.UbicacionExpositor;
                String url="https://media.event-services.example/ivent/DameLogoExpositor/YOUR_API_KEY/"+Integer.toString(item.IdExpositor);
                imageLoader.DisplayImage(url, holderRow.getImgLogo());
                holderRow.getImgIcono().setImageResource(R.drawable.ic_expositor);
            }
            else if (item.IdEvent>0) {
                titulo=item.NombreEvento;
                ubicacion=item.UbicacionEvento;
                // Events have no logo, so the placeholder also replaces any image left by a
                // recycled row.
                holderRow.getImgLogo().setImageResource(Config.ID_ICONO_NO_IMAGE);
                // Only the "taller" type, compared case-insensitively, gets the workshop icon;
                // anything else, or no type when the event is gone, is treated as a conference.
                if ("taller".equalsIgnoreCase(item.TipoEvento))
                    holderRow.getImgIcono().setImageResource(R.drawable.ic_talleres);
                else
                    holderRow.getImgIcono().setImageResource(R.drawable.ic_conferencias);
            }

            holderRow.getLblTitulo().setText(titulo);
            holderRow.getLblUbicacion().setText(ubicacion);
            // Two-digit day, short month name in the device's default locale and 24-hour time,
            // e.g. "05 Mar 14:30" in English.
            DateFormat df= new SimpleDateFormat("dd MMM HH:mm");
            String fechaHora=df.format(item.FechaHora);
            holderRow.getLblHorario().setText(fechaHora);

            return row;
        }

        /**
         * Finds each child view once, on first access, and caches it for later binds of the same
         * row.
         */
        class HolderRow{
            TextView lblTitulo=null;
            TextView lblHorario=null;
            TextView lblUbicacion=null;
            ImageView imgLogo=null;
            ImageView imgIcono=null;

            View base;
            public HolderRow(View base) {
                this.base=base;
            }

            TextView getLblTitulo() {
                if (lblTitulo==null) lblTitulo=(TextView)base.findViewById(R.id.lblMiAgendaTitulo);
                return lblTitulo;
            }
            TextView getLblHorario(){
                if (lblHorario==null) lblHorario=(TextView) base.findViewById(R.id.lblMiAgendaHorario);
                return lblHorario;
            }
            TextView getLblUbicacion(){
                if (lblUbicacion==null) lblUbicacion=(TextView) base.findViewById(R.id.lblMiAgendaUbicacion);
                return lblUbicacion;
            }
            ImageView getImgLogo() {
                if (imgLogo==null) imgLogo=(ImageView)base.findViewById(R.id.imgMiAgendaLogo);
                return imgLogo;
            }
            ImageView getImgIcono() {
                if (imgIcono==null) imgIcono=(ImageView)base.findViewById(R.id.imgMiAgendaIcono);
                return imgIcono;
            }

        }

    }


}
