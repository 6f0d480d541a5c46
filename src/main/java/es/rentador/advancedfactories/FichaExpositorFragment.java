/*
 * Shows one exhibitor's detail card and lets the user mark it as favourite or visited, or book it
 * into an agenda. newInstance stores the exhibitor and the optional checkboxes of the list row
 * that opened the card. onCreateView inflates the layout, looks up every view and applies the
 * Config visibility flags. onActivityCreated needs those views: it restores the exhibitor from the
 * arguments if needed, wires the three checkboxes to the local SQLite tables and to the list
 * checkboxes, and then calls loadExpositor to fill the labels and links. Finally it logs an
 * analytics event.
 */
package es.rentador.advancedfactories;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import es.rentador.advancedfactories.imageloader.ImageLoader;
import es.rentador.advancedfactories.model.DbHelper;
import es.rentador.advancedfactories.model.Expositor;
import es.rentador.advancedfactories.model.ExpositorExtendido;
import es.rentador.advancedfactories.networking.LoginActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FichaExpositorFragment extends Fragment {

	private CheckBox chkFavorito;
	private CheckBox chkVisitado;
	private CheckBox chkAgendado;
	private DbHelper dbHelper;
	/**
	 * Read by every click listener wired in onActivityCreated; its EsFavorito and EsVisitado flags
	 * are updated in place when the checkboxes change.
	 */
	private ExpositorExtendido expositor;
	private View fView;
	/**
	 * May be null, both when the caller passes none and after recreation by the system, so each
	 * use is null-checked.
	 */
	private CheckBox chkFavoritoListado;
	private CheckBox chkVisitadoListado;

	private TextView lblExpositorNombre;
	private TextView lblExpositorDescripcion;
	private TextView lblExpositorDireccion;
	private TextView lblExpositorCodigoPostalLocalidad;
	private TextView lblExpositorProvincia;
	private TextView lblExpositorPais;
	private TextView lblExpositorWeb;
	private TextView lblExpositorEmail;
	private TextView lblExpositorTelefono;
    private TextView lblExpositorPabellon;
    private TextView lblExpositorStand;

    private LinearLayout llDatosDireccion;
	private LinearLayout llDatosRedesSociales;

	private ImageView logo;

	/**
	 * Set in onActivityCreated before loadExpositor runs; loadExpositor uses it when the exhibitor
	 * has a logo.
	 */
	ImageLoader imageLoader = null;

    private ImageView ivFacebook;
    private ImageView ivTwitter;
    private ImageView ivLinkedin;

    /**
     * The exhibitor is also kept in the arguments; the list checkboxes are held only in fields, so
     * a fragment recreated by the system comes back without them.
     */
    public static FichaExpositorFragment newInstance(Expositor expositor, CheckBox chkFavoritoListado, CheckBox chkVisitadoListado) {

		FichaExpositorFragment fragment = new FichaExpositorFragment();
		// The parameter is typed Expositor but must really be an ExpositorExtendido, or this cast
		// throws ClassCastException.
		fragment.expositor = (ExpositorExtendido) expositor;
		fragment.chkFavoritoListado = chkFavoritoListado;
		fragment.chkVisitadoListado = chkVisitadoListado;
		Bundle args = new Bundle();
		args.putSerializable("expositor", fragment.expositor);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		imageLoader = new ImageLoader(getActivity());
		// A fragment recreated through the no-argument constructor has no field value, so the
		// exhibitor is read back from the arguments bundle written in newInstance.
		if (expositor == null) expositor = (ExpositorExtendido) getArguments().getSerializable("expositor");

		dbHelper = new DbHelper(getActivity());

		// On tablets the favourite checkbox is hidden, but its listener is still attached below.
		if (((BaseActivity) getActivity()).isTablet) {
			chkFavorito.setVisibility(View.GONE);
		}
		chkFavorito.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CheckBox chkFavorito = (CheckBox) view;
				expositor.EsFavorito = chkFavorito.isChecked();
				if (chkFavoritoListado!=null) {
					chkFavoritoListado.setChecked(chkFavorito.isChecked());
				}
				// Deleting first and inserting only when checked keeps at most one row per
				// exhibitor; unchecking leaves none.
				SQLiteDatabase db = dbHelper.open();
				db.execSQL("delete from expositorfavorito where idexpositor="+ Integer.toString(expositor.IdExpositor));
				if (chkFavorito.isChecked()) {
					db.execSQL("insert into expositorfavorito (idexpositor) values (" + Integer.toString(expositor.IdExpositor) + ")");
				}
			}
		});
		if (((BaseActivity) getActivity()).isTablet) {
			chkVisitado.setVisibility(View.GONE);
		}
		chkVisitado.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CheckBox chkVisitado = (CheckBox) view;
				expositor.EsVisitado = chkVisitado.isChecked();
				if (chkVisitadoListado!=null) {
					chkVisitadoListado.setChecked(chkVisitado.isChecked());
				}
				SQLiteDatabase db = dbHelper.open();
				db.execSQL("delete from expositorvisitado where idexpositor="+Integer.toString(expositor.IdExpositor));
				if (chkVisitado.isChecked()) {
					db.execSQL("insert into expositorvisitado (idexpositor) values (" + Integer.toString(expositor.IdExpositor) + ")");
				}
			}
		});
		// Three modes, checked in order. Meeting requests use the cita table, keyed by
		// idcuentadestino, and take precedence over the personal agenda. The personal agenda uses
		// the Miagenda table. With neither mode the checkbox is hidden. The query only needs to
		// know whether any row exists.
		if (Config.AGENDA_EXPOSITORES) {
			chkAgendado.setText(getString(R.string.solicitar_cita));
			List<Long> fechas = dbHelper.DameLista(Long.class, "select 0 from cita where idcuentadestino=" + expositor.IdExpositor );
			if (fechas.size() > 0) {
				chkAgendado.setChecked(true);
			}
		} else if (Config.TIENE_AGENDA) {
			chkAgendado.setText(getString(R.string.añadir_a_mi_agenda));
			List<Long> fechas = dbHelper.DameLista(Long.class, "select fechahora from Miagenda where idexpositor=" + expositor.IdExpositor );
			if (fechas.size() > 0) {
				chkAgendado.setChecked(true);
			}
		} else {
			chkAgendado.setVisibility(View.GONE);
		}
		// A CheckBox toggles itself before onClick runs, so the handlers below treat the new state
		// as tentative. Each cancel or error path flips it back with setChecked(!isChecked()).
		// Example: an unchecked box is tapped, becomes checked, and the dialog is cancelled, so it
		// ends unchecked again.
		chkAgendado.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final CheckBox chkAgendado = (CheckBox) view;
				if (Config.AGENDA_EXPOSITORES) {
					if (Config.TIENE_NETWORKING) {

						// A zero profile id sends the user to the login screen, and the handler
						// stops there without opening the booking dialog.
						if (Config.ID_PERFIL_NETWORKING==0) {
							Toast.makeText(getActivity(), getString(R.string.need_login), Toast.LENGTH_LONG).show();
							Intent i = new Intent(getActivity(),	LoginActivity.class);
							startActivity(i);
							return;
						}

						PideCitaAgendaDialog dlg = new PideCitaAgendaDialog(getActivity(),expositor.IdExpositor);
						dlg.setTitle(R.string.cita_con_expositor);
						dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								chkAgendado.setChecked(!chkAgendado.isChecked());
							}
						});
						// A confirmed request forces the box to checked whatever its current
						// state; an error undoes the tap's toggle.
						dlg.setOnCitaPedidaListener(new PideCitaAgendaDialog.OnCitaPedida() {
							@Override
							public void citaOK() {
								chkAgendado.setChecked(true);
							}
							@Override
							public void citaError() {
								chkAgendado.setChecked(!chkAgendado.isChecked());
							}
						});
						dlg.show();
					} else {
						// Without networking, a request needs both a non-blank rentadorCode and a
						// non-blank email; otherwise the toggle is undone at once and the user is
						// asked to link a credential.
						if (!Config.rentadorCode.trim().equals("") && !Config.email.trim().equals("")) {
							PideCitaAgendaDialog dlg = new PideCitaAgendaDialog(getActivity(),expositor.IdExpositor);
							dlg.setTitle(R.string.cita_con_expositor);
							dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface dialog) {
									chkAgendado.setChecked(!chkAgendado.isChecked());
								}
							});
							dlg.setOnCitaPedidaListener(new PideCitaAgendaDialog.OnCitaPedida() {
								@Override
								public void citaOK() {
									chkAgendado.setChecked(true);
								}
								@Override
								public void citaError() {
									chkAgendado.setChecked(!chkAgendado.isChecked());
								}
							});
							dlg.show();
						} else {
							chkAgendado.setChecked(!chkAgendado.isChecked());
							AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
							dlg.setTitle(getString(R.string.cita_con_expositor));
							dlg.setMessage(R.string.necesita_asociar_Acreditacion);
							dlg.setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, final int which) {


									// Linking a credential needs a connection. The dialog is
									// seeded with the code last stored under RentadorCode, or with
									// an empty string if none is stored.
									if (RentadorUtil.hayInternet(getActivity())) {
										SharedPreferences prefs = getActivity().getSharedPreferences(Config.PACKAGE, Context.MODE_PRIVATE);
										String mRentadorCode = prefs.getString("RentadorCode", "");

										AsociaAcreditacionDialog dlg = new AsociaAcreditacionDialog(getActivity(), mRentadorCode);
										dlg.setTitle(getString(R.string.asociar_acreditacion));
										dlg.setOnRentadorCodeChangedListener(new AsociaAcreditacionDialog.OnRentadorCodeChanged() {
											@Override
											public void onChanged() {
												// Una vez asociada la acreditación volvemos a clicar en el checkbox.
												chkAgendado.performClick();
											}
										});
										dlg.show();
									} else {
										Toast.makeText(getActivity(), getString(R.string.internet_requerido), Toast.LENGTH_LONG).show();
									}
								}
							});
							dlg.setNegativeButton(getString(R.string.cancelar),null);
							dlg.show();
						}
					}
				} else {
					// Personal agenda mode: a dialog with a day spinner, a time picker and an
					// option to also add the event to the device calendar.
					final Dialog dialog = new Dialog(getActivity());
					dialog.setContentView(R.layout.dialog_cita);
					dialog.setTitle(getString(R.string.cita_con_expositor));

					final Spinner spnDias = (Spinner) dialog.findViewById(R.id.spnDialogoDias);
					final TimePicker tpHora = (TimePicker) dialog.findViewById(R.id.tpDialogoHora);
					final CheckBox chkGoogle = (CheckBox) dialog.findViewById(R.id.chkDialogoAddCalendar);
					final Button btnAceptar =  (Button) dialog.findViewById(R.id.btnDialogoAceptar);
					final Button btnEliminar =  (Button) dialog.findViewById(R.id.btnDialogoEliminar);

					chkGoogle.setVisibility(View.VISIBLE);

					// The two lists are used as parallel arrays: a spinner position is used
					// directly as an index into date, so both must list the event days in the same
					// order and size.
					List<String> ldias = RentadorUtil.dameStringDiasEvento("dd MMMM");
					 final List<Date> date = RentadorUtil.dameDiasEvento();

					// The host activity must be a MainActivity with a support action bar, or this
					// line throws.
					Context themedContext = ((MainActivity)getActivity()).getSupportActionBar().getThemedContext();
					ArrayAdapter dataAdapter = new ArrayAdapter(themedContext, R.layout.simple_dropdown_item_1line, ldias);
					spnDias.setAdapter(dataAdapter);

					tpHora.setIs24HourView(true);

					// Indicamos día y hora de su agenda previamente guardada.
					List<Long> fechas = dbHelper.DameLista(Long.class, "select fechahora from Miagenda where idexpositor=" + expositor.IdExpositor );
					// Only the first stored row is used. The spinner is preselected by matching
					// DAY_OF_YEAR, so the year is ignored, and the last matching day wins. If no
					// day matches, index 0 stays selected. Example: a stored appointment on the
					// day held in date[2] at 10:30 selects position 2 and sets the picker to
					// 10:30.
					if (fechas.size()>0) {
						Long fechaCita = fechas.get(0);
						Calendar calFechaCita = Calendar.getInstance();
						calFechaCita.setTime(new Date(fechaCita));

						int selectedIndex=0;
						for (int i = 0; i < date.size(); i++) {
							Calendar calOpcion = Calendar.getInstance();
							calOpcion.setTime(date.get(i));
							if (calFechaCita.get(Calendar.DAY_OF_YEAR)==calOpcion.get(Calendar.DAY_OF_YEAR)) {
								selectedIndex = i;
							}
						}
						spnDias.setSelection(selectedIndex);
						tpHora.setCurrentHour(calFechaCita.get(Calendar.HOUR_OF_DAY));
						tpHora.setCurrentMinute(calFechaCita.get(Calendar.MINUTE));
					}

					btnAceptar.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The appointment is the chosen event day with the picker's hour and
							// minute put in. The other fields, such as seconds, keep whatever the
							// day value held. Example: a day at 00:00 and a picker showing 16:45
							// give 16:45 on that day.
							int selectedIndex = spnDias.getSelectedItemPosition();
							Date dateDia = date.get(selectedIndex);

							Calendar calCita = Calendar.getInstance();
							calCita.setTime(dateDia);

							calCita.set(Calendar.HOUR_OF_DAY, tpHora.getCurrentHour());
							calCita.set(Calendar.MINUTE, tpHora.getCurrentMinute());

							// Delete then insert keeps a single agenda row per exhibitor; the time
							// is stored as epoch milliseconds.
							SQLiteDatabase db = dbHelper.open();
							db.execSQL("delete from MiAgenda where idexpositor=" + Integer.toString(expositor.IdExpositor));
							db.execSQL("insert into MiAgenda (idexpositor,FechaHora) values (" + Integer.toString(expositor.IdExpositor) + "," + calCita.getTime().getTime() + ")");

							// The local row is already saved at this point, so a failure to open
							// the calendar app only shows a toast. The event is created with a
							// start time equal to its end time.
							if (chkGoogle.isChecked()) {
								try {
									Intent intent = new Intent(Intent.ACTION_INSERT)
											.setData(CalendarContract.Events.CONTENT_URI)
											.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, calCita.getTimeInMillis())
											.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, calCita.getTimeInMillis())
											.putExtra(CalendarContract.Events.TITLE, expositor.NombreComercial)
											.putExtra(CalendarContract.Events.EVENT_LOCATION, getString(R.string.evento_nombre));
									startActivity(intent);
								} catch (Exception ex) {
									Toast.makeText(getActivity(), getString(R.string.error_abrir_google_calendar), Toast.LENGTH_SHORT).show();
								}
							}
							// dismiss() does not fire the cancel listener set below, so the box is
							// set to checked here explicitly.
							dialog.dismiss();
							chkAgendado.setChecked(true);
						}
					});
					// Removing the appointment deletes the row and unchecks the box, whatever
					// state the tap left it in.
					btnEliminar.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							SQLiteDatabase db = dbHelper.open();
							db.execSQL("delete from MiAgenda where idexpositor=" + Integer.toString(expositor.IdExpositor));
							chkAgendado.setChecked(false);
							dialog.dismiss();
						}
					});
					// Back or an outside touch cancels the dialog; this undoes the toggle made by
					// the tap that opened it.
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							chkAgendado.setChecked(!chkAgendado.isChecked());
						}
					});
					dialog.show();
				}
			}
		});
		// This must run after the views exist and after imageLoader is created above, because
		// loadExpositor uses both.
		loadExpositor(expositor);


		// ---- Analytics ---- //
        FirebaseAnalytics mFirebaseAnalytics;
        // Logs a select-content event with the exhibitor's commercial name each time the card's
        // activity is created.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Expositor");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, expositor.NombreComercial);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "acceso");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
		// --- Analytics ---- //

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container itself.
		fView = inflater.inflate(R.layout.fragment_ficha_expositor, container, false);

		chkFavorito = (CheckBox) fView.findViewById(R.id.chkExpositorFichaFavorito);
		chkVisitado = (CheckBox) fView.findViewById(R.id.chkExpositorFichaVisitado);
		chkAgendado = (CheckBox) fView.findViewById(R.id.chkExpositorFichaAgendado);

		lblExpositorNombre = (TextView) fView.findViewById(R.id.lblExpositorNombre);
		lblExpositorDescripcion = (TextView) fView.findViewById(R.id.lblExpositorDescripcion);
		lblExpositorDireccion = (TextView) fView.findViewById(R.id.lblExpositorDireccion);
		lblExpositorCodigoPostalLocalidad = (TextView) fView.findViewById(R.id.lblExpositorCodigoPostalLocalidad);
		lblExpositorProvincia = (TextView) fView.findViewById(R.id.lblExpositorProvincia);
		lblExpositorPais = (TextView) fView.findViewById(R.id.lblExpositorPais);
		lblExpositorWeb = (TextView) fView.findViewById(R.id.lblExpositorWeb);
		lblExpositorEmail = (TextView) fView.findViewById(R.id.lblExpositorEmail);
		lblExpositorTelefono = (TextView) fView.findViewById(R.id.lblExpositorTelefono);
		lblExpositorPabellon = (TextView) fView.findViewById(R.id.lblExpositorPabellon);
		lblExpositorStand = (TextView) fView.findViewById(R.id.lblExpositorStand);

		llDatosDireccion = (LinearLayout) fView.findViewById(R.id.llFichaExpositorDatosDireccion);
		llDatosRedesSociales = (LinearLayout) fView.findViewById(R.id.llFichaExpositorRedes);

		// These two Config flags show or hide the whole address block and the whole social-links
		// block.
		llDatosDireccion.setVisibility(Config.MOSTRAS_DATOS_DIRECCION_EXPOSITOR?View.VISIBLE:View.GONE);
		llDatosRedesSociales.setVisibility(Config.MOSTRAS_DATOS_REDES_EXPOSITOR?View.VISIBLE:View.GONE);
		
		ivFacebook = (ImageView) fView.findViewById(R.id.ivFichaExpositorFacebook);
		ivTwitter= (ImageView) fView.findViewById(R.id.ivFichaExpositorTwitter);
		ivLinkedin = (ImageView) fView.findViewById(R.id.ivFichaExpositorLinkedin);

		// Config can hide the stand and pavilion labels here; loadExpositor may hide the stand
		// again when it is blank, but nothing makes either label visible again.
		if (Config.MOSTRAR_STAND==false) {
            lblExpositorStand.setVisibility(View.GONE);
        }
		
		if (Config.MOSTRAR_PABELLON==false) {
            lblExpositorPabellon.setVisibility(View.GONE);
        }

		logo = (ImageView) fView.findViewById(R.id.imgExpositorLogoFicha);
		return fView;
	}

 	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// A dummy entry keeps the saved state bundle from being empty; the exhibitor is kept in the
		// arguments instead.
		savedInstanceState.putString("test","test");
	}

	/**
	 * Fills the card from the given exhibitor rather than from the field, although the checkbox
	 * listeners keep using the field. It requires onCreateView to have run and imageLoader to be
	 * set.
	 */
	public void loadExpositor(ExpositorExtendido expositor) {

		// Sets the visual state only; the listeners from onActivityCreated do not fire on
		// setChecked.
		chkFavorito.setChecked(expositor.EsFavorito);
		chkVisitado.setChecked(expositor.EsVisitado);

		// Colocamos el favorito a la derecha
		LinearLayout parent = (LinearLayout) chkFavorito.getParent();
		parent.removeView(chkFavorito);
		parent.addView(chkFavorito);

		String textoDescripcion = expositor.Descripcion;
		// For English the English description is used; for any other language the default
		// description is used. Html.fromHtml renders tags in the text instead of showing them.
		if (Config.idioma.equals("en")) textoDescripcion = expositor.DescripcionEn;

		lblExpositorNombre.setText((expositor.NombreComercial));
		lblExpositorDescripcion.setText(Html.fromHtml(textoDescripcion));
		lblExpositorDireccion.setText(expositor.Direccion);
		lblExpositorCodigoPostalLocalidad.setText(expositor.CodigoPostal+" "+expositor.Poblacion);
		lblExpositorProvincia.setText(expositor.Provincia);
		lblExpositorPais.setText(expositor.Pais);
		lblExpositorPabellon.setText(getString(R.string.textoPabellon)+" "+expositor.Pabellon);
		lblExpositorStand.setText(getString(R.string.textoStand)+ " " + expositor.Stand);
		
		// Si no tiene número de stand, no lo mostramos.
		if(expositor.Stand.trim().equals("")) {
			lblExpositorStand.setVisibility(View.GONE);
		}

		final String web = expositor.Web.toLowerCase().startsWith("http") ? expositor.Web : "http://" + expositor.Web;
		lblExpositorWeb.setText(expositor.Web);
		// OR-ing keeps the existing paint flags and adds an underline, so the text looks like a
		// link.
		lblExpositorWeb.setPaintFlags(lblExpositorWeb.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		lblExpositorWeb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
				// Any failure, such as no app able to open the URI, is swallowed, and the tap then
				// does nothing.
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(web));
				startActivity(i);
				} catch (Exception ex) {}
			}
		});
		
		// With an empty email the string is exactly "mailto:", and the click check below skips it.
		final String email = "mailto:"+expositor.Email;
		lblExpositorEmail.setText(expositor.Email);
		lblExpositorEmail.setPaintFlags(lblExpositorEmail.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		lblExpositorEmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!email.trim().equals("mailto:")) {
					try {
						Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(email));
						startActivity(i);
					} catch (Exception ex) {}
				}
			}
		});

		final String tfno = "tel:"+expositor.Telefono;
		lblExpositorTelefono.setText(expositor.Telefono);
		lblExpositorTelefono.setPaintFlags(lblExpositorTelefono.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		lblExpositorTelefono.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Same guard as for email: an empty phone number gives just "tel:", and no intent
				// is started.
				if (!tfno.trim().equals("tel:")) {
					try {
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(tfno));
						startActivity(i);
					} catch (Exception ex) {
					}
				}
			}
		});

		// The icons are only updated when social links are enabled; otherwise the whole block was
		// already hidden in onCreateView.
		if (Config.MOSTRAS_DATOS_REDES_EXPOSITOR) {
			if (!expositor.Linkedin.trim().equals("")) {
				ivLinkedin.setVisibility(View.VISIBLE);
				// A value without an http prefix is treated as a profile handle and added to the
				// network's profile base URL. The same rule applies to the two icons below.
				final String url = expositor.Linkedin.toLowerCase().startsWith("http") ? expositor.Linkedin : "https://www.linkedin.com/in/" + expositor.Linkedin;
				ivLinkedin.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
							startActivity(i);
						} catch (Exception ex){}
					}
				});
			} else {
                ivLinkedin.setVisibility(View.GONE);
            }
			if (!expositor.Twitter.trim().equals("")) {
				ivTwitter.setVisibility(View.VISIBLE);
				final String url = expositor.Twitter.toLowerCase().startsWith("http") ? expositor.Twitter : "https://twitter.com/"+expositor.Twitter;
				ivTwitter.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
							startActivity(i);
						} catch (Exception ex){}
					}
				});
			} else {
                ivTwitter.setVisibility(View.GONE);
            }
			if (!expositor.Facebook.trim().equals("")) {
				ivFacebook.setVisibility(View.VISIBLE);
				final String url = expositor.Facebook.toLowerCase().startsWith("http") ? expositor.Facebook : "https://facebook.com/"+expositor.Facebook;
				ivFacebook.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
							startActivity(i);
						} catch (Exception ex){}
					}
				});
			} else {
                ivFacebook.setVisibility(View.GONE);
            }
		}

		// The logo is fetched by exhibitor id. When there is no logo, the image view keeps
		// whatever the layout shows.
		if (expositor.TieneLogo) {
			String url = "https://services.expoapp.example/ivent/DameLogoExpositor/YOUR_API_KEY/" + Integer.toString(expositor.IdExpositor);
			imageLoader.DisplayImage(url, logo);

		}

		// Si no se puede agendar, ocultar la opción.
		if ((Config.AGENDA_EXPOSITORES && !Config.TIPOS_AGENDA.contains(expositor.Tipo)) || !expositor.TieneAgenda) {
			chkAgendado.setVisibility(View.GONE);
		}

		// Si por configuración debe ocultarse, se oculta.
		if (Config.OCULTA_AGENDA) {
			chkAgendado.setVisibility(View.GONE);
		}

	}
	
}
