/*
 * Shows one conference (an `Evento`): its texts, times, logo and speakers, a toggle to save it in
 * the personal agenda, and a rating panel. `newInstance` stores the event in both a field and the
 * arguments. `onCreateView` binds the widgets, then `onActivityCreated` fills them through
 * `loadConferencia` and wires the agenda dialog and the speakers child fragment. Agenda and rating
 * state live in local tables reached through `DbHelper`; ratings go to a remote service through
 * the inner `EnviaValoracion` task, which writes the local row only after the server accepts. The
 * menu gates comments and voting by time windows held on the event.
 */
package es.rentador.advancedfactories;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import es.rentador.advancedfactories.imageloader.ImageLoader;
import es.rentador.advancedfactories.model.DbHelper;
import es.rentador.advancedfactories.model.Evento;
import es.rentador.advancedfactories.model.EventosContacto;
import es.rentador.advancedfactories.model.ValoracionEvento;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Screen fragment for a single conference, built through `newInstance` so that the event survives
 * recreation via its arguments.
 */
public class ConferenciaFragment extends Fragment {

	private View fView;
	private Evento conferencia;
	private String titulo = "";

	private TextView lblConferenciaNombre;
	private TextView lblConferenciaDescripcion;
	private TextView lblConferenciaFecha;
	private TextView lblConferenciaHorario;
	private TextView lblConferenciaUbicacion;
	private TextView lblConferenciaTipo;
	private TextView lblConferenciaPatrocinado;
	private TextView lblConferenciaTipoPaseRotulo;
	private TextView lblConferenciaTipoPase;
	private TextView lblValoracion;
	private CheckBox chkAgendado;
	private RatingBar rtbValoracion;
	private Button btnValoracion;
	private Button btnUnirse;

	private DbHelper dbHelper;
	private LinearLayout llPonentes;
	private LinearLayout llValoracion;
	private ImageView imgConferenciaLogo;

	ImageLoader imageLoader;

	/**
	 * Sets the field for immediate use and also serializes the event into the arguments, because
	 * the field is empty after the system recreates the fragment. With
	 * `Config.TITULO_CONFERENCIAS_TIPO` on, the action bar title becomes the event type; otherwise
	 * `titulo` stays empty and `onCreateOptionsMenu` falls back to a fixed string.
	 */
	public static ConferenciaFragment newInstance(Evento conferencia) {
		ConferenciaFragment fragment = new ConferenciaFragment();
		fragment.conferencia = conferencia;
		Bundle args = new Bundle();
		args.putSerializable("conferencia", conferencia);
		fragment.setArguments(args);

		if (Config.TITULO_CONFERENCIAS_TIPO)
			fragment.titulo = conferencia.Tipo;

		return fragment;
	}

	public ConferenciaFragment() {
	}

	/**
	 * Runs after `onCreateView`, so every widget field is already bound; `loadConferencia` and the
	 * listeners below depend on that order.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);

		((BaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// The helper is created here, so the agenda query, the speakers lookup and the rating
		// lookup inside `loadConferencia` all depend on this line running first.
		dbHelper = new DbHelper(getActivity());

		// A fragment the system recreates gets its conference back from the arguments.
		if (conferencia == null) conferencia = (Evento) getArguments().getSerializable("conferencia");
		loadConferencia(conferencia);

		// An explanation dialog appears only for events that accept comments or questionnaires. It
		// stops appearing once the user ticks "don't show" and presses accept, which stores a flag
		// in the app's private preferences.
		if (conferencia.TieneComentarios || conferencia.TieneCuestionario) {
			final SharedPreferences settings = getActivity().getSharedPreferences(Config.PACKAGE, Context.MODE_PRIVATE);
			final boolean no_mostrar_explicacion_conferencias = settings.getBoolean("no_mostrar_explicacion_conferencias", false);
			if (!no_mostrar_explicacion_conferencias) {
				final Dialog dialog = new Dialog(getActivity());
				dialog.setTitle(R.string.opcion_conferencias);
				dialog.setContentView(R.layout.dialog_explica_conferencias);
				Button btnDialogoExplicaConferenciasAceptar = (Button) dialog.findViewById(R.id.btnDialogoExplicaConferenciasAceptar);
				final CheckBox chkDialogo = (CheckBox) dialog.findViewById(R.id.chkExplicaConferenciasNoMostrar);
				btnDialogoExplicaConferenciasAceptar.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (chkDialogo.isChecked())
							settings.edit().putBoolean("no_mostrar_explicacion_conferencias", true).commit();
						dialog.dismiss();
					}
				});

				dialog.show();
			}
		}
		if (!Config.TIENE_AGENDA) {
			chkAgendado.setVisibility(View.GONE);
		} else {
			// miramos si esta agendado
			List<Long> agendados = dbHelper.DameLista(Long.class, "select fechahora from Miagenda where idevent=" + conferencia.IdEvent);
			// Any row for this event in the agenda table means the conference is already
			// scheduled; none leaves the box in its layout state.
			if (agendados.size() > 0) {
				chkAgendado.setChecked(true);
			}
	
			chkAgendado.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					// The click has already flipped the checkbox before this runs; the dialog's
					// buttons and its cancel listener settle its final state.
					final CheckBox chk = (CheckBox) v;
					final Dialog dialog = new Dialog(getActivity());
					dialog.setContentView(R.layout.dialog_cita);
					dialog.setTitle(getString(R.string.guardar_en_mi_agenda));
	
					final Spinner spDias = (Spinner) dialog.findViewById(R.id.spnDialogoDias);
					final TimePicker tpHora = (TimePicker) dialog.findViewById(R.id.tpDialogoHora);
					final CheckBox chkGoogleCal = (CheckBox) dialog.findViewById(R.id.chkDialogoAddCalendar);
					Button btnAceptar = (Button) dialog.findViewById(R.id.btnDialogoAceptar);
					Button btnBorrar = (Button) dialog.findViewById(R.id.btnDialogoEliminar);
	
					chkGoogleCal.setVisibility(View.VISIBLE);
	
					// `nombres` and `dias` come from the same utility and are used by index
					// together: spinner position i shows name i and maps back to date i.
					List<String> nombres = RentadorUtil.dameStringDiasEvento("dd MMMM");
					final List<Date> dias = RentadorUtil.dameDiasEvento();
	
					ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
	
					Context context = actionBar.getThemedContext();
					ArrayAdapter<String> mSpinnerAdapter = new ArrayAdapter<String>(context, R.layout.simple_dropdown_item_1line, nombres);
					spDias.setAdapter(mSpinnerAdapter);
					tpHora.setIs24HourView(true);
					TimeZone tz = TimeZone.getDefault();
	
					Calendar calConferencia = Calendar.getInstance();
					calConferencia.setTime(conferencia.FechaInicio);
	
					// Integer division turns the zone offset at the conference start into whole
					// hours. For example, 3,600,000 ms becomes 1, so an 11:30 local start is shown
					// as 10:30 in the picker.
					long offHoras = tz.getOffset(calConferencia.getTimeInMillis()) / 1000 / 60 / 60;
	
					// Subtracting the offset makes the picker show the hour as it reads in GMT,
					// which matches how `loadConferencia` formats the schedule.
					tpHora.setCurrentHour(calConferencia.get(Calendar.HOUR_OF_DAY) - (int) offHoras);
					tpHora.setCurrentMinute(calConferencia.get(Calendar.MINUTE));
	
					// Picks the event day whose day-of-year equals the conference's day. If
					// several match, the last one wins; if none match, the first day (index 0)
					// stays selected.
					int idx = 0;
					for (int i = 0; i < dias.size(); i++) {
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(dias.get(i));
						if (calConferencia.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR)) {
							idx = i;
						}
					}
	
					spDias.setSelection(idx);
	
					// An existing agenda entry overrides the defaults above. Its stored
					// milliseconds are read back in the device zone, with no offset subtracted,
					// and the same day-of-year matching selects the day.
					List<Long> agendados = dbHelper.DameLista(Long.class, "select fechahora from Miagenda where idevent=" + conferencia.IdEvent);
					if (agendados.size() > 0) {
						Long timeMili = agendados.get(0);
						Calendar calendar = Calendar.getInstance();
	
						calendar.setTime(new Date(timeMili));
						for (int i = 0; i < dias.size(); i++) {
							Calendar calendar2 = Calendar.getInstance();
							calendar2.setTime(dias.get(i));
							if (calendar.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR)) {
								idx = i;
							}
						}
						spDias.setSelection(idx);
						tpHora.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
						tpHora.setCurrentMinute(calendar.get(Calendar.MINUTE));
					}
	
					btnAceptar.setOnClickListener(new View.OnClickListener() {
	
						@Override
						public void onClick(View v) {
							// The saved instant is the selected event day with the picker's hour
							// and minute set on it in the device zone. For example, day index 1
							// with 16:45 yields that date at 16:45 local, stored as epoch
							// milliseconds.
							int idxDia = spDias.getSelectedItemPosition();
							Date dia = dias.get(idxDia);
							Calendar calCita = Calendar.getInstance();
							calCita.setTime(dia);
	
							calCita.set(Calendar.HOUR_OF_DAY, tpHora.getCurrentHour());
							calCita.set(Calendar.MINUTE, tpHora.getCurrentMinute());
	
							SQLiteDatabase mydatabase = dbHelper.open();
	
							// Delete-then-insert keeps at most one agenda row per event, so the
							// read of `agendados.get(0)` above sees the latest choice.
							mydatabase.execSQL("delete from MiAgenda where idevent=" + Integer.toString(conferencia.IdEvent));
							mydatabase.execSQL("insert into MiAgenda (idevent,FechaHora) values (" + Integer.toString(conferencia.IdEvent) + "," + calCita.getTime().getTime() + ")");
	
							if (chkGoogleCal.isChecked()) {
								try {
									// Opens the device calendar's insert screen with start and end
									// at the same instant. If no activity can handle the intent,
									// the exception is caught and only a toast is shown; the
									// agenda row is already saved either way.
									Intent calIntent = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI).putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, calCita.getTimeInMillis()).putExtra(CalendarContract.EXTRA_EVENT_END_TIME, calCita.getTimeInMillis())
											.putExtra(CalendarContract.Events.TITLE, conferencia.Nombre).putExtra(CalendarContract.Events.EVENT_LOCATION, getString(R.string.evento_nombre));
									startActivity(calIntent);
								} catch (Exception e) {
									Toast.makeText(getActivity(), getString(R.string.error_abrir_google_calendar), Toast.LENGTH_SHORT).show();
								}
							}
							dialog.dismiss();
							chkAgendado.setChecked(true);
						}
					});
					btnBorrar.setOnClickListener(new View.OnClickListener() {
	
						@Override
						public void onClick(View v) {
							// Removing the row is what later makes the `agendados` checks empty,
							// so the box unticks here to match.
							SQLiteDatabase mydatabase = dbHelper.open();
							mydatabase.execSQL("delete from MiAgenda where idevent=" + Integer.toString(conferencia.IdEvent));
							chkAgendado.setChecked(false);
							dialog.dismiss();
						}
					});
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
	
						@Override
						public void onCancel(DialogInterface dialog) {
							// Cancelling (back or outside tap) reverses the toggle the original
							// click made, restoring the box to its pre-click state.
							chkAgendado.setChecked(!chkAgendado.isChecked());
						}
					});
					dialog.show();
	
				}
			});
		}
		// Records one `SELECT_CONTENT` analytics event per screen creation, keyed by the
		// conference name.
		FirebaseAnalytics fba = FirebaseAnalytics.getInstance(getActivity());
		Bundle params = new Bundle();
		params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Conferencia");
		params.putString(FirebaseAnalytics.Param.ITEM_NAME, conferencia.Nombre);
		params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "acceso");
		fba.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
		// cargamos los ponentes
		List<EventosContacto> eventosContactos = dbHelper.DameTabla(EventosContacto.class, " where idtipo<>4 and idevento=" + conferencia.IdEvent, "");
		if (eventosContactos.size() > 0) {
			llPonentes.setVisibility(View.VISIBLE);
			ListadoPonentesFragment listado = ListadoPonentesFragment.newInstance(conferencia.IdEvent);
			getChildFragmentManager().beginTransaction().replace(R.id.fichaConferenciaPonentesContainer, listado).commit();

		} else {
			llPonentes.setVisibility(View.GONE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fView = inflater.inflate(R.layout.fragment_ficha_conferencia, container, false);

		lblConferenciaNombre = (TextView) fView.findViewById(R.id.lblFichaConferenciaNombre);
		lblConferenciaDescripcion = (TextView) fView.findViewById(R.id.lblFichaConferenciaDescripcion);
		lblConferenciaFecha = (TextView) fView.findViewById(R.id.lblFichaConferenciaFecha);
		lblConferenciaHorario = (TextView) fView.findViewById(R.id.lblFichaConferenciaHorario);
		lblConferenciaUbicacion = (TextView) fView.findViewById(R.id.lblFichaConferenciaUbicacion);
		lblConferenciaTipo = (TextView) fView.findViewById(R.id.lblFichaConferenciaTipo);
		lblConferenciaPatrocinado = (TextView) fView.findViewById(R.id.lblFichaConferenciaPatrocinado);
		lblConferenciaTipoPaseRotulo = (TextView) fView.findViewById(R.id.lblFichaConferenciaTipoAccesoRotulo);
		lblConferenciaTipoPase = (TextView) fView.findViewById(R.id.lblFichaConferenciaTipoAcceso);
		lblConferenciaTipoPaseRotulo.setVisibility(Config.TIENE_CONFERENCIA_TIPO_PASE ? View.VISIBLE : View.GONE);
		lblConferenciaTipoPase.setVisibility(Config.TIENE_CONFERENCIA_TIPO_PASE ? View.VISIBLE : View.GONE);

		llPonentes = (LinearLayout) fView.findViewById(R.id.llFichaConferenciaPonentes);
		chkAgendado = (CheckBox) fView.findViewById(R.id.chkFichaConferenciaAgendado);
		imgConferenciaLogo = (ImageView) fView.findViewById(R.id.imgConferenciaLogoFicha);
		llValoracion = (LinearLayout) fView.findViewById(R.id.llValoracion);
		lblValoracion = (TextView) fView.findViewById(R.id.lblValoraConferencia);
		rtbValoracion = (RatingBar) fView.findViewById(R.id.rtbConferencia);
		btnValoracion = (Button) fView.findViewById(R.id.btnEnviaValoracionConferencia);
		btnUnirse = (Button) fView.findViewById(R.id.btnFichaConferenciaUnirse);

		// Created here because `loadConferencia`, called later from `onActivityCreated`, uses it
		// to fetch the logo.
		imageLoader = new ImageLoader(getActivity());
		// With this flag on, the agenda box is hidden no matter what `TIENE_AGENDA` decides later,
		// since that branch only ever hides it.
		if (Config.AGENDA_EXPOSITORES) {
			chkAgendado.setVisibility(View.GONE);
		}
		return fView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clears items contributed by the host activity or other fragments so that only this
		// screen's menu shows.
		menu.clear();
		inflater.inflate(R.menu.ficha_conferencia, menu);
		if (titulo.equals(""))
			titulo = getString(R.string.opcion_conferencias);

		((MainActivity) getActivity()).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		((MainActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);
		((MainActivity) getActivity()).getSupportActionBar().setTitle(titulo);
		// The floor-plan item needs a non-empty location and the config switch; comments and
		// voting items need the matching event flags.
		if (conferencia.Ubicacion.equals("") || !Config.TIENE_BOTON_PLANO_CONFERENCIAS)
			menu.findItem(R.id.FichaConferenciaPlano).setVisible(false);

		if (!conferencia.TieneComentarios)
			menu.findItem(R.id.FichaConferenciaComentario).setVisible(false);

		if (!conferencia.TieneCuestionario)
			menu.findItem(R.id.FichaConferenciaVotacion).setVisible(false);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Date dEventoInicio;
		Date dEventoFin;
		Date dAhora = new Date();
		// "Now" is shifted by `Config.GMT_OFFSET` before it is compared with the event's windows.
		// The comparisons below are strict, so a moment exactly equal to a window's start or end
		// still counts as open.
		dAhora = new Date(dAhora.getTime() + Config.GMT_OFFSET);
		switch (item.getItemId()) {
		case R.id.FichaConferenciaPlano:
			FragmentManager manager = getActivity().getSupportFragmentManager();
			// Opens the plan focused on the conference's location string, passing -1 as the first
			// argument. It is added on top of this fragment with a back-stack entry, so back
			// returns here.
			PlanoFragment fragment = PlanoFragment.newInstance(-1, conferencia.Ubicacion);
			manager.beginTransaction().add(R.id.container, fragment, "planoconferencia").addToBackStack("planoconferencia").commit();
			return super.onOptionsItemSelected(item);
		case R.id.FichaConferenciaComentario:
			dEventoInicio = conferencia.ComentariosInicio;
			dEventoFin = conferencia.ComentariosFin;

			if (dEventoInicio.after(dAhora) || dEventoFin.before(dAhora)) {
				Toast.makeText(getActivity(), R.string.comentarios_disponibles_hora, Toast.LENGTH_LONG).show();
			} else {
				EnviaComentarioDialog dialog = new EnviaComentarioDialog(getActivity(), conferencia.IdEvent);
				dialog.setTitle(R.string.envia_comentario);
				dialog.show();
			}
			return super.onOptionsItemSelected(item);
		case R.id.FichaConferenciaVotacion:
			dEventoInicio = conferencia.CuestionarioInicio;
			dEventoFin = conferencia.CuestionarioFin;
			if (dEventoInicio.after(dAhora) || dEventoFin.before(dAhora)) {
				Toast.makeText(getActivity(), R.string.votaciones_disponibles_hora, Toast.LENGTH_LONG).show();
			} else {
				// Voting is a web page at the app-wide URL rather than a per-event one;
				// `backNavegador` is set false on it before it is added.
				WebViewFragment wv = WebViewFragment.newInstance(Config.app.URLVotacion, true, "", getString(R.string.votaciones));
				wv.backNavegador = false;
				getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container, wv, "votacion").addToBackStack("votacion").commit();
			}
			return super.onOptionsItemSelected(item);
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only a fixed marker is saved here. The conference itself is restored from the fragment
		// arguments in `onActivityCreated`.
		outState.putString("test", "test");
	}

	/**
	 * Fills every label from the event and sets up the join button, logo and rating panel. It
	 * needs `imageLoader`, `dbHelper` and the bound views to already exist.
	 */
	public void loadConferencia(final Evento c) {

		String nombre = c.Nombre;
		String Descripcion = c.Descripcion;
		// English text replaces the default only when the app language is exactly "en"; every
		// other language shows the base fields.
		if (Config.idioma.equals("en")) {
			nombre = c.NombreEn;
			Descripcion = c.DescripcionEn;
		}

		// The join button appears only for a non-empty URL starting with "http" (any case). A
		// non-empty URL without that prefix leaves the button in its layout state. Failures to
		// open the link are swallowed silently.
		if (!c.Url1.equals("")){
			if (c.Url1.toLowerCase().startsWith("http")){
				btnUnirse.setVisibility(View.VISIBLE);
				btnUnirse.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(c.Url1)); 
							startActivity(intent);
						} catch (Exception e) {
						}
					}
				});
			}
		}else{
			btnUnirse.setVisibility(View.GONE);
		}

		lblConferenciaNombre.setText(nombre);
		lblConferenciaDescripcion.setText(Html.fromHtml(Descripcion));
		SimpleDateFormat df = new SimpleDateFormat("HH:mm");
		// Start and end times are formatted in GMT, while the date line below uses the device's
		// default zone and locale.
		df.setTimeZone(TimeZone.getTimeZone("GMT"));
		String Horario = df.format(c.FechaInicio) + "\n" + df.format(c.FechaFin);
		df = new SimpleDateFormat("dd MMM", Locale.getDefault());
		
		lblConferenciaFecha.setText(df.format(c.FechaInicio));
		lblConferenciaHorario.setText(Horario);
		lblConferenciaUbicacion.setText(c.Ubicacion);
		lblConferenciaTipo.setText(c.Tipo);
		lblConferenciaPatrocinado.setText(c.PatrocinadoPor);
		lblConferenciaTipoPase.setText(c.TipoAcceso);
		// The logo comes from the fragment's own `conferencia` field, and a disabled
		// `MUESTRA_LOGO_CONFERENCIAS` hides it even after loading. INVISIBLE rather than GONE
		// keeps its layout space.
		if (!conferencia.UrlLogotipo.equals("")) {
			imageLoader.DisplayImage(conferencia.UrlLogotipo, imgConferenciaLogo);
			imgConferenciaLogo.setVisibility(View.VISIBLE);
		} else {
			imgConferenciaLogo.setVisibility(View.INVISIBLE);
		}
		if (!Config.MUESTRA_LOGO_CONFERENCIAS) {
			imgConferenciaLogo.setVisibility(View.INVISIBLE);
		}
		// vemos si aparte de haber valoración , estamos dentro del tiempo de
		// valoracion
		if (conferencia.TieneValoracion) {
			Date dAhora = new Date();
			dAhora = new Date(dAhora.getTime() + Config.GMT_OFFSET);
			// Before the window opens, the bar becomes read-only and the label shows the start
			// time. That case also falls into the else below, since the end is still ahead, so a
			// locally saved rating is shown too.
			if (conferencia.ValoracionInicio.after(dAhora)) {

				df = new SimpleDateFormat("dd MMM HH:mm");
				df.setTimeZone(TimeZone.getTimeZone("GMT"));
				lblValoracion.setText(getString(R.string.valoracion_fecha_inicio) + " " + df.format(conferencia.ValoracionInicio));
				rtbValoracion.setIsIndicator(true);
				btnValoracion.setVisibility(View.GONE);
			}
			// After the window closes, the bar shows the average at 0.1 steps. For example, 3.46
			// gives 34.6, which rounds to 35 and then 3.5.
			if (conferencia.ValoracionFin.before(dAhora)) {
				lblValoracion.setText(R.string.valoracion_media);
				rtbValoracion.setStepSize((float) 0.1);
				rtbValoracion.setRating(Math.round(conferencia.ValoracionMedia * 10.0) / 10.0F);
				rtbValoracion.setIsIndicator(true);
				btnValoracion.setVisibility(View.GONE);
			} else {
				List<ValoracionEvento> valoraciones = dbHelper.DameTabla(ValoracionEvento.class, " where idevent=" + conferencia.IdEvent, "");
				if (valoraciones.size() > 0) {
					rtbValoracion.setRating(valoraciones.get(0).Valor);
				}
			}
			llValoracion.setVisibility(View.VISIBLE);
			btnValoracion.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (RentadorUtil.hayInternet(getActivity())) {
						EventoValoracion val = new EventoValoracion();
						val.IdEvento = conferencia.IdEvent;
						// The rating is truncated to an int, so a bar showing 3.5 sends 3. Without
						// connectivity only a toast is shown.
						val.Valor = (int) rtbValoracion.getRating();
						new EnviaValoracion(getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, val);
					} else {
						Toast.makeText(getActivity(), R.string.internet_requerido, Toast.LENGTH_LONG).show();
					}
				}
			});
		} else {
			llValoracion.setVisibility(View.GONE);
		}
	}

	/**
	 * Carries the event id and value into the background task and the server's reply back out of
	 * it.
	 */
	class EventoValoracion {
		public int IdEvento;
		public int Valor;
		public String Resultado;
	}

	/**
	 * Sends a rating off the main thread. It reaches the outer fragment's `dbHelper` when it
	 * stores the result, so it relies on that helper being set.
	 */
	class EnviaValoracion extends AsyncTask<EventoValoracion, Void, EventoValoracion> {
		private Context con;

		EnviaValoracion(Context con) {
			this.con = con;
		}

		@Override
		protected EventoValoracion doInBackground(EventoValoracion... params) {
			// vemos el gcm id para ver si tiene
			final SharedPreferences prefs = con.getSharedPreferences("GCM", Context.MODE_PRIVATE);
			// The device id sent with the rating is the stored registration id, or an empty string
			// when none is stored.
			String regid = prefs.getString(Config.PROPERTY_REG_ID, "");
			String resultado = RentadorConn.getMethod("https://services.eventdata.example/ivent/EnviaValoracion/YOUR_API_KEY/" + "?tabla=event&idRegistro=" + params[0].IdEvento + "&deviceid=" + regid + "&valor=" + params[0].Valor);
			params[0].Resultado = resultado;
			return params[0];
		}

		@Override
		protected void onPostExecute(EventoValoracion result) {
			// A reply starting with "err" counts as failure and leaves the local table untouched.
			// Any other reply replaces this event's local rating, delete then insert, so at most
			// one row per event remains.
			if (result.Resultado.startsWith("err")) {
				Toast.makeText(con, R.string.error_envio, Toast.LENGTH_LONG).show();
			} else {
				SQLiteDatabase mydatabase = dbHelper.getWritableDatabase();
				mydatabase.execSQL("delete from valoracionevento "
						+ " where idevent=" + result.IdEvento);

				mydatabase = dbHelper.getWritableDatabase();
				mydatabase.execSQL("insert into valoracionevento (idevent,valor) "
						+ " values(" + result.IdEvento + "," + result.Valor + ")");

				Toast.makeText(con, R.string.envio_correcto, Toast.LENGTH_SHORT).show();
			}
		}

	}

}
