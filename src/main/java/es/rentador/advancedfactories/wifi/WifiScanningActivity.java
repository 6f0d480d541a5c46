package es.rentador.advancedfactories.wifi;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.widget.ListView;

import es.rentador.advancedfactories.BaseActivity;
import es.rentador.advancedfactories.R;

/**
 * Redes Wi-Fi al alcance: pide un escaneo y WifiReceiver pone en la lista las redes de cada escaneo
 * terminado mientras la pantalla se ve.
 */
public class WifiScanningActivity extends BaseActivity {
	private WifiManager wifiManager;
	private WifiReceiver wifiReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_scanning);

		// The manager comes from the application context, so it does not hold on to this activity.
		wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		wifiReceiver = new WifiReceiver(wifiManager, (ListView) findViewById(R.id.wifiList));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The receiver is registered before the scan starts so this scan's results are not missed.
		// It is paired with unregisterReceiver in onPause, so the list only updates while the
		// screen is shown.
		registerReceiver(wifiReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		wifiManager.startScan();
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(wifiReceiver);
	}
}
