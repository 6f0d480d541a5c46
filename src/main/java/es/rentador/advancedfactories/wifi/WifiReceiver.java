/*
 * Turns Wi-Fi scan broadcasts into on-screen output: on each scan-results broadcast it reads the
 * manager's latest results, shows a short toast of names and capabilities, and gives the list view
 * one row per network. Other broadcast actions are ignored.
 */
package es.rentador.advancedfactories.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class WifiReceiver extends BroadcastReceiver {
    WifiManager wifiManager;
	ListView wifiDeviceList; 
	/**
	 * Rebuilt on every scan broadcast, so it holds only the latest scan's toast text.
	 */
	StringBuilder sb;

	public WifiReceiver(WifiManager wifiManager, ListView wifiDeviceList) {
		super();
		this.wifiManager = wifiManager;
		this.wifiDeviceList = wifiDeviceList;
	}

	@Override
    public void onReceive(Context context, Intent intent) {
        if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
            sb = new StringBuilder();
            List<ScanResult> wifiList = wifiManager.getScanResults();
            List <String> resultList = new ArrayList<String>();
            for(ScanResult scanResult : wifiList){
                sb.append("\n").append(scanResult.SSID).append(" - ").append(scanResult.capabilities);
                // Rows also carry signal level in dBm, e.g. "Net - [ESS] - -60".
                resultList.add(scanResult.SSID+" - "+scanResult.capabilities+" - "+scanResult.level);
            }
            Toast.makeText(context, sb, Toast.LENGTH_SHORT).show();
            // A fresh adapter replaces all previous rows; an empty scan leaves the list empty.
            final ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, resultList.toArray());
            wifiDeviceList.setAdapter(adapter);
        }
    }
}
