/*
 * Shows the notifications already launched as a list, newest first, each row with its text, launch
 * time and the exhibitor's name and logo, or the app name when there is no exhibitor. onCreateView
 * inflates the layout and creates the image loader and database helper. onActivityCreated, which
 * runs after it, queries the rows, binds them to the inner NotificacionAdapter and adds an
 * empty-state view. Tapping a row tied to an exhibitor opens that exhibitor's pager on top.
 * Options-menu setup resets the host activity's action bar to a plain titled bar.
 */
package es.rentador.advancedfactories;

import android.content.Context;
import android.os.Bundle;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import es.rentador.advancedfactories.imageloader.ImageLoader;
import es.rentador.advancedfactories.model.DbHelper;
import es.rentador.advancedfactories.model.NotificacionExtendida;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Needs a MainActivity host: onDestroy and onCreateOptionsMenu cast getActivity() to it.
 */
public class NotificacionesFragment extends Fragment  {

    private ListView lv;
    /**
     * Filled once in onActivityCreated. The adapter and the click listener both index this same
     * list by position.
     */
    private List<NotificacionExtendida> notificaciones;
    private ImageLoader imageLoader;
    private DbHelper db;
    private NotificacionAdapter notificacionAdapter;
    private String filtro="";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_notificaciones, null);
        lv=(ListView)v.findViewById(R.id.lvNotificaciones);
        // Both helpers are built here, so they already exist when onActivityCreated uses db and
        // when the adapter's getView uses imageLoader.
        imageLoader = new ImageLoader(getActivity());
        db=new DbHelper(getActivity());
        return v;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        // Keeps only notifications whose FechaLanzamiento is earlier than the current epoch
        // milliseconds, for example "FechaLanzamiento< 1700000000000". The left join keeps
        // notifications that have no matching exhibitor, with NombreExpositor and TieneLogo coming
        // back null.
        String consulta="select notificacion.*,expositor.nombrecomercial as NombreExpositor,expositor.TieneLogo  from notificacion left join expositor on notificacion.idexpositor=expositor.idexpositor  where FechaLanzamiento< "+new Date().getTime()+" order by FechaLanzamiento desc";

        notificaciones = db.DameTabla(consulta, NotificacionExtendida.class,"","");
        notificacionAdapter=new NotificacionAdapter(getActivity(),R.layout.row_notificacion,notificaciones);
        lv.setAdapter(notificacionAdapter);
        // A centered 24sp view with empty text. ListView shows it in place of the list when the
        // adapter has no rows.
        TextView empty=new TextView(getActivity());
        empty.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        empty.setGravity(Gravity.CENTER);
        empty.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
        empty.setTextColor(getResources().getColor(R.color.Principal));
        empty.setText("");
        empty.setVisibility(View.GONE);
        ((ViewGroup)lv.getParent()).addView(empty);
        // The view must first be added to the ListView's parent, because ListView only toggles its
        // visibility and does not add it to the layout.
        lv.setEmptyView(empty);


        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,int position, long l) {
                // An IdExpositor of 0 means no exhibitor, so tapping such a row does nothing.
                if(notificaciones.get(position).IdExpositor!=0)
                {
                    ExpositorViewPagerFragment expositorFragment = ExpositorViewPagerFragment.newInstance(getActivity(),notificaciones.get(position).IdExpositor);
                    // Uses add rather than replace, so this fragment stays underneath, and back
                    // pops the "expositor" entry to return here.
                    getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container, expositorFragment,"expositor").addToBackStack("expositor").commit();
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
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items left by earlier fragments, then switches the shared action bar to standard
        // navigation with the messages title.
        menu.clear();
        ((MainActivity)getActivity()).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        ((MainActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);
        ((MainActivity)getActivity()).getSupportActionBar().setTitle(getString(R.string.opcion_mensajes));


        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps the same list reference it was given, so items.get(position) in getView reads exactly
     * what the superclass counts.
     */
    class NotificacionAdapter extends ArrayAdapter<NotificacionExtendida> {

        private List<NotificacionExtendida> items;
        private Context context;

        public NotificacionAdapter(Context context, int textViewResourceId,List<NotificacionExtendida> notificaciones) {
            super(context, textViewResourceId, notificaciones);
            this.items = notificaciones;
            this.context = context;
        }

        /**
         * Caches each child view lookup on first use. It is stored as the row's tag so recycled
         * rows skip findViewById.
         */
        class HolderRow {
            TextView lblTexto=null;
            TextView lblFecha=null;
            TextView lblExpositor=null;
            ImageView imgExpo=null;
            View base;
            HolderRow(View base) {
                this.base=base;
            }
            TextView getLblTexto() {
                if (lblTexto==null) {
                    lblTexto=(TextView) base.findViewById(R.id.lblrowNotiTexto);
                }
                return(lblTexto);
            }
            TextView getLblFecha() {
                if (lblFecha==null) {
                    lblFecha=(TextView) base.findViewById(R.id.lblrowNotiFecha);
                }
                return(lblFecha);
            }

            TextView getLblExpositor() {
                if (lblExpositor==null) {
                    lblExpositor=(TextView) base.findViewById(R.id.lblrowNotiNombreExpo);
                }
                return(lblExpositor);
            }
            ImageView getImgExpo() {
                if (imgExpo==null) {
                    imgExpo=(ImageView) base.findViewById(R.id.rowNotiImgExpo);
                }
                return(imgExpo);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderRow holder=null;
            NotificacionExtendida item = items.get(position);
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.row_notificacion, parent, false);
                holder= new HolderRow(convertView) ;
                convertView.setTag(holder);

            }
            else {
                holder=(HolderRow)convertView.getTag();
            }

            holder.getLblTexto().setText(item.Texto.toString());
            holder.getLblFecha().setText(new SimpleDateFormat("dd-MMM HH:mm").format(item.FechaLanzamiento));
            // Resets the icon before any logo load. A recycled row whose item has no logo then
            // does not keep the image of an earlier item.
            holder.getImgExpo().setImageResource(R.mipmap.ic_launcher_custom);
            // An exhibitor name is shown only when the id is non-zero and the join found a name.
            // Otherwise the row is attributed to the app.
            if(item.IdExpositor!=0&&item.NombreExpositor!=null)
            {
                if(item.TieneLogo) {

                    // The logo address ends with the exhibitor id, for example ".../42" for
                    // IdExpositor 42.
                    String logoUrl = "https://services.example/ivent/DameLogoExpositor/API_KEY/" + Integer.toString(item.IdExpositor);
                    imageLoader.DisplayImage(logoUrl, holder.getImgExpo());
                }

				holder.getLblExpositor().setText(item.NombreExpositor);
            }

            else
            {
                holder.getLblExpositor().setText(getString(R.string.app_name));
            }
            return convertView;

        }
    }
}
