/*
 * Lists the appointments for one tab of the agenda pager. actualizaDatos reads every appointment
 * together with the exhibitor and both participants' names. It keeps those whose stored day
 * matches fecha (porDia) or whose state label equals filtro, notes where idCita falls so it can
 * scroll there, and in check mode loads the meeting confirmations keyed by appointment.
 * CitasAdapter draws each row and wires its buttons to cambiaCita, checkCita and anadeCalendario.
 * Dialogs that change an appointment call recarga so the parent pager rebuilds every page. lv and
 * db come from onCreateView and must exist before actualizaDatos runs.
 */
package es.rentador.advancedfactories;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import es.rentador.advancedfactories.databinding.RowAgendaExpositoresBinding;
import es.rentador.advancedfactories.model.Cita;
import es.rentador.advancedfactories.model.DbHelper;
import es.rentador.advancedfactories.model.networking.MatchMakingCheck;
import es.rentador.advancedfactories.networking.CheckCitaDialog;
import es.rentador.advancedfactories.networking.ConversacionFragment;
import es.rentador.advancedfactories.networking.SubeMatchMakingCheck;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * Una pagina de AgendaConExpositoresViewPagerFragment: las citas de un dia (porDia) o de un estado
 * (filtro = pendientes, aceptadas o rechazadas). Desde cada fila se acepta o rechaza la cita, se
 * lleva al calendario y, en modo TIENE_NETWORKING_CHECK_CITAS, se confirma la reunion.
 */
public class ListadoAgendaConExpositorFragment extends Fragment {

	// Estado de la cita: 0 pendiente, 1 rechazada, cualquier otro aceptada (como PideCitaAgendaDialog)
	private static final int[] ESTADOS = {R.string.pendientes, R.string.rechazadas, R.string.aceptadas};
	/**
	 * ESTADO and COLORES share the 0..2 index from estado(), giving the label and the color of one
	 * row.
	 */
	private static final int[] ESTADO = {R.string.pendiente, R.string.rechazada, R.string.aceptada};
	private static final int[] COLORES = {R.color.CitaPendiente, R.color.CitaRechazada, R.color.CitaAceptada};

	private ListView lv;
	private DbHelper db;
	/**
	 * Defaults used only when the fragment is created without newInstance: instant 0 of the epoch,
	 * an empty filter, and filtering by day.
	 */
	private Date fecha = new Date(0);
	private String filtro = "";
	private boolean porDia = true;
	/**
	 * Appointment to scroll to; 0, or an id absent from the filtered list, leaves the list at the
	 * top.
	 */
	private int idCita = 0;
	private List<CitaExpositor> citas = new ArrayList<CitaExpositor>();
	/**
	 * Confirmations keyed by appointment id. The map stays empty unless
	 * TIENE_NETWORKING_CHECK_CITAS is set, and then rows show no confirmation. If two checks share
	 * an id, the last one read wins.
	 */
	private HashMap<Integer, MatchMakingCheck> checks = new HashMap<Integer, MatchMakingCheck>();

	/**
	 * La cita con el nombre y el stand del expositor y los nombres de los dos participantes.
	 */
	public static class CitaExpositor extends Cita {
		public String NombreExpositor;
		public String Stand;
		public String NombreOrigen;
		public String NombreDestino;
	}

	/**
	 * Sets the fields directly rather than through arguments, so the values live only in this
	 * instance.
	 */
	public static ListadoAgendaConExpositorFragment newInstance(Date fecha, String filtro, boolean porDia, int idCita) {
		ListadoAgendaConExpositorFragment f = new ListadoAgendaConExpositorFragment();
		f.fecha = fecha;
		f.filtro = filtro;
		f.porDia = porDia;
		f.idCita = idCita;
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_listado_agenda_expositores, container, false);
		lv = (ListView) v.findViewById(R.id.lvAgendaExpositores);
		// android.R.id.empty in the layout replaces the list when no appointment passes the
		// filter.
		lv.setEmptyView(v.findViewById(android.R.id.empty));
		db = new DbHelper(getActivity());
		db.open();
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so lv and db already exist.
		actualizaDatos();
	}

	public void actualizaDatos() {
		// The left joins keep appointments whose exhibitor or participants are missing; those
		// names are then null, which nombreOtro and muestra handle. Ordering by start keeps every
		// filtered list chronological.
		List<CitaExpositor> todas = db.DameTabla("select cita.*, expositor.nombrecomercial as NombreExpositor, expositor.stand as Stand, "
				+ " po.nombre as NombreOrigen, pd.nombre as NombreDestino from cita "
				+ " left join expositor on cita.idcuentadestino=expositor.idexpositor "
				+ " left join participante po on cita.idcontactoorigen=po.idparticipante "
				+ " left join participante pd on cita.idcontactodestino=pd.idparticipante "
				+ " order by cita.inicio ", CitaExpositor.class);

		// Las horas de las citas son horas locales guardadas como GMT
		SimpleDateFormat sdfDia = new SimpleDateFormat("yyyyMMdd");
		// Formatting stored times in GMT gives back the local day as stored, while fecha is a real
		// instant and so is formatted in the device zone. Example at GMT+2: a 23:30 meeting is
		// stored as 23:30 GMT, and in the device zone it would read as 01:30 the next day.
		SimpleDateFormat sdfDiaCita = new SimpleDateFormat("yyyyMMdd");
		sdfDiaCita.setTimeZone(TimeZone.getTimeZone("GMT"));
		String dia = sdfDia.format(fecha);

		citas.clear();
		int seleccion = 0;
		for (CitaExpositor c : todas) {
			// When filtering by state, filtro must equal the localized plural label: Estado 3 maps
			// to 2 and matches only getString(R.string.aceptadas).
			if (porDia ? !sdfDiaCita.format(c.Inicio).equals(dia) : !filtro.equals(getString(ESTADOS[estado(c)])))
				continue;
			// Index in the filtered list, taken before the add, so it is the new row's position.
			if (c.IdCita == idCita)
				seleccion = citas.size();
			citas.add(c);
		}

		checks.clear();
		if (Config.TIENE_NETWORKING_CHECK_CITAS) {
			for (MatchMakingCheck m : db.DameTabla(MatchMakingCheck.class, "", ""))
				checks.put(m.IdCita, m);
		}

		lv.setAdapter(new CitasAdapter(getActivity(), citas));
		lv.setSelection(seleccion);
	}

	private static int estado(Cita c) {
		// Always 0..2, so it can index the three arrays; Estado 5 gives 2, aceptada.
		return c.Estado == 0 ? 0 : (c.Estado == 1 ? 1 : 2);
	}

	/**
	 * El otro participante de la cita: el expositor (o su contacto) si la pidio el usuario.
	 */
	private static String nombreOtro(CitaExpositor c) {
		String nombre;
		// If the user started the appointment, the other side is the exhibitor, or the destination
		// participant when no exhibitor row joined; otherwise it is the origin participant.
		if (c.IdContactoOrigen == Config.ID_CONTACTO_LOGIN)
			nombre = c.NombreExpositor != null ? c.NombreExpositor : c.NombreDestino;
		else
			nombre = c.NombreOrigen;
		return nombre == null ? "" : nombre;
	}

	/**
	 * Rehace todas las paginas del pager, porque la cita puede cambiar de pestana.
	 */
	private void recarga() {
		// Dialog callbacks may arrive after the page is gone; isAdded and the parent type check
		// keep actualiza from running then.
		if (isAdded() && getParentFragment() instanceof AgendaConExpositoresViewPagerFragment)
			((AgendaConExpositoresViewPagerFragment) getParentFragment()).actualiza();
	}

	private void cambiaCita(CitaExpositor cita) {
		CambiaCitaAgendaDialog dlg = new CambiaCitaAgendaDialog(getActivity(), cita.IdCita);
		dlg.setTitle(R.string.cambiar_cita_titulo);
		dlg.setOnCitaCambiadaListener(new CambiaCitaAgendaDialog.OnCitaCambiada() {
			@Override
			public void citaOK(Boolean aceptada) {
				// Reloads whether the appointment was accepted or rejected; an error changes
				// nothing.
				recarga();
			}

			@Override
			public void citaError() {
			}
		});
		dlg.show();
	}

	private void checkCita(View v, final CitaExpositor cita) {
		PopupMenu popup = new PopupMenu(getActivity(), v);
		popup.getMenuInflater().inflate(R.menu.check_citas, popup.getMenu());
		popup.getMenu().findItem(R.id.chek_citas_conversacion).setVisible(Config.TIENE_CONVERSACIONES_CITAS);
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
				case R.id.check_citas_introduce_codigo:
					// Opens with an empty code for the user to type.
					CheckCitaDialog dlg = new CheckCitaDialog(getActivity(), cita, "");
					dlg.setTitle(R.string.checkcitas);
					dlg.setOnCheckCitaListener(new CheckCitaDialog.OnCheckCita() {
						@Override
						public void citaOK(MatchMakingCheck check) {
							// Sube tambien los checks que quedaron pendientes
							new SubeMatchMakingCheck(getActivity(), db).execute();
							recarga();
						}

						@Override
						public void citaError() {
						}
					});
					dlg.show();
					return true;
				case R.id.chek_citas_conversacion:
					// The other contact is whichever side is not the logged-in user.
					int otro = cita.IdContactoOrigen == Config.ID_CONTACTO_LOGIN ? cita.IdContactoDestino : cita.IdContactoOrigen;
					((MainActivity) getActivity()).deshabilitaDrawer();
					ConversacionFragment f = ConversacionFragment.newInstance(otro);
					// The tag "conversacion" is what MainActivity looks up to refresh an open
					// conversation when a message arrives.
					getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container, f, "conversacion").addToBackStack("conversacion").commit();
					return true;
				}
				return false;
			}
		});
		popup.show();
	}

	private void anadeCalendario(CitaExpositor cita) {
		// De hora local guardada como GMT al instante real
		long inicio = cita.Inicio.getTime() - TimeZone.getDefault().getOffset(cita.Inicio.getTime());
		long fin = cita.Fin.getTime() - TimeZone.getDefault().getOffset(cita.Fin.getTime());
		try {
			Intent calIntent = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI)
					.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, inicio).putExtra(CalendarContract.EXTRA_EVENT_END_TIME, fin)
					.putExtra(CalendarContract.Events.TITLE, getString(R.string.cita_con) + " " + nombreOtro(cita))
					.putExtra(CalendarContract.Events.EVENT_LOCATION, getString(R.string.evento_nombre));
			startActivity(calIntent);
		} catch (Exception e) {
			// Reached when no app handles the insert intent or starting it fails.
			Toast.makeText(getActivity(), getString(R.string.error_abrir_google_calendar), Toast.LENGTH_SHORT).show();
		}
	}

	private static void muestra(TextView lbl, String texto) {
		// Null shows as empty text, and null or blank hides the label so an empty line takes no
		// space.
		lbl.setText(texto == null ? "" : texto);
		lbl.setVisibility(texto == null || texto.trim().equals("") ? View.GONE : View.VISIBLE);
	}

	class CitasAdapter extends ArrayAdapter<CitaExpositor> {

		CitasAdapter(Context context, List<CitaExpositor> items) {
			super(context, R.layout.row_agenda_expositores, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RowAgendaExpositoresBinding fila;
			// The row binding is kept in the view's tag so recycled rows skip inflating.
			if (convertView == null) {
				fila = RowAgendaExpositoresBinding.inflate(getActivity().getLayoutInflater(), parent, false);
				fila.getRoot().setTag(fila);
			} else {
				fila = (RowAgendaExpositoresBinding) convertView.getTag();
			}
			final CitaExpositor cita = getItem(position);
			int e = estado(cita);

			SimpleDateFormat sdfInicio = new SimpleDateFormat("dd MMM HH:mm");
			SimpleDateFormat sdfFin = new SimpleDateFormat("HH:mm");
			// GMT so that stored local times show unchanged.
			sdfInicio.setTimeZone(TimeZone.getTimeZone("GMT"));
			sdfFin.setTimeZone(TimeZone.getTimeZone("GMT"));

			fila.lblAgendaExpositoresNombreExpositor.setText(nombreOtro(cita));
			fila.lblAgendaExpositoresHorario.setText(sdfInicio.format(cita.Inicio) + " - " + sdfFin.format(cita.Fin));
			// The stand line appears only when the stand is non-blank, and then reads textoStand
			// followed by the stand.
			muestra(fila.lblAgendaExpositoresLugar, cita.Stand == null || cita.Stand.trim().equals("") ? "" : getString(R.string.textoStand) + " " + cita.Stand);
			fila.lblAgendaExpositoresEstado.setText(ESTADO[e]);
			fila.lblAgendaExpositoresEstado.setTextColor(getResources().getColor(COLORES[e]));
			muestra(fila.lblAgendaExpositoresNotas, cita.Notas);
			muestra(fila.lblAgendaExpositoresNotasComunicacion, cita.NotasComunicacion);

			// Reunion ya confirmada (modo check)
			MatchMakingCheck check = checks.get(cita.IdCita);
			fila.llAgendaExpositoresConfirmacion.setVisibility(check != null ? View.VISIBLE : View.GONE);
			// check.Fecha is formatted in the device zone, unlike the appointment times.
			if (check != null)
				fila.lblAgendaExpositoresConfirmacion.setText(getString(R.string.confirmacion_cita) + " " + new SimpleDateFormat("dd MMM HH:mm").format(check.Fecha));

			// Rechazada: sin acciones. Pendiente pedida por el otro: aceptar o rechazar. Aceptada
			// en modo check: confirmar la reunion
			fila.llAgendaCitasBotones.setVisibility(e == 1 ? View.GONE : View.VISIBLE);
			// Pending and requested by the other side. A pending appointment the user requested
			// shows no button while it waits.
			if (e == 0 && cita.IdContactoOrigen != Config.ID_CONTACTO_LOGIN) {
				fila.btnCitaAceptarRechazar.setVisibility(View.VISIBLE);
				fila.btnCitaAceptarRechazar.setText(R.string.aceptar_rechazar_cita);
				fila.btnCitaAceptarRechazar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cambiaCita(cita);
					}
				});
			} else if (e == 2 && Config.TIENE_NETWORKING_CHECK_CITAS) {
				fila.btnCitaAceptarRechazar.setVisibility(View.VISIBLE);
				fila.btnCitaAceptarRechazar.setText(R.string.checkcitas);
				fila.btnCitaAceptarRechazar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						checkCita(v, cita);
					}
				});
			} else {
				// Accepted appointments outside check mode, and pending ones the user requested,
				// keep only the calendar button.
				fila.btnCitaAceptarRechazar.setVisibility(View.GONE);
			}
			// The listener is reset on every bind so a recycled row acts on its current
			// appointment.
			fila.btnCitaAddGoogleCalendar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					anadeCalendario(cita);
				}
			});

			return fila.getRoot();
		}
	}
}
