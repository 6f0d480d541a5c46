/*
 * Dialog that asks for an appointment slot on the event agenda and sends the request to a web
 * service. onCreate reads the first Agenda row and that day's stored Cita rows for each event day.
 * It fills a day spinner and an hour spinner whose labels are colored by the status of any booking
 * at that time. Choosing another day rebuilds the hour list in place. Accept checks connectivity,
 * rejects past slots and notes under ten characters, then runs PideCita. PideCita posts the
 * request, saves the returned Cita locally, dismisses and calls the listener's citaOK.
 */
package es.rentador.advancedfactories;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import es.rentador.advancedfactories.model.Agenda;
import es.rentador.advancedfactories.model.Cita;
import es.rentador.advancedfactories.model.DbHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class PideCitaAgendaDialog extends Dialog implements
        View.OnClickListener {
    private Context context;
    private Button btnAceptar;
    private Button btnCancelar;
    private ProgressBar progressBar;
    private Spinner spDias;
    private Spinner spHora;
    private OnCitaPedida onCitaPedidaListener;
    private List<Date> dias;
    private EditText txtNotas;
    private Agenda agenda;
    private int idCuenta;

    /**
     * The context must be a MainActivity, because onCreate casts it to reach the action bar.
     * idCuenta is sent as the account id of the request.
     */
    public PideCitaAgendaDialog(Context context,int idCuenta) {
        super(context);
        this.context = context;
        this.idCuenta=idCuenta;
    }


    public void setOnCitaPedidaListener(OnCitaPedida onCitaPedidaListener) {
        this.onCitaPedidaListener = onCitaPedidaListener;
    }

    public interface OnCitaPedida {
        public void citaOK();

        public void citaError();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_cita_agenda);
        btnAceptar = (Button) findViewById(R.id.btnDialogoAgendaAceptar);
        btnCancelar = (Button) findViewById(R.id.btnDialogoAgendaCancelar);
        progressBar = (ProgressBar) findViewById(R.id.pbDialogoAgenda);
        txtNotas = (EditText) findViewById(R.id.txtDialogoAgendaNotas);
        btnAceptar.setOnClickListener(this);
        btnCancelar.setOnClickListener(this);
        spDias = (Spinner) findViewById(R.id.spnDialogoAgendaDias);
        spHora = (Spinner) findViewById(R.id.spnDialogoAgendaHora);
        DbHelper db = new DbHelper(context);
        db.open();
        // Empty where and order strings fetch every Agenda row. Only the first one drives the slot
        // range and interval.
        List<Agenda> agendas = db.DameTabla(Agenda.class, "", "");
        if (agendas.size() == 0) {
            Toast.makeText(context,
                    context.getString(R.string.error_configuracion_agenda),
                    Toast.LENGTH_LONG).show();
            // Inside show() dismiss() does nothing yet, so the dialog closes once it is shown.
            setOnShowListener(new OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    dismiss();
                }
            });
            // Returning here leaves both spinners without adapters. The show listener above closes
            // the dialog straight away.
            return;
        }
        agenda = agendas.get(0);
        List<String> sDias = RentadorUtil.dameStringDiasEvento("dd MMMM");
        dias = RentadorUtil.dameDiasEvento();
        // Index-aligned with dias, and so with day spinner positions: citasDias.get(i) holds the
        // bookings for dias.get(i).
        final List<List<Cita>> citasDias = new ArrayList<List<Cita>>();
        long fecha;
        for (Date dia : dias) {
            Calendar c = Calendar.getInstance();
            c.setTime(dia);
            // Moves to local midnight of the event day. The query below then covers that midnight
            // plus 24*60*60*1000 = 86,400,000 ms. Because "between" is inclusive, a booking
            // exactly at the next midnight matches two days.
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);

            fecha = c.getTimeInMillis();

            List<Cita> citasDia = db.DameTabla(Cita.class, " where inicio between "
                    + fecha + " and " + (fecha + 24 * 60 * 60 * 1000), " order by inicio ");
            citasDias.add(citasDia);
        }
        // Assumes at least one event day. The first list matches the day spinner's default
        // selection at position 0.
        final List<ColorString> sHoras=dameHorasColor(dias.get(0), citasDias.get(0),agenda.AgendaDesde, agenda.AgendaHasta,agenda.Intervalo);
        ActionBar actionBar=((MainActivity) context).getSupportActionBar();
        Context themedContext = actionBar.getThemedContext();

        ArrayAdapter<String> dateArrayAdapter = new ArrayAdapter<String>(
                themedContext, R.layout.simple_dropdown_item_1line, sDias);
        spDias.setAdapter(dateArrayAdapter);
        final ColorArrayAdapter listHoras = new ColorArrayAdapter( themedContext, R.layout.simple_dropdown_item_1line, sHoras);


        spHora.setAdapter(listHoras);
        spDias.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // sHoras is the list the adapter holds. Refilling it in place and calling
                // notifyDataSetChanged updates the hour spinner without a new adapter.
                sHoras.clear();
                List<ColorString> horas=dameHorasColor(dias.get(i), citasDias.get(i), agenda.AgendaDesde, agenda.AgendaHasta, agenda.Intervalo);
                sHoras.addAll(horas);
                listHoras.notifyDataSetChanged();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDialogoAgendaCancelar:
                this.cancel();
                break;

            case R.id.btnDialogoAgendaAceptar:
                if (!RentadorUtil.hayInternet(context)) {
                    Toast.makeText(context, context.getString(R.string.internet_requerido), Toast.LENGTH_LONG).show();
                    break;
                }


                // The slot's day and time are rebuilt the same way here and in
                // PideCita.onPreExecute, so the time checked against now is the time that is sent.
                Calendar cal = Calendar.getInstance();
                // Uses GMT because dameHorasColor formats slot labels in GMT. Applying "HH:mm"
                // back in GMT gives the same instant as the slot.
                cal.setTimeZone(TimeZone.getTimeZone("GMT"));
                // For an ArrayAdapter the item id equals the position, so it indexes dias
                // directly.
                cal.setTime(dias.get((int) spDias.getSelectedItemId()));
                String hora = ((ColorString) spHora.getSelectedItem()).texto;
                // For example, "09:30" splits into hour 9 and minute 30.
                int intHora = Integer.parseInt(hora.split(":")[0]);
                int intMinutos = Integer.parseInt(hora.split(":")[1]);
                cal.set(Calendar.HOUR_OF_DAY, intHora);
                cal.set(Calendar.MINUTE, intMinutos);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);
                if (cal.getTimeInMillis() < RentadorUtil.dameAhoraEnMillis()) {
                    Toast.makeText(context, R.string.fecha_menor_ahora, Toast.LENGTH_LONG).show();
                    break;
                }
                // Notes are trimmed before counting. The message is formatted with the same limit
                // of 10.
                if (txtNotas.getText().toString().trim().length() < 10) {
                    Toast.makeText(context, context.getString(R.string.introduzca_n_caracteres, 10), Toast.LENGTH_LONG).show();
                }
                else
                new PideCita().execute();
                break;
        }

    }

    /**
     * onPreExecute runs on the UI thread and copies every widget and config value into fields.
     * doInBackground then only reads those fields.
     */
    class PideCita extends AsyncTask<Void, Void, String> {
        String rentadorCode;
        String email;
        String passext="";
        int intervalo;
        String notas;
        long fecha;

        @Override
        protected void onPreExecute() {

            progressBar.setVisibility(View.VISIBLE);
            // Blocks a second request while one is pending. The error path re-enables the button.
            btnAceptar.setEnabled(false);
            rentadorCode = Config.rentadorCode;
            email = Config.email;
            passext = Config.password;
            intervalo=agenda.Intervalo;
            // Encoded once here, so it is appended to the query string as is.
            notas = Uri.encode(txtNotas.getText().toString());
            Calendar cal = Calendar.getInstance();
            cal.setTimeZone(TimeZone.getTimeZone("GMT"));
            cal.setTime(dias.get((int) spDias.getSelectedItemId()));
            String hora = ((ColorString) spHora.getSelectedItem()).texto;
            int intHora = Integer.parseInt(hora.split(":")[0]);
            int intMinutos = Integer.parseInt(hora.split(":")[1]);
            cal.set(Calendar.HOUR_OF_DAY, intHora);
            cal.set(Calendar.MINUTE, intMinutos);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            fecha=cal.getTimeInMillis();

        }

        @Override
        protected String doInBackground(Void... uris) {
            // fecha is epoch milliseconds and duracion is the agenda interval in minutes.
            String URL = Config.WS_PIDE_CITA + "?email=" + Uri.encode(email)
                    + "&xeriacode=" + Uri.encode(rentadorCode)
                    + "&idcuenta=" + idCuenta
                    + "&horainicio="+fecha
                    + "&duracion="+intervalo
                    +"&notas=" + notas;


            // The password goes in the POST body, not in the query string
            String respuesta = RentadorConn.postStringMethod(URL, "{\"passext\":" + JSONObject.quote(passext) + "}");
            // An empty body or one starting with "error" counts as failure. Any other body must
            // parse as the JSON of the created Cita.
            if (respuesta.equals("") || respuesta.startsWith("error")) {
                return "error";
            } else {
                DbHelper db = new DbHelper(context);
                db.open();
                JSONObject jCita = null;
                try {
                    jCita = new JSONObject(respuesta);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return "error";
                }
                Cita cita=DbHelper.jsonToTabla(Cita.class, jCita);
                 try {
                    // Inserts or updates keyed on the public IdCita field found by reflection. A
                    // missing field is reported as an error.
                    db.insertaOActualizaRegistro(cita, Cita.class.getField("IdCita"));

                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                     return "error";
                }
            }
            return ("ok");

        }

        @Override
        protected void onPostExecute(String result) {
            progressBar.setVisibility(View.GONE);

            if (result.startsWith("error")) {
                Toast.makeText(context,
                        context.getString(R.string.error_peticion_cita),
                        Toast.LENGTH_LONG).show();
                btnAceptar.setEnabled(true);

            } else {
                Toast.makeText(context, context.getString(R.string.ok_peticion_cita), Toast.LENGTH_LONG).show();
                // Dismisses first, then notifies citaOK. The listener must have been set before a
                // successful request.
                PideCitaAgendaDialog.this.dismiss();

                onCitaPedidaListener.citaOK();
            }
        }
    }

    /**
     * Builds slot labels from the agenda start time on the given day up to its end time, every
     * intervalo minutes, with the end excluded. For example, with the device in GMT, 09:00 to
     * 11:00 every 30 gives 09:00, 09:30, 10:00 and 10:30. intervalo must be above zero or the loop
     * never advances.
     */
    List<ColorString> dameHorasColor(Date dia, List<Cita> citas,Date horaInicio,Date horaFin,int intervalo)
    {
        List<ColorString> horas=new ArrayList<ColorString>();
        Calendar inicioCal = Calendar.getInstance();
        inicioCal.setTime(dia);
        Calendar horaInicioCal = Calendar.getInstance();
        horaInicioCal.setTime(horaInicio);
        inicioCal.set(Calendar.HOUR_OF_DAY, horaInicioCal.get(Calendar.HOUR_OF_DAY));
        inicioCal.set(Calendar.MINUTE, horaInicioCal.get(Calendar.MINUTE));
        inicioCal.set(Calendar.SECOND, 0);
        inicioCal.set(Calendar.MILLISECOND, 0);

        Calendar finCal = Calendar.getInstance();
        finCal.setTime(horaFin);


        // Only when the agenda end falls on the same day of the year as the slot day is it capped
        // at the event's end.
        if(finCal.get(Calendar.DAY_OF_YEAR)==inicioCal.get(Calendar.DAY_OF_YEAR)) {
            //la hora final no pasa del fin del evento
            finCal.setTimeInMillis(Math.min(horaFin.getTime(), Config.FECHA_EVENTO_FIN.getTime()));
        }

        // Moves the end time's hour and minute onto the requested day, so the loop compares times
        // on the same date.
        Calendar finCal2 = Calendar.getInstance();

        finCal2.setTime(dia);
        finCal2.set(Calendar.HOUR_OF_DAY, finCal.get(Calendar.HOUR_OF_DAY));
        finCal2.set(Calendar.MINUTE, finCal.get(Calendar.MINUTE));
        finCal2.set(Calendar.SECOND, 0);
        finCal2.set(Calendar.MILLISECOND, 0);

        long minutoInicio=inicioCal.getTimeInMillis();

        while(minutoInicio<finCal2.getTimeInMillis())
        {
            SimpleDateFormat sdf=new SimpleDateFormat("HH:mm");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            String hora=sdf.format(new Date(minutoInicio));
            // Defaults to CitaAceptada. A booking whose start label equals this slot sets
            // CitaRechazada for Estado 1 or CitaPendiente for Estado 0, and other states keep the
            // default. A later matching booking overrides an earlier one.
            int color=context.getResources().getColor(R.color.CitaAceptada);
            for(Cita cita:citas)
            {
                if(sdf.format(cita.Inicio).equals(hora))
                {
                    if(cita.Estado==1)
                        color=context.getResources().getColor(R.color.CitaRechazada);
                    else if(cita.Estado==0)
                        color=context.getResources().getColor(R.color.CitaPendiente);
                }
            }
            horas.add(new ColorString(hora,color));
            // Advances by the interval converted from minutes to milliseconds, so 30 adds
            // 1,800,000.
            minutoInicio=minutoInicio+intervalo*60*1000;

        }

        return horas;

    }

    /**
     * Colors each entry's text in both the closed spinner and its drop-down.
     */
    class ColorArrayAdapter extends ArrayAdapter<ColorString> {
        private List<ColorString> items;
        private int resource;

        ColorArrayAdapter(Context context, int textViewResourceId, List<ColorString> items) {
            super(context, textViewResourceId, items);
            this.resource = textViewResourceId;
            this.items = items;
        }

        public View getCustomView(int position, View convertView, ViewGroup parent) {
            // Calls the enclosing Dialog's inflater and inflates a fresh row every time, ignoring
            // convertView.
            LayoutInflater inflater= getLayoutInflater();
            convertView= inflater.inflate(resource, parent, false);
            TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
            textView.setText(items.get(position).texto);
            textView.setTextColor(items.get(position).color);

            return textView;
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {

            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {

            return getCustomView(position, convertView, parent);
        }

    }

    /**
     * Pairs an "HH:mm" slot label with a color int. onClick and PideCita parse texto back into
     * hour and minute.
     */
    class ColorString {
        public String texto;
        public int color;
        ColorString (String texto,int color)
        {
            this.texto=texto;
            this.color=color;
        }

    }

}
