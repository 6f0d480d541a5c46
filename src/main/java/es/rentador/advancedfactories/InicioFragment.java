/*
 * Builds the home screen of an event app: a column of panels, each shown or hidden by a Config
 * flag, that open other screens, links or dialogs when tapped. onCreateView binds every view and
 * sets the first visibility of each panel. onActivityCreated then opens the DbHelper, fills the
 * panels from local tables (cached weather, carousel images, the enrollment link), starts the
 * carousel timer and, when online, an AsyncTask that fetches fresh weather and replaces the cached
 * row. onResume, which runs after that, reloads the favourite sectors and the conference counts,
 * and onDestroyView stops the timer.
 */
package es.rentador.advancedfactories;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import es.rentador.advancedfactories.imageloader.ImageLoader;
import es.rentador.advancedfactories.model.AppImage;
import es.rentador.advancedfactories.model.AppString;
import es.rentador.advancedfactories.model.DbHelper;
import es.rentador.advancedfactories.model.Evento;
import es.rentador.advancedfactories.model.Meteo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class InicioFragment extends Fragment {
	TextView lblCiudad, lblTemperatura, lblTemperaturaMax, lblTemperaturaMin, lblActualizado, lblUrl, lblUrlRotulo, lblDiasFaltan, lblAsociaAcreditacionDatos, lblAhora, lblComentarios;
    TextView lblTextoPreferencias, lblLink1Texto, lblLink1Rotulo;

    RelativeLayout rlComoLlegar, rlDiasFaltan, rlTiempo, rlPreferencias, rlVotaciones, rlAsociaAcreditacion, rlUrl, rlAhora, rlComentarios, rlLink1, rlCitas, rlExpositores,
            rlSeguridadHigiene, rlConferencias, rlCarrusel, rlImagen;

    LinearLayout llCarruselDots;
	Button btnMostrarBadge;
	ImageView icono, ivDot1;
    ViewPager vpCarrusel;
	/**
	 * Created in onActivityCreated and then shared by onResume, cargaAhorayComentarios and the
	 * weather task, so none of them may run before that callback.
	 */
	private DbHelper db;
	ImageLoader imageLoader;
	Timer timer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Everything below only looks up views and applies Config flags; data loading waits for
		// onActivityCreated, once the activity exists.
		View v = inflater.inflate(R.layout.fragment_inicio, null);

		icono = (ImageView) v.findViewById(R.id.imgMeteo);
		lblCiudad = (TextView) v.findViewById(R.id.lblMeteoCiudad);
		lblTemperatura = (TextView) v.findViewById(R.id.lblMeteoTemp);
		lblTemperaturaMax = (TextView) v.findViewById(R.id.lblMeteoTempMax);
		lblTemperaturaMin = (TextView) v.findViewById(R.id.lblMeteoTempMin);
		lblActualizado = (TextView) v.findViewById(R.id.lblMeteoActualizado);
		
		rlComoLlegar = (RelativeLayout) v.findViewById(R.id.rlComoLlegar);
		rlDiasFaltan = (RelativeLayout) v.findViewById(R.id.rlDiasFaltan);
		rlTiempo = (RelativeLayout) v.findViewById(R.id.rlTiempo);
		rlPreferencias = (RelativeLayout) v.findViewById(R.id.rlPreferencias);
		rlUrl = (RelativeLayout) v.findViewById(R.id.rlUrlInscripcion);		
		rlLink1 = (RelativeLayout) v.findViewById(R.id.rlInicioLink1);
		rlAsociaAcreditacion = (RelativeLayout) v.findViewById(R.id.rlAsociaAcreditacion);
		rlVotaciones = (RelativeLayout) v.findViewById(R.id.rlVotacion);
		rlCitas = (RelativeLayout) v.findViewById(R.id.rlCitas);
		rlExpositores = (RelativeLayout) v.findViewById(R.id.rlExpositoresInicio);
		rlConferencias = (RelativeLayout) v.findViewById(R.id.rlConferenciasInicio);
		rlSeguridadHigiene = (RelativeLayout) v.findViewById(R.id.rlSeguridadInicio);
		rlCarrusel = (RelativeLayout) v.findViewById(R.id.rlCarrusel);
		rlImagen = (RelativeLayout) v.findViewById(R.id.rlImagen);
		vpCarrusel = (ViewPager)v.findViewById(R.id.pagerCarrusel);
		llCarruselDots = (LinearLayout) v.findViewById(R.id.llCarruselDots);
		ivDot1 = (ImageView) v.findViewById(R.id.imgCarruselDot1);

		lblDiasFaltan = (TextView) v.findViewById(R.id.lblDiasFaltanTexto);
		lblTextoPreferencias = (TextView) v.findViewById(R.id.lblPreferenciasTexto);
		lblUrlRotulo = (TextView)v.findViewById(R.id.lblUrlInscripcionRotulo);
		lblUrl = (TextView)v.findViewById(R.id.lblUrlInscripcion);
		lblLink1Rotulo = (TextView) v.findViewById(R.id.lblInicioLink1Rotulo);
		lblLink1Texto = (TextView) v.findViewById(R.id.lblInicioLink1Texto);

		lblAsociaAcreditacionDatos = (TextView) v.findViewById(R.id.lblAsociaAcreditacionDatos);
		
		btnMostrarBadge = (Button)v.findViewById(R.id.btnAsociaAcreditacionMostrarBadge);
		
		// A first value only; cargaDatosAcreditacion later hides the button again while no badge
		// code is stored.
		btnMostrarBadge.setVisibility(Config.TIENE_ACREDITACION ? View.VISIBLE : View.GONE);

		rlAhora = (RelativeLayout) v.findViewById(R.id.rlInicioAhora);
		lblAhora = (TextView) v.findViewById(R.id.lblAhoraTexto);

		rlComentarios = (RelativeLayout) v.findViewById(R.id.rlInicioEnviaComentarios);
		lblComentarios = (TextView) v.findViewById(R.id.lblInicioEnviaComentariosTexto);

		rlPreferencias.setVisibility(Config.notificacionPorSector ? View.VISIBLE : View.GONE);
		rlAsociaAcreditacion.setVisibility(Config.TIENE_LOGIN_VISITANTE ? View.VISIBLE : View.GONE);
		rlCarrusel.setVisibility(Config.TIENE_CARRUSEL ? View.VISIBLE : View.GONE);
		rlImagen.setVisibility(Config.TIENE_IMAGEN_INICIO ? View.VISIBLE : View.GONE);
		rlTiempo.setVisibility(Config.TIENE_METEO ? View.VISIBLE : View.GONE);
        rlDiasFaltan.setVisibility(Config.TIENE_DIAS_FALTAN ? View.VISIBLE : View.GONE);
		rlUrl.setVisibility(Config.TIENE_FORMULARIO_INSCRIPCION ? View.VISIBLE : View.GONE);
		// The first link panel reuses the voting URL and is shown only when that URL has text
		// after trimming, so a URL of spaces also hides it.
		if (Config.app.URLVotacion != null && !Config.app.URLVotacion.trim().equals("")) {
			rlLink1.setVisibility(View.VISIBLE);
			lblLink1Rotulo.setText(getString(R.string.link1Rotulo));
			lblLink1Texto.setText(getString(R.string.link1Texto));
			rlLink1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					WebViewFragment f = WebViewFragment.newInstance(Config.app.URLVotacion, true, "", getString(R.string.link1Rotulo));
					f.backNavegador = false;					
					// Added on top of R.id.container and pushed on the back stack, so Back returns
					// to this home screen.
					getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container, f, "link1").addToBackStack("link1").commit();			            					
				}
			});
		} else {
			rlLink1.setVisibility(View.GONE);
		}

		rlComoLlegar.setVisibility(Config.TIENE_COMO_LLEGAR_INICIO ? View.VISIBLE : View.GONE);
		rlVotaciones.setVisibility(Config.TIENE_VOTACION_EN_INICIO && Config.app.URLVotacion != null && !Config.app.URLVotacion.equals("") ? View.VISIBLE : View.GONE);
        rlCitas.setVisibility(Config.TIENE_NETWORKING_CHECK_CITAS ? View.VISIBLE : View.GONE);
        rlCitas.setVisibility(View.GONE);
		rlAhora.setVisibility(Config.TIENE_AHORA_INICIO ? View.VISIBLE : View.GONE);
		rlComentarios.setVisibility(Config.TIENE_COMENTARIOS_INICIO ? View.VISIBLE : View.GONE);
        rlExpositores.setVisibility(Config.TIENE_EXPOSITORES_INICIO ? View.VISIBLE : View.GONE);
        rlConferencias.setVisibility(Config.TIENE_CONFERENCIAS_INICIO ? View.VISIBLE : View.GONE);
        rlSeguridadHigiene.setVisibility(Config.TIENE_SEGURIDAD_E_HIGIENE_INICIO ? View.VISIBLE : View.GONE);
		return v;
		
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		
		db = new DbHelper(getActivity());
		imageLoader = new ImageLoader(getActivity());
		
		// Cached weather from the last successful fetch; with an empty table the labels keep their
		// layout text until actualizaTiempo succeeds.
		List<Meteo> meteo = db.DameTabla(Meteo.class, "", "");
		if (meteo.size() > 0) {
			// The (int) cast drops any fraction, so a stored 21.7 is shown as "21º".
			lblTemperatura.setText(Integer.toString((int) meteo.get(0).Temp) + "º");
			lblTemperaturaMax.setText(Integer.toString((int) meteo.get(0).MaxTemp) + "º");
			lblTemperaturaMin.setText(Integer.toString((int) meteo.get(0).MinTemp) + "º");
			imageLoader.DisplayImage(meteo.get(0).Icono, icono);
			lblActualizado.setText(new java.text.SimpleDateFormat("dd-MMM HH:mm")
			.format(meteo.get(0).Actualizado));
		}

		if (Config.TIENE_CARRUSEL) {
			// With the flag on but no rows in group 'carrusel', the panel is hidden, so no adapter
			// or timer is created.
			List<AppImage> carrusel = db.DameTabla(AppImage.class, " where grupo='carrusel' ", "");
			if (carrusel.size() == 0)
				rlCarrusel.setVisibility(View.GONE);
			else {
                // One dot per image: ivDot1 from the layout is dot 0 and the loop adds size minus
                // one copies with the same layout params, so four images give four dots and a page
                // index is always a valid dot index.
                final List<ImageView> imgDots = new ArrayList<ImageView>();
                imgDots.add(ivDot1);
                for (int i = 1; i < carrusel.size(); i++) {
                    ImageView image = new ImageView(getActivity());
                    image.setLayoutParams(ivDot1.getLayoutParams());
                    image.setImageResource(R.drawable.ic_circle_empty);
                    imgDots.add(image);
                    llCarruselDots.addView(image);
                }
                // Child fragment manager, because the page fragments live inside this fragment and
                // not in the activity.
                CarruselAdapter adapter = new CarruselAdapter(getChildFragmentManager(), carrusel);
                vpCarrusel.setAdapter(adapter);
                vpCarrusel.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i2) {
                    }

                    @Override
                    public void onPageSelected(int i) {
                        // Clears every dot and fills only the selected one, so exactly one dot is
                        // full after each page change.
                        for (ImageView imageView : imgDots) {
                            imageView.setImageResource(R.drawable.ic_circle_empty);
                        }
                        imgDots.get(i).setImageResource(R.drawable.ic_circle_full);
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {
                    }
				});

                // avanza el carrusel a la siguiente imagen cada 4 segundos
                TimerTask avanzaCarrusel = new TimerTask() {
                    @Override
                    public void run() {
                        // Timer runs its tasks on its own background thread, and the ViewPager may
                        // only be changed on the UI thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The modulo wraps to the first page: with three images, page 2
                                // becomes (2 + 1) % 3 = 0.
                                vpCarrusel.setCurrentItem((vpCarrusel.getCurrentItem() + 1) % vpCarrusel.getAdapter().getCount());
                            }
                        });
                    }
                };
                // The timer lives as long as the view it moves: onDestroyView cancels it and
                // clears the field, and a view created again gets a new one.
                if (timer == null) {
                    timer = new Timer();
                    // First advance after 2 seconds, then one every 4 seconds.
                    timer.schedule(avanzaCarrusel, 2000, 4000);
                }
            }
		}
		
		// Difference in milliseconds turned into days as a float and rounded, so an event 36 hours
		// ahead shows 1.5 rounded to 2 days, and 2.4 days shows 2.
		int dias = Math.round(((Config.FECHA_EVENTO.getTime() - new Date().getTime()) / (float) 1000 / 60 / 60 / 24));
		lblDiasFaltan.setText(Integer.toString(dias) + " " + getString(R.string.texto_dias));
		// Once the event date has passed the difference would be negative, so the countdown panel
		// is hidden instead.
		if (new Date().getTime() > Config.FECHA_EVENTO.getTime()) {
			rlDiasFaltan.setVisibility(View.GONE);
		}

		if (RentadorUtil.hayInternet(getActivity())) {
			// The city is URI-encoded because it is placed in a query string, so a space becomes
			// %20.
			new actualizaTiempo().execute(Uri.encode(getString(R.string.ciudad_meteo)));
        }
		
		rlComoLlegar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				String geoPos = getString(R.string.geoPosRecinto);
				try {
					// Opens whatever app handles the location URI held in the string resource.
					Intent iGps = new Intent(Intent.ACTION_VIEW, Uri.parse(geoPos));
					startActivity(iGps);
				} catch (Exception e) {
				}
			}
		});
		
		String idiomaSecundario = RentadorUtil.dameIdiomaSecundario(getActivity());
		// Looks up the enrollment link in the secondary language, matching the code without regard
		// to case and taking the first row by orden; with no row the panel keeps the visibility
		// set in onCreateView.
		List<AppString> a = db.DameTabla(AppString.class, " where idioma='" + idiomaSecundario + "' and lower(codigo)='url_acreditacion' ", " order by orden ");
		if (a.size() > 0) {
			final AppString as = a.get(0);
			// Forced visible only when the enrollment flag is on, so a stored link alone does not
			// show the panel.
			if (Config.TIENE_FORMULARIO_INSCRIPCION)
				rlUrl.setVisibility(View.VISIBLE);
			lblUrl.setText(as.Descripcion);
			lblUrlRotulo.setText(as.Texto);
			// Also stored in Config so other screens can reach the same enrollment URL.
			Config.inscripcionURL = as.Descripcion;
			
			rlUrl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					String url = as.Descripcion;
					try {
						Intent iUrl = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(iUrl);
					} catch (Exception e) {
					}
				}
			});
		}

		// Fills the badge panel from SharedPreferences before its click handler is attached; the
		// same method runs again from the dialog callback below.
		cargaDatosAcreditacion();
		
	          rlAsociaAcreditacion.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Linking a badge needs the network, so when offline only a toast is shown and
					// no dialog opens.
					if (RentadorUtil.hayInternet(getActivity())) {
						SharedPreferences p = getActivity().getSharedPreferences(Config.PACKAGE, Context.MODE_PRIVATE);
						String code = p.getString("RentadorCode", "");
							// The dialog starts with the stored code, which is empty when no badge
							// has been linked yet.
							AsociaAcreditacionDialog ad = new AsociaAcreditacionDialog(getActivity(), code);
							ad.setTitle(getString(R.string.asociar_acreditacion));
							ad.setOnRentadorCodeChangedListener(new AsociaAcreditacionDialog.OnRentadorCodeChanged() {
								public void onChanged() {
									// Redraws the badge panel once the dialog reports a new code,
									// so the label and button match the stored values.
									cargaDatosAcreditacion();
								}
							});
							ad.show();
					} else {
						Toast.makeText(getActivity(), getString(R.string.internet_requerido), Toast.LENGTH_LONG).show();					
					}
				}
			});
		
		rlTiempo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens a Google web search for the weather in the city string; as elsewhere, any
				// failure to start the intent is ignored.
				String url = "https://www.google.es/#q=weather%20" + getString(R.string.ciudad);
				try {
					Intent iUrl = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(iUrl);
				} catch (Exception e) {
				}
			}
		});
		
		rlPreferencias.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the sector picker; the sectors chosen there appear in the preferences
				// label when onResume runs again.
				Intent i = new Intent(getActivity(), SeleccionSectorActivity.class);
				startActivity(i);				
			}			
		});
		
		rlVotaciones.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				WebViewFragment f = WebViewFragment.newInstance(Config.app.URLVotacion, true, "", getString(R.string.votaciones));
				f.backNavegador = false;
				getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container, f, "votacion").addToBackStack("votacion").commit();			            		
			}			
		});

		rlExpositores.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ListadoExpositorFragment f = new ListadoExpositorFragment();
				getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container, f, getString(R.string.opcion_expositores)).addToBackStack(getString(R.string.opcion_expositores)).commit();			
			}
		});

		rlConferencias.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SelectorClasificacionConferenciasFragment f = new SelectorClasificacionConferenciasFragment();
				getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container, f, getString(R.string.opcion_conferencias)).addToBackStack(getString(R.string.opcion_conferencias)).commit();			
			}
		});

		// A null URL is treated as empty, and an empty or blank URL hides the panel; the click
		// handler is still attached but cannot be reached while the panel is gone.
		final String urlSeguridad = Config.app.URLMenu2 == null ? "" : Config.app.URLMenu2;
		if (urlSeguridad.trim().equals(""))
			rlSeguridadHigiene.setVisibility(View.GONE);

		rlSeguridadHigiene.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				WebViewFragment f = WebViewFragment.newInstance(urlSeguridad, true, "", getString(R.string.opcion_seguridad_higiene));
				f.backNavegador = false;
				getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container, f, "seguridadhigiene").addToBackStack("seguridadhigiene").commit();			
			}
		});

		
		rlCitas.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}
	
    /**
     * Pages the carousel images, one ImageDetailFragment per AppImage URL, in the order returned
     * by the query.
     */
    class CarruselAdapter extends FragmentStatePagerAdapter {
        List<AppImage> appImages;
        public CarruselAdapter(FragmentManager fm, List<AppImage> appImages) {
            super(fm);
            this.appImages = appImages;
        }

        @Override public Fragment getItem(int position) {
            return ImageDetailFragment.newInstance (appImages.get(position).URL);
        }

        @Override public CharSequence getPageTitle(int position) {
            return appImages.get(position).Titulo;
        }

        @Override  public int getCount() {
            return appImages.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the ViewPager rebuild every page whenever the
            // adapter's data set changes, instead of reusing existing pages.
            return POSITION_NONE;
        }
    }
	
	/**
	 * Counts conferences happening around now and comment forms open now, sets both labels, and
	 * wires each panel either to a filtered list or, when the count is zero, to a rerun of this
	 * method so a tap refreshes the count.
	 */
	void cargaAhorayComentarios() {
		final Date ahora = new Date();
		// Stored event times are compared after adding the configured GMT offset to the device
		// time.
		long fechaGMT = ahora.getTime() + Config.GMT_OFFSET;

		// The window spans one hour: 1000 * 60 * 30 = 1,800,000 ms on each side, which fits in an
		// int before widening to long.
		final long fechaIni = fechaGMT - (1000 * 60 * 30); //media hora antes
		final long fechaFin = fechaGMT + (1000 * 60 * 30); //y media hora después

		// An event counts when its start or its end falls inside the window, so a conference that
		// began 20 minutes ago or starts in 25 minutes is included.
		String sql = " where (fechainicio between " + fechaIni + " and " + fechaFin + " or fechafin between " + fechaIni + " and " + fechaFin + ")";
		// The same condition starting with "and", passed on to the list fragment so it shows the
		// same events that were counted here.
		final String sqllistado = " and (fechainicio between " + fechaIni + " and " + fechaFin + " or fechafin between " + fechaIni + " and " + fechaFin + ")";

		if (Config.TIENE_AHORA_INICIO) {		
			List<Evento> con = db.DameTabla(Evento.class, sql, " order by fechainicio ");
			if (con.size() > 0) {
				lblAhora.setText(getString(R.string.conferencias_recientes_proximas, con.size()));
				rlAhora.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The click uses the time captured when the count was made, not the time
						// of the tap.
						ListadoConferenciasFragment f = ListadoConferenciasFragment.newInstance(ahora, "", false, sqllistado);
						f.recientes = true;
						getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container, f, "conferencias_ahora").addToBackStack("conferenias_ahora").commit();			
					}
				});	
			 } else {
					lblAhora.setText(getString(R.string.conferencias_recientes_proximas, 0));
					rlAhora.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							cargaAhorayComentarios();
						}
					});					 
			 }
		}
			
		if (Config.TIENE_COMENTARIOS_INICIO) {
			// Events that are not deleted, accept comments, and whose questionnaire window
			// contains the current offset time.
			sql = " where eliminado<>1 and TieneComentarios=1 and (" + fechaGMT + " between cuestionarioinicio  and cuestionariofin)";
			final String sqllistado2 = " and eliminado<>1 and TieneComentarios=1 and (" + fechaGMT + " between cuestionarioinicio  and cuestionariofin)";

			List<Evento> con = db.DameTabla(Evento.class, sql, " order by fechainicio ");
			if (con.size() > 0) {
				lblComentarios.setText(getString(R.string.enviar_comentarios_texto, con.size()));
				rlComentarios.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens the list filtered by the same comment condition, again with the
						// captured time.
						ListadoConferenciasFragment f = ListadoConferenciasFragment.newInstance(ahora, "", false, sqllistado2);
						f.recientes = true;
						getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container, f, "conferencias_comentarios").addToBackStack("conferenias_comentarios").commit();			
					}
				});	
			 } else {
					lblComentarios.setText(getString(R.string.enviar_comentarios_texto, 0));
					rlComentarios.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							cargaAhorayComentarios();
						}
					});					 
			 }		
		}
	}
	
	/**
	 * Shows either a prompt to link a badge or the stored code and contact name, and sets the
	 * badge button to match.
	 */
	void cargaDatosAcreditacion() {
		SharedPreferences p = getActivity().getSharedPreferences(Config.PACKAGE, Context.MODE_PRIVATE);
		String code = p.getString("RentadorCode", "");
		String nombre = p.getString("NombreContacto", "");
		// An empty RentadorCode means no badge is linked. In that case the button is hidden whatever
		// Config.TIENE_ACREDITACION says.
		if (code.equals("")) {
			lblAsociaAcreditacionDatos.setText(getString(R.string.click_to_link_badge));
			btnMostrarBadge.setVisibility(View.GONE);
		} else {
			String datos = getString(R.string.localizador) + ": " + code + "\n" + getString(R.string.nombre) + ": " + nombre;
			lblAsociaAcreditacionDatos.setText(datos);
			// With a linked code the button still appears only when the accreditation feature is
			// on.
			if (Config.TIENE_ACREDITACION)
				btnMostrarBadge.setVisibility(View.VISIBLE);

            // Opens the badge screen on top of the container with a back stack entry.
            btnMostrarBadge.setOnClickListener(new OnClickListener() {			
				public void onClick(View v) {
					AcreditacionFragment f = new AcreditacionFragment();
					getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container, f, "acreditacion").addToBackStack("acreditacion").commit();			
				}
			});
		}
	}
	
	 @Override
	 public void onResume() {
		 super.onResume();
		 
		 String idioma = RentadorUtil.dameIdioma(getActivity());
		 // The language code is appended to the column name, so each language reads its own
		 // description column and orders by it.
		 String sql = " select sector.descripcion" + idioma + " from " + 
				 		" sector inner join sectorfavorito on sector.idsector=sectorfavorito.idsector " +
				 		" order by descripcion" + idioma;		 
		 List<String> sectores = db.DameLista(String.class, sql);
		 // With no favourite sectors the label keeps its earlier text.
		 if (sectores.size() > 0) {
			 String lista = "";
			 for (int i = 0; i < sectores.size(); i++) {
				 // Joins with ", " except after the last item, so ["A", "B", "C"] becomes "A, B,
				 // C".
				 lista += sectores.get(i) + (i == sectores.size() - 1 ? "" : ", ");
			 }
			 lblTextoPreferencias.setText(getString(R.string.sectores_de_interes_texto) + " " + lista);
		 }		
		 // Runs on every resume so the counts follow the clock when the user comes back to this
		 // screen.
		 cargaAhorayComentarios();
	 }
	 
	 @Override
	 public void onDestroyView() {
		 super.onDestroyView();
		 // Timer.cancel discards any scheduled carousel task, so none runs against a destroyed
		 // view.
		 if (timer != null)
             timer.cancel();
		 timer = null;
	 }
	 
	 @Override
	 public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		 // Clears items left by other fragments before inflating this screen's menu.
		 menu.clear();
	 	inflater.inflate(R.menu.inicio, menu);
	 
	 	FragmentActivity a = getActivity();
		 if (a != null) {
			 // Assumes the host is MainActivity; the title is reset here because other screens
			 // change it.
			 ActionBar actionBar = ((MainActivity) a).getSupportActionBar();
			 if (actionBar != null) {
				 actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
				 actionBar.setDisplayShowTitleEnabled(true);
				 actionBar.setTitle(getString(R.string.opcion_inicio));
			 }
		 }
	 	super.onCreateOptionsMenu(menu, inflater);
	 }
	 
	 @Override
	 public boolean onOptionsItemSelected(MenuItem item) {
	 	switch (item.getItemId()) {
		 	case R.id.action_settings:
		 		Intent i = new Intent(getActivity(), SettingsActivity.class);
		 		startActivity(i);
		 		break;
		 	case R.id.inicio_actualiza:
		 		((MainActivity) getActivity()).actualizaDatos();
		 		break;
	 	}
	 	// The superclass result is returned even for the two items handled here.
	 	return super.onOptionsItemSelected(item);
	 }
	
	/**
	 * Fetches current weather for the encoded city in the background and, on success, shows it and
	 * replaces the cached row read in onActivityCreated.
	 */
	class actualizaTiempo extends AsyncTask<String, Void, Meteo> {
		@Override
		protected Meteo doInBackground(String... ciudad) {
			String json = RentadorConn.getMethod("https://services.weather-backend.example/ivent/DameWeather/YOUR_API_KEY?ciudad=" + ciudad[0]);
			Meteo meteo = null;
			// An empty response leaves meteo null, and onPostExecute then changes nothing.
			if (!json.equals("")) {
				JSONObject jso = null;
				try {
					jso = new JSONObject(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Maps the JSON fields onto a Meteo row using DbHelper's generic converter.
				meteo = DbHelper.jsonToTabla(Meteo.class, jso);
			}
			return meteo;
		}
		
		@Override
		protected void onPostExecute(Meteo tiempo) {
			// Runs on the UI thread, so the labels can be set directly.
			if (tiempo != null) {
				lblTemperatura.setText(Integer.toString((int) tiempo.Temp) + "º");
				lblTemperaturaMax.setText(Integer.toString((int) tiempo.MaxTemp) + "º");
				lblTemperaturaMin.setText(Integer.toString((int) tiempo.MinTemp) + "º");	
				imageLoader.DisplayImage(tiempo.Icono, icono);
				lblActualizado.setText(new java.text.SimpleDateFormat("dd-MMM HH:mm").format(tiempo.Actualizado));
				// Deletes all cached rows before inserting, so the meteo table holds just the
				// latest reading.
				db.open().execSQL("delete from meteo");
				db.insertaRegistro(tiempo);
			}
		}
	}
}
