/*
 * Static helpers for an Android app that keep no state between calls. They cover network checks
 * and file download, conversion of JSON, ISO and schedule date strings into Date or millis,
 * accent-insensitive search markup and SQLite LIKE rewriting, EAN conversion, and small screen,
 * package and keyboard utilities. insertaTag finds its matches through removeAccents, and
 * accentosSQLite builds its SQL with replaceAccentos. The event-day lists take their range from
 * Config.FECHA_EVENTO and Config.FECHA_EVENTO_FIN.
 */
package es.rentador.advancedfactories;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RentadorUtil {

    /**
     * Reports a connection only when there is an active network that is both connected and
     * available.
     */
    public static Boolean hayInternet(Context pContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();

        if (netInfo == null) return false;
        if (!netInfo.isConnected()) return false;
        if (!netInfo.isAvailable()) return false;
        return true;
    }

    public static boolean hasHoneycomb() {
        return true;

    }

    /* Convierte una fecha JSON con formato /Date(millis+zona)/ en Date */
    public static Date jsonDateParse(String s) {
        // Example: "/Date(1000+0100)/" loses the leading "/Date(", every "/" and every ")" to give
        // "1000+0100", and the cut at '+' leaves 1000 ms since the epoch. The zone part is
        // dropped, not applied. Text that is still not a number after these steps returns null.
        String _String = s.replaceAll("^/Date\\(", "").replace("/", "").replace(")", "");

        int _Pos = _String.indexOf('+');

        if (_Pos != -1) _String = _String.substring(0, _Pos);

        long _LongDate = 0;

        try {
            _LongDate = Long.valueOf(_String);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(_LongDate);
            return calendar.getTime();
        } catch (Exception ex) {
        }
        return null;
    }

    public static long jsonLongParse(String s) {
        // Blank or "null" input, or anything that does not parse as a long after the same
        // stripping as jsonDateParse, gives 0.
        if (s.trim().equals("") || s.trim().equals("null")) return 0;

        String _String = s.replaceAll("^/Date\\(", "").replace("/", "").replace(")", "");

        int _Pos = _String.indexOf('+');

        if (_Pos != -1) _String = _String.substring(0, _Pos);

        try {
            return Long.valueOf(_String);
        } catch (Exception ex) {
            return 0;
        }
    }

    public static Date bundleDateParse(String pString) {
        // Keeps the first 19 characters, the length of "yyyy-MM-ddTHH:mm:ss", so fractional
        // seconds or a zone suffix are dropped and the time is read in the device's default zone.
        // Unparseable text prints the error and returns null.
        if (pString.length() > 19) pString = pString.substring(0, 19);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date date = null;
        try {
            date = dateFormat.parse(pString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static int dpToPixel(Context c, float pDP) {

        // applyDimension multiplies by the display density and the cast truncates, e.g. 10 dp at
        // density 1.5 gives 15 px, and 3 dp gives 4 (4.5 truncated).
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pDP, c.getResources().getDisplayMetrics());
    }

    public static String getVersionName(Context context, Class cls) {
        try {
            ComponentName comp = new ComponentName(context, cls);
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(comp.getPackageName(), 0);
            return pinfo.versionName;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Returns true only once every byte has been written. The first connection serves only to read
     * the Content-Length; the data comes from a second connection opened by openStream. An unknown
     * length (-1) still proceeds, and any exception returns false.
     */
    public static boolean descargaFichero(String pURLFichero, File pFicheroDestino) {
        boolean toret = false;
        try {
            URL url = new URL(pURLFichero);
            URLConnection conection = url.openConnection();
            conection.connect();
            int lenghtOfFile = conection.getContentLength();
            // Returns before the streams are opened and the destination file is created.
            if (lenghtOfFile == 0) return false;
            InputStream input = new BufferedInputStream(url.openStream());
            OutputStream output = new FileOutputStream(pFicheroDestino);

            byte data[] = new byte[1024];
            int count;

            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }
            output.flush();
            output.close();
            input.close();
            toret = true;
        } catch (Exception e) {
        }
        return toret;
    }

    public static String removeAccents(String text) {
        if (text == null) return null;
        else return text.toLowerCase().replace("\ufffd", "a").replace("\ufffd", "e").replace("\ufffd", "i").replace("\ufffd", "o").replace("\ufffd", "u");
    }

    /**
     * This will simply read any InputStream and write to the output stream; returns false if a
     * read or write fails.
     */
    public static boolean CopyStream(InputStream input, OutputStream output) {
        try {
            byte[] buffer = new byte[1024];
            int bytesRead = 0;
            // Neither stream is flushed or closed here, so the caller keeps ownership of both.
            while ((bytesRead = input.read(buffer, 0, buffer.length)) != -1) {
                output.write(buffer, 0, bytesRead);
            }
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    public static int dameAlto(Context pContext) {
        WindowManager wm = (WindowManager) pContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        return display.getHeight();
    }

    // Transforma la entrada "yyyy-MM-dd hora" en "EEE, dd MMM hora"
    public static String formatHorario(String pHorario) {
        // Example: "yyyy-MM-dd 10:00" becomes the weekday and month abbreviations of the default
        // locale followed by " 10:00". Only the text between the first and second space is kept as
        // the time; with no space the result ends in a single space. Blank input, or a date that
        // does not parse, returns "".
        if (pHorario.trim().equals("")) return "";

        String datePart = pHorario.split(" ")[0];
        String timePart = "";
        if (pHorario.contains(" ")) timePart = pHorario.split(" ")[1];

        SimpleDateFormat datePartSDF = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat finalFormat = new SimpleDateFormat("EEE, dd MMM");

        String dateReturn = "";
        try {
            dateReturn = finalFormat.format(datePartSDF.parse(datePart));
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }

        return dateReturn + " " + timePart;
    }

    public static Date dameFechaInicio(String pHorario) {
        Date dateReturn = null;
        String datePart = "";
        try {
            // Input shorter than 16 characters makes substring throw, so null is returned.
            datePart = pHorario.substring(0, 16);
        } catch (Exception ex) {
            return dateReturn;
        }

        SimpleDateFormat datePartSDF = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            dateReturn = datePartSDF.parse(datePart);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateReturn;
    }

    public static Date dameFechaFin(String pHorario) {
        Date dateReturn = null;
        String datePart = "";
        String timePart = "";
        try {
            // Expects a layout like "yyyy-MM-dd HH:mm-HH:mm": the date is in characters 0–9 and
            // the end time in 17–21, with one separator at position 16. Input shorter than 22
            // characters returns null.
            datePart = pHorario.substring(0, 10);
            timePart = pHorario.substring(17, 22);
        } catch (Exception ex) {
            return dateReturn;
        }

        SimpleDateFormat datePartSDF = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            dateReturn = datePartSDF.parse(datePart + " " + timePart);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateReturn;
    }

    public static String dameAppDirectorio(Context pContext) {
        final PackageManager packageManager = pContext.getPackageManager();
        final String packageName = pContext.getPackageName();
        PackageInfo pinfo = null;
        try {
            pinfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        // Directorio de datos de la aplicación
        return pinfo.applicationInfo.dataDir;
    }

    /**
     * Wraps every case-insensitive occurrence of pTagTexto in pTagAntes and pTagDespues. Matches
     * are found in an accent-stripped, upper-cased copy of pOriginal and their positions are
     * applied to sb, so the copy must keep the original length; offset adds the tag lengths
     * already inserted. Example: "casa y Casa", "casa", "<b>", "</b>": the first match at 0 puts
     * tags at 0 and 7, the second at 7 puts them at 14 and 21, giving "<b>casa</b> y <b>Casa</b>".
     */
    public static String insertaTag(String pOriginal, String pTagTexto, String pTagAntes, String pTagDespues) {
        // Texto de búsqueda vacío
        if (pOriginal.equals("") || pTagTexto.equals("")) return "";

        // StringBuilder para poder modificar el original sin ir formando strings concatenados uno a uno
        StringBuilder sb = new StringBuilder(pOriginal);

        // Índice en la cadena en el que buscar
        int ifrom = 0;

        // Desplazamiento acumulado por las etiquetas ya insertadas
        int offset = 0;
        // Each round searches from the end of the previous match, so matches never overlap, and
        // the loop stops once indexOf returns -1.
        while (true) {
            // Buscamos sin tener en cuenta acentos y mayúsculas
            int index = removeAccents(pOriginal).toUpperCase().indexOf(pTagTexto.toUpperCase(), ifrom);

            // Si encontramos el texto lo rodeamos con las etiquetas
            if (index != -1) {
                sb.insert(index + offset, pTagAntes);
                offset += pTagAntes.length();
                ifrom = index + pTagTexto.length();
                sb.insert(ifrom + offset, pTagDespues);

                offset += pTagDespues.length();
            }

            // Hemos llegado al final
            if (index == -1) break;
        }
        return sb.toString();
    }

    /**
     * Convierte una consulta SQL para que las comparaciones like del select de
     * sqlite de Android ignoren los acentos
     */
    public static String accentosSQLite(String pConsulta) {
        // The whole query, literals included, is lower-cased first. The regex matches a word,
        // optionally in single quotes, between whitespace and "like". The replacement wraps the
        // group reference "$1" with replaceAccentos, so replaceAll puts the matched column inside
        // the nested replace() calls; e.g. "where nombre like '%x%'" becomes "where
        // replace(replace(... nombre ...)) like '%x%'".
        String _consulta = pConsulta.toLowerCase();

        String Reg = "\\s+('?\\w+'?)\\s+like\\s+";
        _consulta = _consulta.replaceAll(Reg, " " + replaceAccentos("$1") + " like ");
        return _consulta;
    }

    /**
     * Wraps pCadena in ten nested SQL replace() calls, a lower-case and an upper-case one for each
     * of the five rows of caracteres, with the innermost applied first. Empty input returns "".
     */
    public static String replaceAccentos(String pCadena) {
        if (pCadena.equals("")) return "";

        String[][] caracteres =
                {{"\ufffd", "a"},
                        {"\ufffd", "e"},
                        {"\ufffd", "i"},
                        {"\ufffd", "o"},
                        {"\ufffd", "u"}};

        String _Retorno = pCadena;
        for (int i = 0; i < 5; i++) {
            String cadena = "replace(" + _Retorno + ",'" + caracteres[i][0] + "','" + caracteres[i][1] + "')";
            _Retorno = "replace(" + cadena + ",'" + caracteres[i][0].toUpperCase() + "','" + caracteres[i][1].toUpperCase() + "')";
        }

        return _Retorno;
    }

    /**
     * Shifts every character by key code units, e.g. "ab" with key 1 gives "bc". The char cast
     * wraps modulo 65536, so encripta(encripta(s, k), -k) returns s.
     */
    public static String encripta(String str, int key) {
        // Sustituir string por char[]
        char[] ca = str.toCharArray();

        // Creamos la cadena a devolver
        String reserve = "";

        int len = ca.length;


        for (int i = 0; i < len; i++) {

            // Añadimos el caracter desplazado key posiciones a la cadena a devolver
            reserve += (char) (ca[i] + key);
        }

        // Devolvemos el string modificado
        return reserve;
    }

    // Convierte un EAN de 12 ó 13 cifras en código Rentador: los prefijos pasan a caracteres y el resto
    // se queda sin ceros a la izquierda ni dígito de control
    public static String ean13ToRentadorCode(String pEAN) {
        // Strings not 12 or 13 characters long come back unchanged. Example: "6566000012345" has
        // "66" at positions 2–3, so it becomes (char)65, (char)66 and 00001234 without leading
        // zeros: "AB1234". "6500000012345" takes the other branch and gives "A1234". The 13th
        // character is never read. Non-digit text throws NumberFormatException, as do ten digits
        // over Integer.MAX_VALUE in the second branch.
        if (pEAN.length() < 12 || pEAN.length() > 13) return pEAN;

        if (!pEAN.substring(2, 4).equals("00"))
            return String.valueOf((char) Integer.parseInt(pEAN.substring(0, 2))) + (char) Integer.parseInt(pEAN.substring(2, 4))
                    + Integer.toString(Integer.parseInt(pEAN.substring(4, 12)));

        return (char) Integer.parseInt(pEAN.substring(0, 2)) + Integer.toString(Integer.parseInt(pEAN.substring(2, 12)));
    }

    public static String dameIdioma(Context pContext) {
        return pContext.getString(R.string.idioma_app);
    }

    public static String dameIdiomaSecundario(Context pContext) {
        return pContext.getString(R.string.idioma_app_secundario);
    }

    public static List<String> dameStringDiasEvento(String pFormato) {
        List<String> toret = new ArrayList<String>();

        long from = Config.FECHA_EVENTO.getTime();
        long to = Config.FECHA_EVENTO_FIN.getTime();

        // Steps a fixed 86400000 ms (24 h) from the start, and the loop stops before the end
        // instant, so equal or reversed bounds give an empty list; an end exactly 3 days after the
        // start yields 3 entries.
        while (from < to) {
            toret.add(new SimpleDateFormat(pFormato).format(new Date(from)));
            from += 86400000;
        }

        return toret;
    }

    public static List<Date> dameDiasEvento() {
        List<Date> toret = new ArrayList<Date>();

        long from = Config.FECHA_EVENTO.getTime();
        long to = Config.FECHA_EVENTO_FIN.getTime();

        // Same 24 h stepping and end-exclusive rule as dameStringDiasEvento, but the Dates are
        // returned instead of formatted text.
        while (from < to) {
            toret.add(new Date(from));
            from += 86400000;
        }

        return toret;
    }

    public static long dameAhoraEnMillis() {
        Calendar ahoraCalendario = Calendar.getInstance();
        // Adds the zone offset in effect now to the UTC millis, giving local wall-clock time as if
        // it were UTC; e.g. with a +1 h offset the result is now + 3600000.
        return ahoraCalendario.getTimeInMillis() + ahoraCalendario.getTimeZone().getOffset(ahoraCalendario.getTimeInMillis());
    }

    public static void ocultaTeclado(Activity pActivity) {
        View view = pActivity.getCurrentFocus();
        // Without a focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        if(view != null) {
            InputMethodManager manager = (InputMethodManager)pActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
