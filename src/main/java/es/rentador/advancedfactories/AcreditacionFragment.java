/*
 * Shows the user's accreditation: contact name, code and QR image, all read from shared
 * preferences under the app package. When no code is stored and networking is on with no
 * networking profile set, it shows a notice, pops this screen and starts login. With networking
 * off and internet available, it opens a dialog to link an accreditation; the dialog's change
 * listener re-reads the preferences and repaints the views, and its cancel listener pops this
 * screen off the navigation stack. Views are bound in onCreateView and filled in
 * onActivityCreated, which runs after it.
 */
package es.rentador.advancedfactories;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import es.rentador.advancedfactories.imageloader.ImageLoader;
import es.rentador.advancedfactories.networking.LoginActivity;

public class AcreditacionFragment extends Fragment{
	TextView nombre;
	TextView codigo;
	ImageView acreditacion;
	/**
	 * Created anew wherever a QR image is drawn, so it stays null when no QR URL is stored.
	 */
	ImageLoader imageLoader;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_acreditacion, null);
		
		acreditacion = (ImageView) rootView.findViewById(R.id.imgAcreditacionQR);		
		acreditacion.setOnClickListener(null);
		
		nombre = (TextView) rootView.findViewById(R.id.lblAcreditacionNombre);
		codigo = (TextView) rootView.findViewById(R.id.lblAcreditacionLocalizador);
		
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);		
		setHasOptionsMenu(true);
		final SharedPreferences  sharedPreferences = getActivity().getSharedPreferences(Config.PACKAGE, Context.MODE_PRIVATE);
		final String rentadorCode = sharedPreferences.getString("RentadorCode", "");
		final String nombreContacto = sharedPreferences.getString("NombreContacto", "");
		
		// A code of only spaces counts as missing here, but the display check below does not trim,
		// so such a code is still shown.
		if (rentadorCode.trim().equals("")) {				
			if (Config.TIENE_NETWORKING) {
				// With networking on and a profile already set, an empty code leads to no dialog
				// and no redirect; the screen just shows whatever else is stored.
				if (Config.ID_PERFIL_NETWORKING==0) {
					Toast.makeText(getActivity(), getString(R.string.need_login), Toast.LENGTH_LONG).show();					
			    	NavHostFragment.findNavController(this).popBackStack();
			    	startActivity(new Intent(getActivity(), LoginActivity.class));
			    	return;
				}
			} else {
				if (RentadorUtil.hayInternet(getActivity())) {
					AsociaAcreditacionDialog dialog = new AsociaAcreditacionDialog(getActivity(), rentadorCode);
					
					dialog.setTitle(getString(R.string.asociar_acreditacion));
					
					dialog.setOnRentadorCodeChangedListener(new AsociaAcreditacionDialog.OnRentadorCodeChanged() {
						@Override
						public void onChanged() {
							// Values are re-read from preferences rather than reused from the
							// outer variables, which hold what was stored before the dialog
							// opened.
							final String rentadorCode = sharedPreferences.getString("RentadorCode", "");
							final String nombreContacto = sharedPreferences.getString("NombreContacto", "");
							nombre.setText(nombreContacto);
							codigo.setText(rentadorCode);
							imageLoader = new ImageLoader(getActivity());
							imageLoader.DisplayImage(sharedPreferences.getString("QR", ""), acreditacion);
						}
					});
					dialog.setOnClickCancelListener(new AsociaAcreditacionDialog.OnClickCancel() {
						@Override
						public void onCancel() {
							cierraFragment();
						}
					});
					dialog.show();
				} else {
					Toast.makeText(getActivity(), getString(R.string.internet_requerido), Toast.LENGTH_LONG).show();
				}
			}
		}
		
		if (!rentadorCode.equals("")) {
			nombre.setText(nombreContacto);
			codigo.setText(rentadorCode);
		}
		
		String urlImagenQR = sharedPreferences.getString("QR", "");
		
		if (!urlImagenQR.equals("")) {
			imageLoader = new ImageLoader(getActivity());
			imageLoader.DisplayImage(urlImagenQR, acreditacion);
		}
	}
	
	/**
	 * Vuelve atras en el grafo, que es quien abre esta pantalla.
	 */
	void cierraFragment() {
		NavHostFragment.findNavController(this).popBackStack();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The menu is cleared so this screen shows no option items, and the title is set on the
		// host, which must be a MainActivity.
		menu.clear();
	
	    	((MainActivity) getActivity()).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
	    	((MainActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);
	    	((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.opcion_acreditacion));

	}
}
