package es.rentador.advancedfactories.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import es.rentador.advancedfactories.Config;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Carga imagenes de una URL en un ImageView fuera del hilo de la interfaz. Mientras carga, y si no
 * hay imagen, se ve Config.ID_ICONO_NO_IMAGE.
 */
public class ImageLoader {

	// La cache y los hilos se comparten entre pantallas, porque cada una crea su ImageLoader
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		// Sizes are in bytes, so the limit is an eighth of the heap in bytes. With a 512 MB heap
		// the cache holds 64 MB, and a 1000x1000 ARGB_8888 bitmap takes 4,000,000 bytes.
		@Override
		protected int sizeOf(String url, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};
	/**
	 * At most five downloads run at once. The rest wait in the queue.
	 */
	private static final ExecutorService executorService = Executors.newFixedThreadPool(5);

	// Ultima URL pedida para cada vista; las filas recicladas de las listas cambian de URL
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	public void DisplayImage(String url, ImageView imageView) {
		DisplayImage(url, imageView, false);
	}

	/**
	 * Con recargar se descarga de nuevo aunque este en cache (p.e. la misma URL tras subir otra foto).
	 */
	public void DisplayImage(String url, ImageView imageView, boolean recargar) {
		// This is stored before any early return, so a download still running for the view's
		// previous URL sees the mismatch and does not draw over the new image.
		imageViews.put(imageView, url);
		if (url == null || url.trim().equals("")) {
			imageView.setImageResource(Config.ID_ICONO_NO_IMAGE);
			return;
		}
		// Reloading skips the cache read, and the new download replaces the cached entry.
		Bitmap bitmap = recargar ? null : memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// The icon also clears a recycled row's old bitmap while the download runs.
		imageView.setImageResource(Config.ID_ICONO_NO_IMAGE);
		executorService.submit(new CargaImagen(url, imageView));
	}

	private boolean vistaReutilizada(String url, ImageView imageView) {
		// True once the view was given another URL, including a blank one.
		return !url.equals(imageViews.get(imageView));
	}

	private static Bitmap descargaImagen(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// The read timeout applies to each read, not to the whole download.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			InputStream is = conn.getInputStream();
			// Non-image data decodes to null, which leaves the icon in place.
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (Exception ex) {
			// Sin red, error HTTP (p.e. 404 sin imagen) o datos que no son imagen: queda el icono
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	class CargaImagen implements Runnable {
		final String url;
		final ImageView imageView;

		CargaImagen(String url, ImageView imageView) {
			this.url = url;
			this.imageView = imageView;
		}

		@Override
		public void run() {
			// The download is skipped if the view already moved on before the task started.
			if (vistaReutilizada(url, imageView))
				return;
			final Bitmap bitmap = descargaImagen(url);
			// The bitmap is cached even if the view moved on, so a later request for this URL hits
			// the cache.
			if (bitmap != null)
				memoryCache.put(url, bitmap);
			// Views are touched only on the main thread. The URL is checked again because it may
			// change during the download.
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (bitmap != null && !vistaReutilizada(url, imageView))
						imageView.setImageBitmap(bitmap);
				}
			});
		}
	}
}
