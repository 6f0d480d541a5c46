/*
 * Stand-in for the organiser's web services, used by tests and the README's start command.
 * One HTTPS handler on 127.0.0.1:443 answers every host of the app (the Host header is ignored) and
 * serves the calls of shared/ref/endpoints.md from the rows in datos/<Entidad>.json, loaded afresh
 * into memory at each start. The rows of the sync calls carry the app's model keys; participants,
 * conversations, appointments, ratings and comments live in the same tables, so tabla(...) reads
 * back what the app sent.
 */
package stubs.eventos;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class ServidorEventos implements HttpHandler {

    private static final String[] ENTIDADES = {"App", "AppString", "AppImage", "AppSponsor", "Agenda", "Doc",
            "Notificacion", "Actividad", "ElementoDibujo", "Expositor", "Contacto", "Evento", "EventosContacto", "Modulo",
            "Noticia", "Producto", "ContactoExpositor", "Sector", "ExpositorDestacado", "Meteo", "Participante",
            "Conversacion", "Cita", "MatchMakingCheck", "ValoracionEvento", "Comentario"};

    /** Sync call: operation, entity and, for the incremental ones, the date field that "?f=" filters on. */
    private static final String[][] SINCRONIZACION = {{"dameappsettings", "App"}, {"dameappstrings", "AppString"},
            {"dameappimages", "AppImage"}, {"dameappsponsors", "AppSponsor"}, {"damedatosagenda", "Agenda"},
            {"damedocsapp", "Doc"}, {"damenotificaciones", "Notificacion", "FechaModificacion"},
            {"dameactividades", "Actividad", "Modificada"}, {"dameelementosdibujo", "ElementoDibujo"},
            {"dameexpositores", "Expositor", "FechaModificacion"}, {"damecontactosapp", "Contacto", "FechaModificacion"},
            {"dameeventosapp", "Evento", "Modificado"}, {"dameeventoscontactosapp", "EventosContacto"},
            {"damemodulos", "Modulo"}, {"damenoticias", "Noticia", "Modificada"}, {"dameproductos", "Producto", "Modificado"},
            {"damecontactosexpositor", "ContactoExpositor", "FechaModificacion"}, {"damesectores", "Sector"},
            {"dameexpositoresdestacados", "ExpositorDestacado"}};

    /** Image call: operation, entity, id field, the flag that says the item has that image. */
    private static final String[][] IMAGENES = {{"damelogoexpositor", "Expositor", "IdExpositor", "TieneLogo"},
            {"damelogoproducto", "Producto", "IdProducto", "TieneLogo"}, {"damelogonoticia", "Noticia", "IdNoticia", "TieneImagen1"},
            {"damelogoactividad", "Actividad", "IdActividad", "TieneImagen1"}, {"damefotocontacto", "Contacto", "IdContacto", "TieneFoto"}};

    /** The keys of the app's Participante, the only ones DameParticipantes gives away. */
    private static final String[] PARTICIPANTE = {"IdParticipante", "IdTipo", "Nombre", "Empresa", "Cargo", "Grupos",
            "Intereses", "TieneFoto", "TieneLogo", "AreasInteres", "IdCuenta", "IdPerfil"};
    private static final String[] PERFIL = {"IdPerfil", "IdUsuario", "Nombre", "Empresa", "Sector", "SubSector", "Roles",
            "DescripcionIntereses", "RentadorCode", "QR", "TieneFoto", "TieneLogo", "IdTipo", "IdCuenta", "Email"};
    private static final String[] CHECK = {"IdMatchmakingCheck", "IdCita", "IdContacto", "Codigo", "Fecha", "Notas",
            "IdContactoCita", "CodigoManual"};

    private static final Pattern STAND = Pattern.compile("/evento_2024/[a-z]{2}/exhibitors/stand/(\\d+)/?");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private record Respuesta(int estado, String tipo, byte[] cuerpo) {}

    private final Map<String, JsonArray> datos = new HashMap<>();
    private HttpsServer servidor;
    private ExecutorService hilos;

    public static ServidorEventos arranca(File dirTls) throws Exception {
        ServidorEventos s = new ServidorEventos();
        for (String e : ENTIDADES)
            try (InputStream in = ServidorEventos.class.getResourceAsStream("/datos/" + e + ".json")) {
                s.datos.put(e, JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray());
            }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(dirTls, "server.p12"))) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        // Default provider on purpose: inside Robolectric Conscrypt comes first.
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        s.servidor = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 16);
        s.servidor.setHttpsConfigurator(new HttpsConfigurator(tls));
        s.servidor.createContext("/", s);
        s.hilos = Executors.newFixedThreadPool(4);
        s.servidor.setExecutor(s.hilos);
        s.servidor.start();
        return s;
    }

    public void para() {
        servidor.stop(0);
        hilos.shutdownNow();
    }

    /** The live rows of an entity: a test may read them or change them before the app's next call. */
    public synchronized JsonArray tabla(String entidad) {
        return datos.computeIfAbsent(entidad, k -> new JsonArray());
    }

    public static void main(String[] args) throws Exception {
        arranca(new File(args[0]));
        System.out.println("Servidor de eventos en https://127.0.0.1:443");
        Thread.currentThread().join();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Respuesta r;
        try {
            byte[] cuerpo = ex.getRequestBody().readAllBytes();
            synchronized (this) {
                r = atiende(ex.getRequestMethod(), ex.getRequestURI().getRawPath(), ex.getRequestURI().getRawQuery(),
                        ex.getRequestHeaders().getFirst("Content-Type"), cuerpo);
            }
        } catch (Exception e) {
            r = new Respuesta(500, "text/plain; charset=utf-8", ("error: " + e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", r.tipo());
        ex.sendResponseHeaders(r.estado(), r.cuerpo().length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(r.cuerpo());
        }
    }

    private Respuesta atiende(String metodo, String ruta, String query, String tipo, byte[] cuerpo) {
        String[] seg = Arrays.stream(ruta.split("/")).filter(x -> !x.isEmpty()).toArray(String[]::new);
        Map<String, String[]> q = consulta(query);
        // A JSON object or form body adds its values to the query's (login, and the app's POSTs that carry the password there)
        String texto = tipo == null ? "" : new String(cuerpo, StandardCharsets.UTF_8).trim();
        if (tipo != null && tipo.contains("json") && texto.startsWith("{"))
            JsonParser.parseString(texto).getAsJsonObject().entrySet().forEach(e -> q.putIfAbsent(e.getKey().toLowerCase(),
                    new String[]{e.getValue().isJsonNull() ? "" : e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString(), ""}));
        else if (tipo != null && tipo.contains("x-www-form-urlencoded"))
            consulta(texto).forEach(q::putIfAbsent);
        if (seg.length < 2 || !(seg[0].equalsIgnoreCase("ivent") || seg[0].equalsIgnoreCase("APIC")))
            return otraRuta(ruta);
        String op = seg[1].toLowerCase();
        // /ivent/<Op>/<clave>/<id>; any key is accepted
        String idRuta = seg[0].equalsIgnoreCase("ivent") && seg.length > 3 ? seg[3] : "";
        for (String[] s : SINCRONIZACION)
            if (s[0].equals(op)) {
                JsonArray filas = new JsonArray();
                long f = s.length > 2 && q.containsKey("f") ? numero(par(q, "f")) : Long.MIN_VALUE;
                for (JsonElement e : tabla(s[1]))
                    if (f == Long.MIN_VALUE || fecha(e.getAsJsonObject().get(s[2])) > f)
                        filas.add(e);
                return json(filas);
            }
        for (String[] s : IMAGENES)
            if (s[0].equals(op)) {
                String id = idRuta.isEmpty() ? par(q, "idc", "id") : idRuta;
                JsonObject fila = busca(s[1], s[2], (int) numero(id));
                return fila != null && verdad(fila, s[3]) ? png(s[1] + id) : noEncontrado();
            }
        if (op.equals("dameweather")) {
            JsonObject m = tabla("Meteo").get(0).getAsJsonObject();
            for (JsonElement e : tabla("Meteo"))
                if (texto(e.getAsJsonObject(), "Ciudad").equalsIgnoreCase(par(q, "ciudad").trim()))
                    m = e.getAsJsonObject();
            m.addProperty("Actualizado", ahora());
            return json(m);
        }
        switch (op) {
            case "login": return login(q);
            case "validarentadorcode": return validaCodigo(q);
            case "enviavaloracion": return valora(q);
            case "enviacomentario": return comenta(q);
            default:
        }
        // The photo and logo uploads carry the password as a part of their multipart body
        byte[] clave = parteMultipart(tipo, cuerpo, "password");
        if (clave != null)
            q.putIfAbsent("password", new String[]{new String(clave, StandardCharsets.UTF_8), ""});
        JsonObject yo = usuario(q);
        if (yo == null)
            return op.matches("dameparticipantes|dameconversaciones|damecitas|pidecita|cambiacita|subematchmakingcheck|"
                    + "enviamensaje|actualizainteresesperfil|subefotousuario|subelogousuario")
                    ? error("credenciales no válidas") : imagenUsuario(op, q);
        int idYo = entero(yo, "IdParticipante");
        switch (op) {
            case "dameparticipantes": {
                JsonArray r = new JsonArray();
                for (JsonElement e : tabla("Participante"))
                    if (entero(e.getAsJsonObject(), "IdParticipante") != idYo)
                        r.add(copia(e.getAsJsonObject(), PARTICIPANTE));
                return json(r);
            }
            case "dameconversaciones": {
                JsonArray r = new JsonArray();
                for (JsonElement e : tabla("Conversacion"))
                    if (entero(e.getAsJsonObject(), "IdContactoOrigen") == idYo || entero(e.getAsJsonObject(), "IdContactoDestino") == idYo)
                        r.add(vistaConversacion(e.getAsJsonObject(), idYo));
                return json(r);
            }
            case "enviamensaje": {
                int para = (int) numero(par(q, "idcontactoto"));
                if (para == idYo || busca("Participante", "IdParticipante", para) == null || par(q, "texto").isBlank())
                    return error("destinatario o texto no válido");
                JsonObject c = new JsonObject();
                c.addProperty("IdConversacion", siguienteId(tabla("Conversacion"), "IdConversacion"));
                c.addProperty("IdContactoOrigen", idYo);
                c.addProperty("IdContactoDestino", para);
                c.addProperty("Creada", ahora());
                c.addProperty("Mensaje", par(q, "texto"));
                c.addProperty("Estado", (int) Math.max(0, numero(par(q, "estado"))));
                c.addProperty("FechaLeida", "/Date(0)/");
                tabla("Conversacion").add(c);
                return json(vistaConversacion(c, idYo));
            }
            case "damecitas": {
                JsonArray r = new JsonArray();
                for (JsonElement e : tabla("Cita")) {
                    JsonObject c = e.getAsJsonObject();
                    if ((entero(c, "IdContactoOrigen") == idYo || entero(c, "IdContactoDestino") == idYo)
                            && (!par(q, "soloaceptadas").equals("1") || entero(c, "Estado") == 2))
                        r.add(c);
                }
                return json(r);
            }
            case "pidecita": return pideCita(q, idYo);
            case "cambiacita": {
                JsonObject c = busca("Cita", "IdCita", (int) numero(par(q, "idcita")));
                String estado = par(q, "estado");
                if (c == null || (entero(c, "IdContactoOrigen") != idYo && entero(c, "IdContactoDestino") != idYo))
                    return error("cita no encontrada");
                if (!estado.equals("0") && !estado.equals("1"))
                    return error("estado no válido");
                // The app sends 1 = accept, 0 = reject; stored: 0 pending, 1 rejected, 2 accepted
                c.addProperty("Estado", estado.equals("1") ? 2 : 1);
                c.addProperty("NotasComunicacion", par(q, "notas"));
                return json(c);
            }
            case "subematchmakingcheck": return metodo.equals("POST") ? subeChecks(cuerpo, idYo) : checks(idYo);
            case "actualizainteresesperfil":
                yo.addProperty("DescripcionIntereses", par(q, "intereses"));
                yo.addProperty("Intereses", par(q, "intereses"));
                if (q.containsKey("subsector")) {
                    yo.addProperty("SubSector", par(q, "subsector"));
                    yo.addProperty("AreasInteres", par(q, "subsector"));
                }
                return json(copia(yo, PERFIL));
            case "subefotousuario":
            case "subelogousuario": {
                byte[] imagen = parteMultipart(tipo, cuerpo, "imagen");
                if (imagen == null || imagen.length == 0)
                    return error("falta la imagen");
                String clase = op.equals("subefotousuario") ? "Foto" : "Logo";
                JsonArray imagenes = tabla("ImagenUsuario");
                JsonObject fila = null;
                for (JsonElement e : imagenes)
                    if (entero(e.getAsJsonObject(), "IdPerfil") == entero(yo, "IdPerfil") && texto(e.getAsJsonObject(), "Tipo").equals(clase))
                        fila = e.getAsJsonObject();
                if (fila == null) {
                    fila = new JsonObject();
                    imagenes.add(fila);
                }
                fila.addProperty("IdPerfil", entero(yo, "IdPerfil"));
                fila.addProperty("Tipo", clase);
                fila.addProperty("Datos", Base64.getEncoder().encodeToString(imagen));
                yo.addProperty("Tiene" + clase, true);
                JsonObject r = new JsonObject();
                r.addProperty("IdPerfil", entero(yo, "IdPerfil"));
                r.addProperty("Tiene" + clase, true);
                return json(r);
            }
            default: return imagenUsuario(op, q);
        }
    }

    /** DameFotoUsuario / DameLogoUsuario ?id=IdPerfil: the uploaded bytes, else a placeholder if the flag is set. */
    private Respuesta imagenUsuario(String op, Map<String, String[]> q) {
        if (!op.equals("damefotousuario") && !op.equals("damelogousuario"))
            return noEncontrado();
        String clase = op.equals("damefotousuario") ? "Foto" : "Logo";
        int idPerfil = (int) numero(par(q, "id"));
        for (JsonElement e : tabla("ImagenUsuario"))
            if (entero(e.getAsJsonObject(), "IdPerfil") == idPerfil && texto(e.getAsJsonObject(), "Tipo").equals(clase)) {
                byte[] b = Base64.getDecoder().decode(texto(e.getAsJsonObject(), "Datos"));
                return new Respuesta(200, b.length > 1 && b[0] == (byte) 0xFF && b[1] == (byte) 0xD8 ? "image/jpeg" : "application/octet-stream", b);
            }
        JsonObject p = busca("Participante", "IdPerfil", idPerfil);
        return p != null && verdad(p, "Tiene" + clase) ? png(clase + idPerfil) : noEncontrado();
    }

    /**
     * WS_NETW_LOGIN (/APIC/login): email and password in the query, a JSON or form body (by its Content-Type)
     * (user|email|usuario, password|pass|passext or the access code xeriacode). The reply is the participant's profile, the keys
     * of the app's Perfil plus the UserContact keys: ContactId (= IdParticipante, the contact id the
     * other calls use); IdTipo, Nombre and QR are among the former.
     */
    private Respuesta login(Map<String, String[]> q) {
        if (par(q, "password", "pass", "passext", "xeriacode").isEmpty())
            return error("usuario o contraseña incorrectos");
        JsonObject yo = usuario(q);
        if (yo == null)
            return error("usuario o contraseña incorrectos");
        JsonObject r = copia(yo, PERFIL);
        r.addProperty("ContactId", entero(yo, "IdParticipante"));
        return json(r);
    }

    /** ValidaRentadorCode: a known email + code gives the contact (UserContact keys and TieneCitas). */
    private Respuesta validaCodigo(Map<String, String[]> q) {
        for (JsonElement e : tabla("Participante")) {
            JsonObject p = e.getAsJsonObject();
            if (texto(p, "Email").equalsIgnoreCase(par(q, "email").trim()) && !par(q, "xeriacode").isBlank()
                    && texto(p, "RentadorCode").equalsIgnoreCase(par(q, "xeriacode").trim())) {
                if (!par(q, "pushid").isEmpty())
                    p.addProperty("PushId", par(q, "pushid"));
                int id = entero(p, "IdParticipante");
                boolean citas = false;
                for (JsonElement c : tabla("Cita"))
                    citas |= entero(c.getAsJsonObject(), "IdContactoOrigen") == id || entero(c.getAsJsonObject(), "IdContactoDestino") == id;
                JsonObject r = new JsonObject();
                r.addProperty("ContactId", id);
                r.addProperty("IdTipo", entero(p, "IdTipo"));
                r.addProperty("Nombre", texto(p, "Nombre"));
                r.addProperty("QR", texto(p, "QR"));
                r.addProperty("TieneCitas", citas);
                return json(r);
            }
        }
        return error("código no válido");
    }

    private Respuesta valora(Map<String, String[]> q) {
        JsonObject ev = busca("Evento", "IdEvent", (int) numero(par(q, "idregistro")));
        int valor = (int) numero(par(q, "valor"));
        if (!par(q, "tabla").equals("event") || ev == null || !verdad(ev, "TieneValoracion") || valor < 0 || valor > 5)
            return error("valoración no válida");
        int idEvento = entero(ev, "IdEvent");
        String dispositivo = par(q, "deviceid");
        JsonObject fila = null;
        for (JsonElement e : tabla("ValoracionEvento"))
            if (!dispositivo.isEmpty() && entero(e.getAsJsonObject(), "IdEvent") == idEvento
                    && texto(e.getAsJsonObject(), "DeviceId").equals(dispositivo))
                fila = e.getAsJsonObject();
        if (fila == null) {
            fila = new JsonObject();
            fila.addProperty("IdValoracionEvento", siguienteId(tabla("ValoracionEvento"), "IdValoracionEvento"));
            fila.addProperty("IdEvent", idEvento);
            fila.addProperty("DeviceId", dispositivo);
            tabla("ValoracionEvento").add(fila);
        }
        fila.addProperty("Valor", valor);
        fila.addProperty("Fecha", ahora());
        int suma = 0, n = 0;
        for (JsonElement e : tabla("ValoracionEvento"))
            if (entero(e.getAsJsonObject(), "IdEvent") == idEvento) {
                suma += entero(e.getAsJsonObject(), "Valor");
                n++;
            }
        ev.addProperty("ValoracionMedia", Math.round(100.0 * suma / n) / 100.0);
        ev.addProperty("Modificado", ahora());
        JsonObject r = fila.deepCopy();
        r.add("ValoracionMedia", ev.get("ValoracionMedia"));
        return json(r);
    }

    private Respuesta comenta(Map<String, String[]> q) {
        JsonObject ev = busca("Evento", "IdEvent", (int) numero(par(q, "idregistro")));
        if (!par(q, "tabla").equals("event") || ev == null || !verdad(ev, "TieneComentarios") || par(q, "texto").isBlank())
            return error("comentario no válido");
        JsonObject c = new JsonObject();
        c.addProperty("IdComentario", siguienteId(tabla("Comentario"), "IdComentario"));
        c.addProperty("Tabla", "event");
        c.addProperty("IdRegistro", entero(ev, "IdEvent"));
        c.addProperty("DeviceId", par(q, "deviceid"));
        c.addProperty("Texto", par(q, "texto"));
        c.addProperty("Fecha", ahora());
        tabla("Comentario").add(c);
        return json(c);
    }

    /** PideCita: a pending appointment (Estado 0) with the exhibitor idcuenta, if that slot is free. */
    private Respuesta pideCita(Map<String, String[]> q, int idYo) {
        int cuenta = (int) numero(par(q, "idcuenta"));
        long inicio = numero(par(q, "horainicio"));
        long minutos = q.containsKey("duracion") ? numero(par(q, "duracion")) : 30;
        JsonObject expositor = busca("Expositor", "IdExpositor", cuenta);
        if (expositor == null || entero(expositor, "Tipo") == 4 || inicio <= 0 || minutos <= 0)
            return error("petición no válida");
        for (JsonElement e : tabla("Cita"))
            if (entero(e.getAsJsonObject(), "IdCuentaDestino") == cuenta && fecha(e.getAsJsonObject().get("Inicio")) == inicio
                    && entero(e.getAsJsonObject(), "Estado") != 1)
                return error("hora no disponible");
        JsonObject personal = busca("Participante", "IdCuenta", cuenta);
        JsonObject c = new JsonObject();
        c.addProperty("IdCita", siguienteId(tabla("Cita"), "IdCita"));
        c.addProperty("IdContactoOrigen", idYo);
        c.addProperty("IdContactoDestino", personal == null ? 0 : entero(personal, "IdParticipante"));
        c.addProperty("IdCuentaDestino", cuenta);
        c.addProperty("Inicio", "/Date(" + inicio + ")/");
        c.addProperty("Fin", "/Date(" + (inicio + minutos * 60000) + ")/");
        c.addProperty("Creada", ahora());
        c.addProperty("Asunto", "Cita con " + texto(expositor, "NombreComercial"));
        c.addProperty("Notas", par(q, "notas"));
        c.addProperty("NotasComunicacion", "");
        c.addProperty("Estado", 0);
        tabla("Cita").add(c);
        return json(c);
    }

    private Respuesta checks(int idYo) {
        JsonArray r = new JsonArray();
        for (JsonElement e : tabla("MatchMakingCheck"))
            if (entero(e.getAsJsonObject(), "IdContacto") == idYo)
                r.add(e);
        return json(r);
    }

    /**
     * POST SubeMatchMakingCheck: stores each check as the caller's, finds the other party by
     * IdContactoCita or by the scanned/typed code, gives it the IdCita of their appointment
     * (0 if none) and echoes the stored checks with Fecha unchanged.
     */
    private Respuesta subeChecks(byte[] cuerpo, int idYo) {
        JsonElement entrada;
        try {
            entrada = JsonParser.parseString(new String(cuerpo, StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            return error("cuerpo no válido");
        }
        if (!entrada.isJsonArray())
            return error("cuerpo no válido");
        JsonArray r = new JsonArray();
        for (JsonElement e : entrada.getAsJsonArray()) {
            JsonObject c = copia(e.getAsJsonObject(), CHECK);
            c.addProperty("IdMatchmakingCheck", siguienteId(tabla("MatchMakingCheck"), "IdMatchmakingCheck"));
            c.addProperty("IdContacto", idYo);
            int otro = entero(c, "IdContactoCita");
            for (String codigo : new String[]{texto(c, "Codigo"), texto(c, "CodigoManual")}) {
                JsonObject p = codigo.isBlank() ? null : busca("Participante", "RentadorCode", codigo.trim().toUpperCase());
                if (otro == 0 && p != null)
                    otro = entero(p, "IdParticipante");
            }
            c.addProperty("IdContactoCita", otro);
            if (entero(c, "IdCita") == 0)
                for (JsonElement ce : tabla("Cita")) {
                    JsonObject cita = ce.getAsJsonObject();
                    int o = entero(cita, "IdContactoOrigen"), d = entero(cita, "IdContactoDestino");
                    if (entero(cita, "Estado") != 1 && otro != 0 && ((o == idYo && d == otro) || (o == otro && d == idYo)))
                        c.addProperty("IdCita", entero(cita, "IdCita"));
                }
            tabla("MatchMakingCheck").add(c);
            r.add(c);
        }
        return json(r);
    }

    /** Anything outside /ivent and /APIC: exhibitor pages, and the pages, images and documents named in the data. */
    private Respuesta otraRuta(String ruta) {
        Matcher m = STAND.matcher(ruta);
        if (m.matches()) {
            JsonObject e = busca("Expositor", "IdExpositor", Integer.parseInt(m.group(1)));
            return e == null || entero(e, "Tipo") == 4 ? noEncontrado() : html(texto(e, "NombreComercial") + " · Stand " + texto(e, "Stand"));
        }
        for (Map.Entry<String, JsonArray> t : datos.entrySet())
            for (JsonElement e : t.getValue())
                for (Map.Entry<String, JsonElement> campo : e.getAsJsonObject().entrySet()) {
                    String v = campo.getValue().isJsonPrimitive() ? campo.getValue().getAsString() : "";
                    if (!v.matches("https?://[^/]+" + Pattern.quote(ruta) + "(\\?.*)?"))
                        continue;
                    if (t.getKey().equals("Doc") && campo.getKey().equals("Url"))
                        return new Respuesta(200, texto(e.getAsJsonObject(), "MIMEType"),
                                ("%PDF-1.4\n% " + texto(e.getAsJsonObject(), "Titulo") + "\n%%EOF\n").getBytes(StandardCharsets.UTF_8));
                    return ruta.matches("(?i).*\\.(png|jpg|jpeg|gif)") ? png(ruta) : html(t.getKey() + "." + campo.getKey());
                }
        return noEncontrado();
    }

    // ---- participants and views ----

    /** The caller: user|email plus password|passext (raw or encoded), or xeriacode when no password is sent. */
    private JsonObject usuario(Map<String, String[]> q) {
        String email = par(q, "user", "email", "usuario").trim();
        String[] clave = q.getOrDefault("password", q.getOrDefault("passext", q.getOrDefault("pass", new String[]{"", ""})));
        String codigo = par(q, "xeriacode").trim();
        if (email.isEmpty())
            return null;
        for (JsonElement e : tabla("Participante")) {
            JsonObject p = e.getAsJsonObject();
            if (!texto(p, "Email").equalsIgnoreCase(email))
                continue;
            if (!clave[0].isEmpty() ? clave[0].equals(texto(p, "Password")) || clave[1].equals(texto(p, "Password"))
                    : !codigo.isEmpty() && codigo.equalsIgnoreCase(texto(p, "RentadorCode")))
                return p;
        }
        return null;
    }

    /** A stored message as the caller's Conversacion row: IdContacto = the other party, EnviasTu = the caller sent it. */
    private static JsonObject vistaConversacion(JsonObject c, int idYo) {
        boolean enviasTu = entero(c, "IdContactoOrigen") == idYo;
        JsonObject r = new JsonObject();
        r.add("IdConversacion", c.get("IdConversacion"));
        r.add("Creada", c.get("Creada"));
        r.add("Mensaje", c.get("Mensaje"));
        r.addProperty("IdContacto", entero(c, enviasTu ? "IdContactoDestino" : "IdContactoOrigen"));
        r.addProperty("EnviasTu", enviasTu);
        r.add("Estado", c.get("Estado"));
        r.add("FechaLeida", c.get("FechaLeida"));
        return r;
    }

    // ---- small helpers ----

    private JsonObject busca(String entidad, String campo, Object valor) {
        for (JsonElement e : tabla(entidad)) {
            JsonElement v = e.getAsJsonObject().get(campo);
            if (v != null && !v.isJsonNull() && (valor instanceof Integer ? v.getAsInt() == (Integer) valor : v.getAsString().equalsIgnoreCase((String) valor)))
                return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject copia(JsonObject o, String[] campos) {
        JsonObject r = new JsonObject();
        for (String c : campos)
            r.add(c, o.has(c) ? o.get(c) : c.startsWith("Id") ? new JsonPrimitive(0) : new JsonPrimitive(""));
        return r;
    }

    private static int siguienteId(JsonArray filas, String campo) {
        int max = 0;
        for (JsonElement e : filas)
            max = Math.max(max, entero(e.getAsJsonObject(), campo));
        return max + 1;
    }

    private static int entero(JsonObject o, String campo) {
        JsonElement v = o.get(campo);
        return v == null || v.isJsonNull() ? 0 : (int) numero(v.getAsString());
    }

    private static boolean verdad(JsonObject o, String campo) {
        return texto(o, campo).equalsIgnoreCase("true");
    }

    private static String texto(JsonObject o, String campo) {
        JsonElement v = o.get(campo);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static long numero(String s) {
        try {
            return (long) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The same reading as the app's jsonLongParse: "/Date(ms)/", "/Date(ms+0100)/" or bare ms. */
    private static long fecha(JsonElement e) {
        if (e == null || e.isJsonNull())
            return 0;
        String s = e.getAsString().replace("/Date(", "").replace("/", "").replace(")", "").split("\\+")[0].trim();
        return s.isEmpty() ? 0 : numero(s);
    }

    private static String ahora() {
        return "/Date(" + System.currentTimeMillis() + ")/";
    }

    /** Query values decoded leniently: "+" stays "+" (raw emails) and a bad "%" sequence keeps the raw text. Values: {decoded, raw}. */
    private static Map<String, String[]> consulta(String query) {
        Map<String, String[]> q = new HashMap<>();
        if (query != null)
            for (String par : query.split("&")) {
                int i = par.indexOf('=');
                String v = i < 0 ? "" : par.substring(i + 1);
                q.putIfAbsent(decodifica(i < 0 ? par : par.substring(0, i)).toLowerCase(), new String[]{decodifica(v), v});
            }
        return q;
    }

    private static String decodifica(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static String par(Map<String, String[]> q, String... nombres) {
        for (String n : nombres)
            if (q.containsKey(n))
                return q.get(n)[0];
        return "";
    }

    /** The body of the multipart part with that name, or null. */
    private static byte[] parteMultipart(String tipo, byte[] cuerpo, String nombre) {
        int i = tipo == null ? -1 : tipo.indexOf("boundary=");
        if (i < 0)
            return null;
        String limite = tipo.substring(i + 9).split(";")[0].trim().replace("\"", "");
        byte[] sep = ("\r\n--" + limite).getBytes(StandardCharsets.ISO_8859_1);
        int pos = busca(cuerpo, Arrays.copyOfRange(sep, 2, sep.length), 0);
        while (pos >= 0) {
            int cab = pos + sep.length - 2;
            int finCab = busca(cuerpo, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), cab);
            int fin = finCab < 0 ? -1 : busca(cuerpo, sep, finCab + 4);
            if (fin < 0)
                return null;
            String cabeceras = new String(cuerpo, cab, finCab - cab, StandardCharsets.ISO_8859_1);
            if (cabeceras.matches("(?is).*content-disposition:[^\\r\\n]*[;\\s]name=\"" + nombre + "\".*"))
                return Arrays.copyOfRange(cuerpo, finCab + 4, fin);
            pos = fin + 2;
        }
        return null;
    }

    private static int busca(byte[] en, byte[] que, int desde) {
        for (int i = Math.max(desde, 0); i <= en.length - que.length; i++) {
            int j = 0;
            while (j < que.length && en[i + j] == que[j])
                j++;
            if (j == que.length)
                return i;
        }
        return -1;
    }

    /** A 48x48 PNG of one colour (taken from the key, so different items look different). */
    private static Respuesta png(String clave) {
        try {
            int color = 0x404040 | (clave.hashCode() & 0xBFBFBF);
            ByteArrayOutputStream pixeles = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(pixeles)) {
                for (int y = 0; y < 48; y++) {
                    z.write(0);
                    for (int x = 0; x < 48; x++)
                        z.write(new byte[]{(byte) (color >> 16), (byte) (color >> 8), (byte) color});
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            trozo(out, "IHDR", new byte[]{0, 0, 0, 48, 0, 0, 0, 48, 8, 2, 0, 0, 0});
            trozo(out, "IDAT", pixeles.toByteArray());
            trozo(out, "IEND", new byte[0]);
            return new Respuesta(200, "image/png", out.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void trozo(ByteArrayOutputStream out, String tipo, byte[] datos) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        CRC32 crc = new CRC32();
        crc.update(tipo.getBytes(StandardCharsets.ISO_8859_1));
        crc.update(datos);
        d.writeInt(datos.length);
        d.write(tipo.getBytes(StandardCharsets.ISO_8859_1));
        d.write(datos);
        d.writeInt((int) crc.getValue());
    }

    private static Respuesta json(JsonElement e) {
        return new Respuesta(200, "application/json; charset=utf-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
    }

    /** The app treats a body starting with "error" as a failure; status 200 so that every helper passes it on. */
    private static Respuesta error(String motivo) {
        return new Respuesta(200, "text/plain; charset=utf-8", ("error: " + motivo).getBytes(StandardCharsets.UTF_8));
    }

    private static Respuesta noEncontrado() {
        return new Respuesta(404, "text/plain; charset=utf-8", "no encontrado".getBytes(StandardCharsets.UTF_8));
    }

    private static Respuesta html(String titulo) {
        return new Respuesta(200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + titulo
                + "</title></head><body><h1>" + titulo + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
    }
}
