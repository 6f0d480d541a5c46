/*
 * Shows one speaker's profile (a Contacto): name, company, position, address, web, social links
 * and photo, plus a nested list of their conferences when any exist. newInstance stores the
 * Contacto both in a field and in the arguments. onCreateView inflates the layout and caches each
 * view. onActivityCreated, which runs after it, recovers the Contacto, fills the views through
 * loadPonente, logs a Firebase select-content event and decides whether to show the conference
 * section. loadPonente needs the views from onCreateView and the ImageLoader created in
 * onActivityCreated, so it cannot run before both exist.
 */
package es.rentador.advancedfactories;

import android.os.Bundle;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import es.rentador.advancedfactories.imageloader.ImageLoader;
import es.rentador.advancedfactories.model.Contacto;
import es.rentador.advancedfactories.model.DbHelper;
import es.rentador.advancedfactories.model.EventosContacto;

public class PonenteFragment extends Fragment {

	/**
	 * Set directly by newInstance; it is null after the system recreates the fragment, and
	 * onActivityCreated then reads it back from the arguments.
	 */
	private Contacto ponente;
	private DbHelper dbHelper;
	private View fView;
	private TextView lblPonenteNombre;
	private TextView lblPonenteEmpresa;
	private TextView lblPonenteCargo;
	private TextView lblPonenteDireccion;
	private TextView lblPonenteWeb;
	private TextView lblPonenteDescripcion;
	private LinearLayout llConferencias;
	private TextView lblTwitterRotulo;
	private TextView lblTwitter;
	private TextView lblLinkedinRotulo;
	private TextView lblLinkedin;
	private ImageView imgFoto;

	/**
	 * Created in onActivityCreated before loadPonente runs, and used there to fetch the photo into
	 * imgFoto.
	 */
	ImageLoader imageLoader;

	/**
	 * The Contacto is also kept in the arguments, so a fragment the system recreates gets it back
	 * in onActivityCreated.
	 */
	public static PonenteFragment newInstance(Contacto p) {
		PonenteFragment f = new PonenteFragment();
		f.ponente = p;
		Bundle args = new Bundle();
		args.putSerializable("ponente", p);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Needed so that onCreateOptionsMenu is invoked, where the action bar title is set to the
		// speakers option.
		setHasOptionsMenu(true);

		((BaseActivity) getActivity()).getSupportActionBar()
				.setDisplayHomeAsUpEnabled(true);

		imageLoader = new ImageLoader(getActivity());

		dbHelper = new DbHelper(getActivity());

		// A fresh newInstance still has the field set, so only a recreated instance falls through
		// to the serialized copy under the "ponente" key.
		if (ponente == null) ponente = (Contacto) getArguments().getSerializable("ponente");
        loadPonente(ponente);
        // Logs a select-content analytics event with category "Ponente", the speaker's full name
        // and content type "acceso" each time the profile is built.
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(getActivity());
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Ponente");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, ponente.NombreCompleto);
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "acceso");
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);


		// Counts EventosContacto rows for this contact whose idtipo is not 4. Any match shows the
		// conference container and fills it with a child ListadoConferenciasFragment; otherwise
		// the whole section is hidden. For IdContacto 12 the filter is " where idtipo<>4 and
		// idcontacto=12".
		if (dbHelper.DameTabla(EventosContacto.class, " where idtipo<>"
				+ 4 + " and idcontacto="
				+ ponente.IdContacto, "").size() > 0) {
			llConferencias.setVisibility(View.VISIBLE);

			Fragment fragment = ListadoConferenciasFragment.newInstance(ponente.IdContacto);

			// The child fragment manager ties the nested list to this fragment's lifecycle, and
			// replace keeps a single list in the container if this runs again.
			getChildFragmentManager().beginTransaction()
					.replace(R.id.fichaPonenteConferenciasContainer, fragment)
					.commit();
		} else
			llConferencias.setVisibility(View.GONE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			final Bundle savedInstanceState) {
		// Each label is looked up once here and kept in a field, so loadPonente can set them
		// without further lookups.
		fView = inflater.inflate(R.layout.fragment_ponente, container, false);

		lblPonenteNombre = (TextView) fView
				.findViewById(R.id.lblFichaPonenteNombre);
		lblPonenteCargo = (TextView) fView
				.findViewById(R.id.lblFichaPonenteCargo);

        lblPonenteDireccion = (TextView) fView
                .findViewById(R.id.lblFichaPonenteDireccion);
        lblPonenteWeb = (TextView) fView.findViewById(R.id.lblFichaPonenteWeb);
        lblPonenteEmpresa = (TextView) fView
                .findViewById(R.id.lblFichaPonenteEmpresa);
        lblPonenteDescripcion = (TextView) fView
                .findViewById(R.id.lblFichaPonenteDescripcion);

		llConferencias = (LinearLayout) fView
				.findViewById(R.id.llFichaPonenteConferencias);

		lblTwitter = (TextView) fView
				.findViewById(R.id.lblFichaPonenteTwitter);

		lblTwitterRotulo = (TextView) fView
				.findViewById(R.id.lblFichaPonenteTwitterRotulo);
		lblLinkedinRotulo = (TextView) fView
				.findViewById(R.id.lblFichaPonenteLinkedinRotulo);
		lblLinkedin = (TextView) fView
				.findViewById(R.id.lblFichaPonenteLinkedin);

		imgFoto = (ImageView) fView.findViewById(R.id.imgFichaPonenteFoto);

		return fView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Puts a fixed "test" string in the saved state; the Contacto comes back from the
		// arguments, not from this bundle.
		outState.putString("test", "test");
	}

	/**
	 * Description text follows Config.idioma: "en" picks NotasEn and any other value picks Notas.
	 * The Twitter and LinkedIn fields of p are rewritten in place into full URLs, so the same
	 * Contacto object carries the changed values afterwards.
	 */
	public void loadPonente(Contacto p) {
		lblPonenteNombre.setText(p.NombreCompleto);
        lblPonenteEmpresa.setText(p.Empresa2);
        lblPonenteCargo.setText(p.Cargo);

        String notas=p.Notas;

        if (Config.idioma.equals("en"))
            notas=p.NotasEn;


        lblPonenteDescripcion.setText(notas);
        lblPonenteDireccion.setText(p.Direccion);
        lblPonenteWeb.setText(p.Web);
        // Linkify turns every kind of address it recognises in the text (web, email, phone) into a
        // clickable link.
        Linkify.addLinks(lblPonenteWeb, Linkify.ALL);

        // An empty handle hides both the caption and the value; the value is still set below but
        // stays invisible.
        if (p.Twitter.equals("")) {
            lblTwitterRotulo.setVisibility(View.GONE);
            lblTwitter.setVisibility(View.GONE);
        }

        if (!(p.Twitter.toLowerCase().startsWith("http") || p.Twitter.toLowerCase()
                .startsWith("twitter"))) {
            p.Twitter = "https://twitter.com/" + p.Twitter;
        }
        lblTwitter.setText(p.Twitter);
        Linkify.addLinks(lblTwitter, Linkify.ALL);

        if (p.LinkedIn.equals("")) {
            lblLinkedinRotulo.setVisibility(View.GONE);
            lblLinkedin.setVisibility(View.GONE);
        }

        // Same rule for LinkedIn: a value not starting with "http" or "linkedin" is appended to
        // the LinkedIn profile path.
        if (!(p.LinkedIn.toLowerCase().startsWith("http") || p.LinkedIn
                .toLowerCase().startsWith("linkedin"))) {
            p.LinkedIn = "https://es.linkedin.com/in/" + p.LinkedIn;
        }
        lblLinkedin.setText(p.LinkedIn);
        Linkify.addLinks(lblLinkedin, Linkify.ALL);



        // With a photo, the URL is built from IdContacto and Config.SIZE_IMAGENES and handed to
        // the ImageLoader. Without one, the placeholder icon from Config is shown.
        if (p.TieneFoto) {
            String url = "https://services.tickets.example/ivent/"
                    + "DameFotoContacto/YOUR_API_KEY/?idc="
                    + Integer.toString(p.IdContacto) + "&l="
                    + Config.SIZE_IMAGENES;

            imageLoader.DisplayImage(url, imgFoto);
        } else {
            imgFoto.setImageResource(Config.ID_ICONO_NO_IMAGE);
        }
    }

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clears menu items added by other fragments and puts the action bar in standard mode with
		// the speakers title visible.
		menu.clear();
		((MainActivity) getActivity()).getSupportActionBar().setNavigationMode(
				ActionBar.NAVIGATION_MODE_STANDARD);
		((MainActivity) getActivity()).getSupportActionBar()
				.setDisplayShowTitleEnabled(true);
		((MainActivity) getActivity()).getSupportActionBar().setTitle(
				getString(R.string.opcion_ponentes));
	}

}
