/*
 * Lists the contacts of one Expositor in a ListFragment, one row per entry of its Contactos list.
 * newInstance stores the Expositor both in a field and in the arguments bundle. onActivityCreated
 * uses the field, or the bundle copy when the field is null, and attaches ContactoAdapter plus a
 * centred message for an empty list. Each row shows name and role plus up to four icons: email,
 * LinkedIn, Twitter and Facebook. An icon is visible only for a non-blank value and opens that
 * address in another app when tapped.
 */
package es.rentador.advancedfactories;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import es.rentador.advancedfactories.imageloader.ImageLoader;
import es.rentador.advancedfactories.model.ContactoExpositor;
import es.rentador.advancedfactories.model.Expositor;

import java.util.List;

public class ContactosExpositorFragment extends ListFragment {

    private Expositor expositor;
    ImageLoader imageLoader;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @param expositor Expositor cuyos contactos se muestran
     */
    public static ContactosExpositorFragment newInstance(Expositor expositor) {
        ContactosExpositorFragment fragment = new ContactosExpositorFragment();
        // The field serves the first use. The Serializable copy in the arguments is what remains
        // when the system rebuilds the fragment through the no-argument constructor, leaving the
        // field null.
        fragment.expositor = expositor;
        Bundle args = new Bundle();
        args.putSerializable("expositor", expositor);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        imageLoader = new ImageLoader(getActivity());
        if (expositor == null) expositor = (Expositor) getArguments().getSerializable("expositor");

        // The Expositor must arrive by one of the two paths. Its Contactos list becomes the
        // adapter's backing list.
        ContactoAdapter contactoAdapter = new ContactoAdapter(getActivity(), R.layout.row_contacto_expositor, expositor.Contactos);

        // Added to the list's parent because setEmptyView only toggles a view that is already in
        // the layout. It starts GONE, and the ListView shows it whenever the adapter has no rows.
        TextView txtEmpty = new TextView(getActivity());
        txtEmpty.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        txtEmpty.setGravity(Gravity.CENTER);
        txtEmpty.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);

        txtEmpty.setTextColor(getResources().getColor(R.color.Principal));
        txtEmpty.setText(getString(R.string.noHayDatos));
        txtEmpty.setVisibility(View.GONE);
        ((ViewGroup) getListView().getParent()).addView(txtEmpty);
        getListView().setEmptyView(txtEmpty);

        setListAdapter(contactoAdapter);
    }



    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("test", "test");
    }

    class ContactoAdapter extends ArrayAdapter<ContactoExpositor> {

        private List<ContactoExpositor> items;
        private Context context;

        public ContactoAdapter(Context context, int resourceId,
                               List<ContactoExpositor> items) {

            super(context, resourceId, items);
            this.items = items;
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            HolderRow holder = null;

            final ContactoExpositor contacto = items.get(position);
            // Rows are recycled. A new view gets a HolderRow in its tag; a recycled view reuses
            // its holder, so its child lookups are not repeated.
            if (convertView == null) {

                convertView = getActivity().getLayoutInflater().inflate(R.layout.row_contacto_expositor, parent, false);

                holder = new HolderRow(convertView);

                convertView.setTag(holder);

            } else {
                holder = (HolderRow) convertView.getTag();
            }

            // Nombre, Cargo and the four link fields below must be non-null, since toString or
            // trim is called on each.
            holder.getLblNombre().setText(contacto.Nombre.toString());
            holder.getLblCargo().setText(contacto.Cargo.toString());

            // A value made only of whitespace counts as empty and hides the icon. The else branch
            // matters with recycling, since a reused row could still show a previous contact's
            // icon. When visible, the listener is replaced so a tap uses this row's contact.
            if (!contacto.Email.trim().equals(""))
            {
                holder.getImgEmail().setVisibility(View.VISIBLE);
                holder.getImgEmail().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The value is prefixed with mailto: as given. If no app takes the
                            // intent, startActivity throws, the catch drops it, and the tap does
                            // nothing.
                            Intent emailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + contacto.Email));
                            startActivity(emailIntent);
                        } catch (Exception e) {
                        }
                    }
                });
            }
            else
                holder.getImgEmail().setVisibility(View.GONE);

            if (!contacto.LinkedIn.trim().equals(""))
            {
                holder.getImgLinkedin().setVisibility(View.VISIBLE);
                holder.getImgLinkedin().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The test runs on the lowercase form, so a value starting with HTTP
                            // in any case is used unchanged. Anything else is taken as a profile
                            // name and appended to the LinkedIn profile base; for example, "abc"
                            // becomes that base followed by "abc".
                            String url = contacto.LinkedIn.toLowerCase().startsWith("http") ? contacto.LinkedIn : "https://www.linkedin.com/in/" + contacto.LinkedIn;
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        } catch (Exception e) {
                        }
                    }
                });
            }
            else
                holder.getImgLinkedin().setVisibility(View.GONE);

            if (!contacto.Twitter.trim().equals(""))
            {
                holder.getImgTwitter().setVisibility(View.VISIBLE);
                holder.getImgTwitter().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Same rule as LinkedIn: a value starting with http in any case is
                            // kept, and any other value is taken as a handle and appended to the
                            // Twitter base address.
                            String url = contacto.Twitter.toLowerCase().startsWith("http") ? contacto.Twitter : "https://twitter.com/" + contacto.Twitter;
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        } catch (Exception e) {
                        }
                    }
                });
            }
            else
                holder.getImgTwitter().setVisibility(View.GONE);

            if (!contacto.Facebook.trim().equals(""))
            {
                holder.getImgFacebook().setVisibility(View.VISIBLE);
                holder.getImgFacebook().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Same rule again, with the Facebook base address for values that do
                            // not start with http.
                            String url = contacto.Facebook.toLowerCase().startsWith("http") ? contacto.Facebook : "https://facebook.com/" + contacto.Facebook;
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        } catch (Exception e) {
                        }
                    }
                });
            }
            else
                holder.getImgFacebook().setVisibility(View.GONE);


            return convertView;
        }


        /**
         * Caches a row's child views. Each getter looks its view up in base on the first call and
         * returns the stored view after that, so each lookup runs at most once per row view.
         */
        class HolderRow {

            View base;

            TextView lblNombre = null;
            TextView lblCargo =  null;
            ImageView imgEmail = null;
            ImageView imgLinkedin = null;
            ImageView imgFacebook = null;
            ImageView imgTwitter =  null;

            HolderRow(View base) {
                this.base = base;
            }

            TextView getLblNombre() {
                if (lblNombre == null)
                    lblNombre = (TextView) base.findViewById(R.id.lblContactoExpositorNombre);
                return lblNombre;
            }

            TextView getLblCargo() {
                if (lblCargo == null)
                    lblCargo = (TextView) base.findViewById(R.id.lblContactoExpositorCargo);
                return lblCargo;
            }

            ImageView getImgEmail() {
                if (imgEmail == null)
                    imgEmail = (ImageView) base.findViewById(R.id.ivContactoExpositorEmail);
                return imgEmail;
            }

            ImageView getImgLinkedin() {
                if (imgLinkedin == null)
                    imgLinkedin = (ImageView) base.findViewById(R.id.ivContactoExpositorLinkedin);
                return imgLinkedin;
            }

            ImageView getImgFacebook() {
                if (imgFacebook == null)
                    imgFacebook = (ImageView) base.findViewById(R.id.ivContactoExpositorFacebook);
                return imgFacebook;
            }

            ImageView getImgTwitter() {
                if (imgTwitter == null)
                    imgTwitter = (ImageView) base.findViewById(R.id.ivContactoExpositorTwitter);
                return imgTwitter;
            }
        }

    }

}
