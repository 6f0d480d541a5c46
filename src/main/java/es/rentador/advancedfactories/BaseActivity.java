/*
 * Base activity for the app's screens: it requests the indeterminate progress window feature,
 * locks phones to portrait while tablets, recognized by the tipo_dispositivo resource, set
 * isTablet and keep free rotation, and logs every screen start to Firebase Analytics.
 */
package es.rentador.advancedfactories;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import es.rentador.advancedfactories.model.ElementoDibujo;
import es.rentador.advancedfactories.model.Modulo;

import java.util.List;

/***
 * Actividad base: orientacion segun dispositivo y seguimiento
 * de pantallas en Firebase
 */
public class BaseActivity extends AppCompatActivity {
	public boolean isTablet = false;
	public int numOpcion = -1;
	public ActionBarDrawerToggle mDrawerToggle;
	private ActionBar actionBar;
	public List<ElementoDibujo> elementosDibujo;
	public List<Modulo> modulos;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Progreso indeterminado en la barra
		supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		// The feature request comes before super.onCreate because window features must be
		// requested before any content is added.
		super.onCreate(savedInstanceState);

    	// El dispositivo Android es telefono o tablet
    	if (getString(R.string.tipo_dispositivo).equals("tablet")) {
    		isTablet = true;
    	} else {
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	}

		actionBar = getSupportActionBar();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState); 
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Obtain the FirebaseAnalytics instance.
		FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);

		// Seguimiento de las pantallas con la clase
		Bundle bundle = new Bundle();
		// getClass returns the running subclass, so each screen reports its own class name every
		// time it starts or comes back to the foreground.
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, getClass().getSimpleName());
		firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
	}	
	
	@Override
	protected void onStop() {
		super.onStop();
	}
}
