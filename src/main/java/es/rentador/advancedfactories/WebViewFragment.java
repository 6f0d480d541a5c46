package es.rentador.advancedfactories;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import es.rentador.advancedfactories.databinding.FragmentWebviewBinding;

/**
 * Pagina web dentro de la app. La URL llega en el argumento "htmlUrl", tambien desde el grafo de
 * navegacion.
 */
public class WebViewFragment extends Fragment {

	/**
	 * Con true la tecla atras vuelve a la pagina anterior del navegador antes de cerrar la pantalla.
	 */
	public boolean backNavegador = true;

	private FragmentWebviewBinding binding;
	/**
	 * An empty title leaves the action bar title unchanged.
	 */
	private String titulo = "";

	/**
	 * Uses an empty title, so the action bar keeps its current title.
	 */
	public static WebViewFragment newInstance(String htmlUrl, boolean javaScript, String html) {
		return newInstance(htmlUrl, javaScript, html, "");
	}

	/**
	 * Un html no vacio se muestra en lugar de descargar la URL, que queda como base de sus enlaces.
	 */
	public static WebViewFragment newInstance(String htmlUrl, boolean javaScript, String html, String titulo) {
		WebViewFragment fragment = new WebViewFragment();
		Bundle args = new Bundle();
		args.putString("htmlUrl", htmlUrl);
		args.putBoolean("javaScript", javaScript);
		args.putString("html", html);
		args.putString("titulo", titulo);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = FragmentWebviewBinding.inflate(inflater, container, false);
		setHasOptionsMenu(true);

		Bundle args = getArguments();
		// Arguments are required, from newInstance or from the navigation graph.
		String htmlUrl = args.getString("htmlUrl");
		String html = args.getString("html", "");
		// A missing or null title becomes "", so the equals call in onCreateOptionsMenu never sees
		// null.
		titulo = args.getString("titulo", "");

		// JavaScript is on when the argument is absent, as with the navigation graph.
		binding.webView.getSettings().setJavaScriptEnabled(args.getBoolean("javaScript", true));
		// Los enlaces se abren en la misma vista
		binding.webView.setWebViewClient(new WebViewClient());
		binding.webView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back arrives as both down and up. Acting only on up makes one press go back one
				// page.
				if (backNavegador && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
						&& binding.webView.canGoBack()) {
					binding.webView.goBack();
					return true;
				}
				// Returning false lets the activity handle back, which closes the screen once
				// there is no page history.
				return false;
			}
		});

		// With neither html nor a URL, the view stays blank.
		if (html != null && !html.equals(""))
			binding.webView.loadDataWithBaseURL(htmlUrl, html, "text/html", "UTF-8", null);
		else if (htmlUrl != null && !htmlUrl.trim().equals(""))
			binding.webView.loadUrl(htmlUrl);

		return binding.getRoot();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
		((MainActivity) getActivity()).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		((MainActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);
		if (!titulo.equals(""))
			((MainActivity) getActivity()).getSupportActionBar().setTitle(titulo);
	}
}
