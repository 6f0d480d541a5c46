/*
 * Shows the logged-in user's networking conversations as a list with one row per contact, newest
 * activity first. Each time the fragment resumes or its options menu is built, actualizaDatos runs
 * a single SQL query through DbHelper and binds the resulting ParticipanteConversacion rows to
 * ParticipantesConversacionAdapter. The adapter fills each row through a lazily cached view holder
 * and loads photo and logo images with ImageLoader. Tapping a row pushes a ConversacionFragment
 * for that participant on top of this one. Users who are not logged in are sent to LoginActivity
 * instead.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import es.rentador.advancedfactories.Config;
import es.rentador.advancedfactories.MainActivity;
import es.rentador.advancedfactories.R;
import es.rentador.advancedfactories.RentadorUtil;
import es.rentador.advancedfactories.imageloader.ImageLoader;
import es.rentador.advancedfactories.model.DbHelper;
import es.rentador.advancedfactories.model.networking.ParticipanteConversacion;

import java.text.SimpleDateFormat;
import java.util.List;

public class ConversacionesParticipantesFragment extends Fragment {
    /**
     * Rows from the last query. The click handler indexes this list by position, which matches the
     * adapter because both share this list.
     */
    private List<ParticipanteConversacion> participantes;
    ParticipantesConversacionAdapter adapter;

    /**
     * Search text. When it is non-empty, the adapter wraps matches in the name and company with
     * bold blue HTML.
     */
    private String filtro = "";
    /**
     * An empty value means the fragment runs standalone. It then owns the options menu and
     * re-enables the drawer on destroy.
     */
    private String filtroEvento = "";
    private String filtroTipo = "";
    private ListView lv;

    private DbHelper db;
    private ImageLoader imageLoader;

    /**
     * Formats the last message date shown in each row as day, short month name, year and 24-hour
     * time, in the default locale.
     */
    SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");

    String idioma;

    public static ConversacionesParticipantesFragment newInstance(int sectionNumber) {
        return new ConversacionesParticipantesFragment();
    }

    /**
     * Rebuilds the list from the local database. Inner joins keep only participants that have at
     * least one conversation. The first subquery counts the conversations per contact. The second
     * takes the row with the highest idconversacion per contact to get its date, state and sender
     * flag. It drops contacts listed in conversacioneliminada. For example, a contact with
     * conversations 3, 9 and 12 gets NumeroMensajes 3 and the values of conversation 12.
     */
    public void actualizaDatos() {
        participantes = db.DameTabla(" select ParticipanteConversacion.*, NumeroMensajes,UltimaFecha,UltimoEstado,UltimoEnviasTu  from participante " +
                " ParticipanteConversacion inner join " +
                " (Select count(0) as NumeroMensajes,idcontacto from conversacion group by idcontacto) " +
                " totalmensajes " +
                " on participanteConversacion.idparticipante=totalmensajes.idcontacto " +
                " inner join " +
                " (select Creada as UltimaFecha,estado as UltimoEstado,EnviasTu as UltimoEnviasTu ,idcontacto " +
                " from conversacion where idconversacion in (select max(idconversacion) from conversacion group by idcontacto ) " +
                " and idcontacto not in (select idcontacto from conversacioneliminada)) ultimaconversacion " +
                " on ultimaconversacion.idcontacto=  ParticipanteConversacion.idparticipante "
                , ParticipanteConversacion.class
                , " "
                , " order by UltimaFecha desc "
        );
        // A new adapter is created on each refresh rather than notifying the old one, so the list
        // always reflects the newly queried list object.
        adapter = new ParticipantesConversacionAdapter(getActivity(), R.layout.row_participante_conversacion, participantes);
        lv.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root layout params from the XML are not applied against
        // the container.
        View vista = inflater.inflate(R.layout.fragment_listado_conversaciones, null);
        lv = (ListView) vista.findViewById(R.id.lvParticipantes);
        imageLoader = new ImageLoader(getActivity());
        // The database helper and image loader are created here, so actualizaDatos and getView
        // depend on onCreateView having run first.
        db = new DbHelper(getActivity());
        return vista;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Login is checked against a different id depending on the appointment-check setting. With
        // it off, a zero networking profile id means logged out. With it on, a zero contact login
        // id does. The early return leaves the list without its empty view or click handler.
        if ((Config.ID_PERFIL_NETWORKING == 0 && !Config.TIENE_NETWORKING_CHECK_CITAS) || (Config.TIENE_NETWORKING_CHECK_CITAS && Config.ID_CONTACTO_LOGIN == 0)) {
            Toast.makeText(getActivity(), getString(R.string.need_login), Toast.LENGTH_LONG).show();
            // Removes this fragment so the user does not come back to an unauthenticated list
            // after the login screen.
            getActivity().getSupportFragmentManager().beginTransaction().remove(ConversacionesParticipantesFragment.this).commit();
            Intent i = new Intent(getActivity(), LoginActivity.class);
            startActivity(i);
            return;
        }
        // Only a standalone instance contributes an options menu, which also triggers
        // onCreateOptionsMenu and another data refresh.
        if (filtroEvento.equals("")) {
            setHasOptionsMenu(true);
        }

        // Shown by the list when there are no conversations
        TextView lblNoHayDatos = new TextView(getActivity());
        // The label must be added to the list's parent before setEmptyView can show it in the
        // list's place.
        lblNoHayDatos.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        lblNoHayDatos.setGravity(Gravity.CENTER);
        lblNoHayDatos.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        lblNoHayDatos.setTextColor(getResources().getColor(R.color.Principal));
        lblNoHayDatos.setText(getString(R.string.noHayDatos));
        lblNoHayDatos.setVisibility(View.GONE);
        ((ViewGroup) lv.getParent()).addView(lblNoHayDatos);
        // The ListView toggles the label itself: visible while the adapter is empty, hidden
        // otherwise.
        lv.setEmptyView(lblNoHayDatos);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((MainActivity) getActivity()).deshabilitaDrawer();
                // The drawer is disabled while the conversation is open.
                ConversacionFragment conversacionFragment = ConversacionFragment.newInstance(participantes.get(position).IdParticipante);
                FragmentManager fm = getActivity().getSupportFragmentManager();
                // Uses add rather than replace, so this fragment stays underneath. The back-stack
                // entry lets Back return to the list.
                fm.beginTransaction().add(R.id.container, conversacionFragment, "conversacion").addToBackStack("conversacion").commit();
            }
        });
    }

    @Override
    public void onResume() {
        // Refreshing on every resume means returning from a conversation shows updated counts and
        // last dates.
        actualizaDatos();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Re-enables the drawer only under the same condition that made this fragment own the
        // menu.
        if (filtroEvento.equals("")) {
            ((MainActivity) getActivity()).habilitaDrawer();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items left by other fragments so only this screen's title and actions appear.
        menu.clear();

        // Reloads the list whenever the menu is rebuilt, in addition to the refresh in onResume.
        actualizaDatos();

        ((MainActivity) getActivity()).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.opcion_conversaciones));

        super.onCreateOptionsMenu(menu, inflater);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds each ParticipanteConversacion to a row_participante_conversacion view, reusing
     * recycled rows through HolderRow tags.
     */
    class ParticipantesConversacionAdapter extends ArrayAdapter<ParticipanteConversacion> {
        private List<ParticipanteConversacion> items;

        public ParticipantesConversacionAdapter(Context context, int textViewResourceId,
                                       List<ParticipanteConversacion> objects) {
            super(context, textViewResourceId, objects);
            // Keeps the same list reference passed in, so positions here match the fragment's
            // participantes list.
            this.items = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            ParticipanteConversacion item = items.get(position);

            HolderRow holder;
            // A null convertView means no row can be recycled. A new one is inflated and its
            // holder stored as the tag for later reuse.
            if (row == null) {
                LayoutInflater inflater = getActivity().getLayoutInflater();
                row = inflater.inflate(R.layout.row_participante_conversacion, parent, false);
                holder = new HolderRow(row);
                row.setTag(holder);
            } else {
                holder = (HolderRow) row.getTag();
            }

            String snombre = item.Nombre;
            String sempre = item.Empresa;
            String scargo = item.Cargo;
            String sintereses = item.Intereses;

            // Two lines: the message count, then the date of the newest conversation formatted
            // with df.
            String infoMensajes = getString(R.string.mensajes) + " " + item.NumeroMensajes + "\n" +
                    getString(R.string.fecha_ultimo_mensaje) + " " + df.format(item.UltimaFecha);

            holder.getLblInfoMensajes().setText(infoMensajes);

            // The status text is shown only when the newest message came from the user. It is
            // cleared otherwise, so recycled rows do not keep stale text.
            if (item.UltimoEnviasTu) {
                holder.getLblEstado().setText(R.string.esperando_respuesta);
            } else {
                holder.getLblEstado().setText("");
            }

            // Plain text when there is no filter. Otherwise RentadorUtil.insertaTag marks the
            // matches and Html.fromHtml renders them.
            if (filtro.equals("")) {
                holder.getLblNombre().setText(snombre);
                holder.getLblEmpresa().setText(sempre);
            } else {
                holder.getLblNombre().setText(Html.fromHtml(RentadorUtil.insertaTag(snombre, filtro, "<b><font color='blue'>", "</font></b>")));
                holder.getLblEmpresa().setText(Html.fromHtml(RentadorUtil.insertaTag(sempre, filtro, "<b><font color='blue'>", "</font></b>")));
            }

            // Images are fetched only when the flag is set. Otherwise the view is hidden so a
            // recycled row does not keep another participant's picture.
            if (item.TieneFoto) {
                holder.getImgFoto().setVisibility(View.VISIBLE);
                // The image is requested by the participant's profile id and the configured image
                // size.
                String url = "https://api.example/APIC/DameFotoUsuario?clave=YOUR_DOWNLOAD_KEY&id=" + Integer.toString(item.IdPerfil) + "&lado=" + Config.SIZE_IMAGENES;
                imageLoader.DisplayImage(url, holder.getImgFoto());
            } else {
                holder.getImgFoto().setVisibility(View.GONE);
            }

            if (item.TieneLogo) {
                holder.getImgLogo().setVisibility(View.VISIBLE);

                String url = "https://api.example/APIC/DameLogoUsuario?clave=YOUR_DOWNLOAD_KEY&id=" + Integer.toString(item.IdPerfil) + "&lado=" + Config.SIZE_IMAGENES;
                imageLoader.DisplayImage(url, holder.getImgLogo());
            } else {
                holder.getImgLogo().setVisibility(View.GONE);
            }

            return row;
        }

        /**
         * Looks up each child view on first access and then returns the cached reference, saving
         * repeated findViewById calls on recycled rows.
         */
        class HolderRow {
            View base;

            HolderRow(View base) {
                this.base = base;
            }

            TextView lblNombre = null;
            TextView lblEmpresa = null;
            TextView lblInfoMensajes = null;
            TextView lblEstado = null;
            TextView lblTipo = null;
            ImageView imgLogo = null;
            ImageView imgFoto = null;

            TextView getLblNombre() {
                if (lblNombre == null) {
                    lblNombre = (TextView) base.findViewById(R.id.lblParticipanteConversacionNombre);
                }
                return (lblNombre);
            }

            TextView getLblEmpresa() {
                if (lblEmpresa == null) {
                    lblEmpresa = (TextView) base.findViewById(R.id.lblParticipanteConversacionEmpresa);
                }
                return (lblEmpresa);
            }

            TextView getLblInfoMensajes() {
                if (lblInfoMensajes == null) {
                    lblInfoMensajes = (TextView) base.findViewById(R.id.lblParticipanteConversacionInfoMensajes);
                }
                return (lblInfoMensajes);
            }

            TextView getLblEstado() {
                if (lblEstado == null) {
                    lblEstado = (TextView) base.findViewById(R.id.lblParticipanteConversacionEstado);
                }
                return (lblEstado);
            }

            ImageView getImgFoto() {
                if (imgFoto == null) {
                    imgFoto = (ImageView) base.findViewById(R.id.imgParticipanteConersacionFoto);
                }
                return imgFoto;
            }

            ImageView getImgLogo() {
                if (imgLogo == null) {
                    imgLogo = (ImageView) base.findViewById(R.id.imgParticipanteConversacionLogo);
                }
                return imgLogo;
            }
        }
    }


}
