/*
 * Agenda screen for a logged-in contact, paged by the event's calendar days with one list fragment
 * per page. onActivityCreated redirects to login when no contact is set. Otherwise it builds the
 * day labels and dates, the three status labels and the pager adapter, then jumps to the day of a
 * requested appointment and may show an explanation dialog. The porDia flag chooses whether pages
 * are days or statuses; actualiza must be called after changing it so content, the titles and
 * every page are rebuilt.
 */
package es.rentador.advancedfactories;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ShareActionProvider;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import es.rentador.advancedfactories.model.Cita;
import es.rentador.advancedfactories.model.DbHelper;
import es.rentador.advancedfactories.networking.LoginActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AgendaConExpositoresViewPagerFragment extends Fragment {
	
	/**
	 * Parallel to dias: index i holds the date whose label is dias.get(i), so a page position maps
	 * to both.
	 */
	private List<Date> dDias = new ArrayList<Date>();
	
	PagerTabStrip pagerTabStrip;	
	ViewPager pager;	
	private ActionBar actionBar;
	ShareActionProvider actionProvider;
	
	int unDiaenMilis = 24*60*60*1000;
	/**
	 * Read from Config when the fragment object is constructed, not when it is shown.
	 */
	long inicio = Config.FECHA_EVENTO.getTime();
	long fin = Config.FECHA_EVENTO_FIN.getTime();
	List<String> dias = new ArrayList<String>();
	List<String> tipos = new ArrayList<String>();
	private int modeListado;
	private String titulo;
	DbHelper db;
	/**
	 * Appointment to open, kept only in this field and not in the arguments bundle; zero means
	 * none.
	 */
	private int idCita = 0;

	/**
	 * Labels of the current pages, either the day labels or the status labels; its length is the
	 * page count.
	 */
	private String[] content;
	
	boolean porDia = true;
		
	public static AgendaConExpositoresViewPagerFragment newInstance(Context context, int idCita) {    	
	    AgendaConExpositoresViewPagerFragment f = new AgendaConExpositoresViewPagerFragment();
	    f.idCita = idCita;
	    return f;
	}
	
	public void actualiza(){
		if (porDia) {
			content = dias.toArray(new String[dias.size()]);
		} else {
			content = tipos.toArray(new String[tipos.size()]);
		}
		
		pager.getAdapter().notifyDataSetChanged();
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {		
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		
		if (Config.ID_CONTACTO_LOGIN == 0) {
        	Toast.makeText(getActivity(), getString(R.string.need_login), Toast.LENGTH_LONG).show();
			// The fragment removes itself and returns before actionBar is set, which is why
			// onDestroy checks actionBar for null.
			getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
			startActivity(new Intent(getActivity(), LoginActivity.class));
			return;
		}
		
        db = new DbHelper(getActivity());
        db.open();
        
        titulo = getString(R.string.opcion_agenda);
		        
        // Columnas de la cabecera, una por dia del calendario (un dia con cambio de hora no dura 24 h)
        Calendar dia = Calendar.getInstance();
        dia.setTimeInMillis(inicio);
        // The end is compared against the start's time of day: a start at 09:00 on day one with an
        // end at 18:00 on day three gives three tabs, while an end at 00:00 on day three gives
        // only two.
        for (long d = inicio; d < fin; dia.add(Calendar.DATE, 1), d = dia.getTimeInMillis()) {
        	SimpleDateFormat sdfDia = new SimpleDateFormat("dd MMM");
        	Date fecha = new Date(d);
        	dias.add(sdfDia.format(fecha));
        	dDias.add(fecha);
        }
        
        content = dias.toArray(new String[dias.size()]);
		
		db = new DbHelper(getActivity());
		
		// Order matters: pager positions 0, 1 and 2 hand pending, accepted and rejected to the
		// page, and the localized label itself is the filter passed.
		tipos.add(getActivity().getString(R.string.pendientes));
		tipos.add(getActivity().getString(R.string.aceptadas));
		tipos.add(getActivity().getString(R.string.rechazadas));
		
		actionBar = ((BaseActivity)getActivity()).getSupportActionBar();
		final FichasAdapter pageAdapter = new FichasAdapter(getChildFragmentManager());
		
		pagerTabStrip = (PagerTabStrip) getActivity().findViewById(R.id.pager_tab_stripAgendaExpositores);
		pager = (ViewPager) getActivity().findViewById(R.id.pagerAgendaConExpositores);
		pager.setAdapter(pageAdapter);
		
		// The appointment's start is formatted with the same dd MMM pattern as the tabs so indexOf
		// can find its day; a day outside the event range gives -1 and the pager stays on the
		// first tab.
		if (idCita != 0) {
			List<Cita> citas = db.DameTabla(Cita.class," where idcita="+idCita,"");
			
			if (citas.size()>0) {
				Cita cita = citas.get(0);
				
				SimpleDateFormat sdfDia = new SimpleDateFormat("dd MMM");
				String strFecha = sdfDia.format(cita.Inicio);
				int idDia = dias.indexOf(strFecha);
				if (idDia != -1) {
					pager.setCurrentItem(idDia);
				}
			
			}
			
			
		}
		 final SharedPreferences prefs = getActivity().getSharedPreferences(Config.PACKAGE, Context.MODE_PRIVATE);
		 boolean noMostrar = prefs.getBoolean("no_mostrar_mensaje_citas", false);
		 // Shown on each visit until the user ticks the checkbox and presses Accept; closing the
		 // dialog any other way leaves the flag unset.
		 if (noMostrar==false) {
			 final Dialog dialog = new Dialog(getActivity());
				dialog.setTitle(R.string.opcion_agenda);
				if(Config.TIENE_NETWORKING_CHECK_CITAS){
					dialog.setContentView(R.layout.dialog_explica_matchmakingcheck);
					if(Config.TIENE_CONVERSACIONES_CITAS){
						TextView lblConversacion= (TextView) dialog.findViewById(R.id.lblexplica_matchmaking_check_chat);
						ImageView imgConversacion=(ImageView) dialog.findViewById(R.id.imgexplica_matchmaking_check_chat);
						lblConversacion.setVisibility(View.VISIBLE);
						imgConversacion.setVisibility(View.VISIBLE);
					}
				}else{
					dialog.setContentView(R.layout.dialog_explica_citas);
				}
				
				final Button btnAceptar = (Button) dialog.findViewById(R.id.btnDialogoExplicaAgendaAceptar);
				final CheckBox chkDialogo = (CheckBox) dialog.findViewById(R.id.chkExplicaCitasNoMostrar);
					btnAceptar.setOnClickListener(new View.OnClickListener() {
						
						public void onClick(View v) {
							if (chkDialogo.isChecked()) {
								prefs.edit().putBoolean("no_mostrar_mensaje_citas", true).commit();
							}

							dialog.dismiss();
						}
					});
					dialog.show();
		 	}
	}

	@Override
	public void onDestroy() {	
		super.onDestroy();
		((MainActivity)getActivity()).habilitaDrawer();
		if (actionBar != null) {
			actionBar.setTitle(getString(R.string.app_name));
		}
	}
	
	@Override
	public void onDestroyView() {		
		// Hides this fragment's menu contributions before its view is torn down.
		setMenuVisibility(false);
		super.onDestroyView();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
	    
	    View rootView = inflater.inflate(R.layout.fragment_agenda_expositores_viewpager, null, false);	    
				    
	    return rootView;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
		
		((MainActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);
		((MainActivity) getActivity()).getSupportActionBar().setTitle(titulo);			
		
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("test", "test");
		super.onSaveInstanceState(outState);
	}

	class FichasAdapter extends FragmentStatePagerAdapter {
		

        public FichasAdapter(FragmentManager fm) {
            super(fm);
        }
        

        @Override
        public Fragment getItem(int position) {
        	
        	String filtro="";
        	Date fecha = new Date(0);
        	
        	// Only one of fecha and filtro is meaningful per mode; the other keeps its default,
        	// the epoch date or an empty string.
        	if (porDia) {
        		fecha = dDias.get(position);
        	} else {
            	filtro = tipos.get(position);
        	}
        	
        	return ListadoAgendaConExpositorFragment.newInstance(fecha, filtro, porDia, idCita);
        }
        
        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside content, e.g. position 4 with the three status
            // labels gives 1.
            return content[position % content.length].toUpperCase();
        }
        
        @Override
		public int getCount() {
			return content.length;
		}
		
		@Override
		public int getItemPosition(Object object) {
		    // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged,
		    // which actualiza relies on when switching between days and statuses.
		    return POSITION_NONE;
		}
    }
}
