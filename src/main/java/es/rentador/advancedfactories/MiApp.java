/*
 * Fills the static Config and Valores fields once at process start, before any screen runs. It
 * first restores the stored login data from private shared preferences. It then copies the bundled
 * database, reopens it and reads the app settings, the agenda activity window, the localized
 * registration URL and the networking profile. Finally it builds the language-specific URLs and
 * the value lists. Order matters: Config.idioma must be set before inicializaUrls runs, because
 * every URL except two is built from Config.URL_BASE.
 */
package es.rentador.advancedfactories;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import es.rentador.advancedfactories.model.Agenda;
import es.rentador.advancedfactories.model.App;
import es.rentador.advancedfactories.model.AppString;
import es.rentador.advancedfactories.model.DbHelper;
import es.rentador.advancedfactories.model.SectorFavorito;
import es.rentador.advancedfactories.model.networking.Perfil;
import es.rentador.advancedfactories.model.networking.Valores;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class  MiApp extends Application {

	String TAG = "Geofencing";

	@Override
	public void onCreate() {

		super.onCreate();

		// Keys not yet stored fall back to "" or 0. The drawer adapter treats a zero
		// ID_CONTACTO_LOGIN, together with a zero ID_PERFIL_NETWORKING, as logged out and shows
		// lock icons.
		SharedPreferences pref = getSharedPreferences(Config.PACKAGE, Context.MODE_PRIVATE);
		Config.rentadorCode = pref.getString("RentadorCode", "");
		Config.email = pref.getString("Email", "");
		Config.password = pref.getString("Password", "");
		Config.ID_CONTACTO_LOGIN = pref.getInt("IdContacto", 0);
		Config.ID_TIPO_CONTACTO_LOGIN = pref.getInt("IdTipo", 0);
		Config.NOMBRE_CONTACTO_LOGIN = pref.getString("NombreContacto", "");
		Config.QR_CONTACTO = pref.getString("QR", "");
		// Contact types listed in TIPOS_AGENDA_USA_CLAVE_SUBEVENTO switch both appointment
		// endpoints and turn off the networking appointment check. This depends on
		// ID_TIPO_CONTACTO_LOGIN having just been restored.
		if (Config.TIPOS_AGENDA_USA_CLAVE_SUBEVENTO.contains(Config.ID_TIPO_CONTACTO_LOGIN)) {
			Config.TIENE_NETWORKING_CHECK_CITAS = false;
			Config.WS_CITA = "https://services.eventservice.example/ivent/DameCitas/_________";
			Config.WS_PIDE_CITA = "https://services.eventservice.example/ivent/PideCita/_________";
		}
		Config.GEOFENCE_ALCANZADO = pref.getBoolean("geofence_alcanzado", false);

		// Entidades
		Config.cargaEntidades(this);

		// Play Services
		checkPlayServices();

		// BD
		DbHelper dbHelper = new DbHelper(this);
		DbHelper.copiaBD = false;

		// Canal de notificaciones
		createNotificationChannel();

		// The helper is closed after the copy and reopened with open() before the DameTabla
		// queries below.
		dbHelper.copyDataBasetoSD();
		dbHelper.close();

		dbHelper.open();

		// App
		List<App> lista_app = dbHelper.DameTabla(App.class, "", "");
		// Only the first App row is used. With an empty table Config.app is left unassigned and
		// geofencing is switched off.
		if (lista_app.size() > 0) {
			Config.app = lista_app.get(0);
			if (lista_app.get(0).NotificacionPorSector) {
				Config.notificacionPorSector = true;

				// pideSectores is raised only when per-sector notification is enabled and the
				// SectorFavorito table is empty.
				List<SectorFavorito> lista_sectores_favoritos = dbHelper.DameTabla(SectorFavorito.class, "", "");
				if (lista_sectores_favoritos.size() == 0)
					Config.pideSectores = true;
			}
		} else {
			Config.TIENE_GEOFENCING = false;
		}

		// Opciones de menu
		Config.cargaOpcionesMenu(this);

		// Agenda
		List<Agenda> lista_agenda = dbHelper.DameTabla(Agenda.class, "", "");
		if (lista_agenda.size() > 0) {
			Agenda a = lista_agenda.get(0);
			Date ahora = new Date();
			long fecha = ahora.getTime();

			// Only the first Agenda row counts, and both bounds are inclusive. For example,
			// activation 1000 and deactivation 2000 make the agenda active for any current time
			// from 1000 to 2000 ms.
			if (fecha >= a.AgendaActivacion.getTime() && fecha <= a.AgendaDesactivacion.getTime()) {
				Config.agendaActiva = true;
			}
		}

		// Idioma
		String idioma_por_defecto = RentadorUtil.dameIdioma(this);

		Config.idioma = idioma_por_defecto;
		// URL_BASE ends with the language and a slash. For idioma "en" it becomes
		// URL_BASE_SIN_IDIOMA + "en/".
		Config.URL_BASE = Config.URL_BASE_SIN_IDIOMA + Config.idioma + "/";

		// URLs
		inicializaUrls();

		// URL de inscripcion
		List<AppString> lista_app_string = dbHelper.DameTabla(AppString.class, " where idioma='" + idioma_por_defecto + "' and lower(codigo)='url_acreditacion' ", " order by orden ");

		// The lowest-orden url_acreditacion row for the current language, matched
		// case-insensitively on codigo, supplies inscripcionURL. With no such row the field keeps
		// its earlier value.
		if (lista_app_string.size() > 0) {
			Config.inscripcionURL = lista_app_string.get(0).Descripcion;
		}

		// Networking
		if (Config.TIENE_NETWORKING) {
			// multiRole is reset and set again only when Roles splits into at least two
			// '|'-separated parts. "A|B" gives 2 parts, but "A|" gives 1 because split drops
			// trailing empty strings.
			Config.multiRole = false;
			List<Perfil> lista_perfiles = dbHelper.DameTabla(Perfil.class, " ", "");
			if (lista_perfiles.size() > 0) {
				Config.roles = lista_perfiles.get(0).Roles;
				Config.ID_PERFIL_NETWORKING = lista_perfiles.get(0).IdPerfil;
				if (Config.roles.split("\\|").length > 1) {
					Config.multiRole = true;
				}
			}
		}


		// Arrays (Areas de interes, sector de actividad)
		// Area interes
		// These lists are fixed-size views over the resource arrays, so add or remove would throw.
		Valores.LISTA_VALORES_AREAS_INTERES_IDIOMA = Arrays.asList(getResources().getStringArray(R.array.areas));

		Valores.LISTA_VALORES_AREAS_INTERES_ESP = Arrays.asList(getResources().getStringArray(R.array.areas_busqueda));

		// Sector actividad
		Valores.LISTA_VALORES_SECTOR_IDIOMA = Arrays.asList(getResources().getStringArray(R.array.sector_actividad));

		Valores.LISTA_VALORES_SECTOR_ESP = Arrays.asList(getResources().getStringArray(R.array.sector_actividad_busqueda));
	}

	/**
	 * Only SUCCESS sets hayPlayServices and returns true. Recoverable and unrecoverable errors
	 * both return false and leave the flag as it was.
	 */
	private boolean checkPlayServices() {
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (status != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(status)) {
				return false;
			}
			return false;
		} else {
			Config.hayPlayServices = true;
			return true;
		}
	}

	/**
	 * Notifications posted to Config.CHANNEL_ID on API 26+ rely on this channel, which is
	 * registered at default importance.
	 */
	private void createNotificationChannel() {
		// Create the NotificationChannel, but only on API level 26+ because
		// the NotificationChannel class is new and not in the support library
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			CharSequence name = getString(R.string.channel_name);
			String description = getString(R.string.channel_description);
			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			NotificationChannel channel = new NotificationChannel(Config.CHANNEL_ID, name, importance);
			channel.setDescription(description);
			// Register the channel with the system; you can't change the importance
			// or other notification behaviors after this
			NotificationManager notificationManager = getSystemService(NotificationManager.class);
			notificationManager.createNotificationChannel(channel);
		}
	}

	private void logSecurityException(SecurityException securityException) {
		Log.e(TAG, "Invalid location permission. " +
				"You need to use ACCESS_FINE_LOCATION with geofences", securityException);
	}

	private PendingIntent mGeofencePendingIntent;

	/**
	 * Must run after URL_BASE is set in onCreate. Every URL here derives from it except URL_INFO,
	 * which is fixed, and URL_ACTIVITIES, which is empty.
	 */
	void inicializaUrls() {
		Config.URL_EXPOSITORES_PLANO = Config.URL_BASE + "exhibitors/stand/";
		Config.URL_PLANO = Config.URL_BASE + "floorplan";
		Config.URL_INFO = "https://app.eventservice.example/advanced_factories_2024/en/home/info";
		Config.URL_EXPOSITORES = Config.URL_BASE + "expo";
		Config.URL_CONGRESO = Config.URL_BASE + "agenda";
		Config.URL_CONGRESO_FAVORITOS = Config.URL_BASE + "agenda/fav";
		Config.URL_NOTIFICACIONES = Config.URL_BASE + "notification/all";
		Config.URL_HOME = Config.URL_BASE + "home";
		Config.URL_NETWORKING = Config.URL_BASE + "networking";
		Config.URL_ACTIVITIES = "";
		Config.URL_PERFIL = Config.URL_BASE + "perfil";
		Config.URL_VIDEOS = Config.URL_BASE + "videos";
		Config.URL_IVENT_CONTACT = Config.URL_BASE + "iventcontact";
	}

}
