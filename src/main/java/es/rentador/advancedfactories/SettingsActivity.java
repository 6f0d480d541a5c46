package es.rentador.advancedfactories;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;

import java.util.List;

/**
 * Ajustes de las notificaciones (R.xml.pref_headers / pref_notification); los servicios de push
 * leen sus claves de las preferencias por defecto.
 */
public class SettingsActivity extends PreferenceActivity {

	@Override
	public void onBuildHeaders(List<Header> target) {
		loadHeadersFromResource(R.xml.pref_headers, target);
	}

	/**
	 * Only this fragment can be opened by name. Any other fragment name is refused.
	 */
	@Override
	protected boolean isValidFragment(String fragmentName) {
		return NotificationPreferenceFragment.class.getName().equals(fragmentName);
	}

	public static class NotificationPreferenceFragment extends PreferenceFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.pref_notification);
		}
	}
}
