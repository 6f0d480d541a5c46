/*
 * Holds the app's shared settings as static fields: service endpoints built by joining a base URL
 * with a key, feature switches, event dates and the current login values. cargaOpcionesMenu reads
 * the switches and the downloaded Config.app record and rebuilds the static opcionesMenu list in
 * display order. cargaEntidades reads the switches, ActualizaTablas, ActualizaExpoyPlano and the
 * credentials, builds the list of DbHelper.Entidad download descriptors and publishes it to
 * DbHelper.Entidades. actualizaEntidadesConLogin later rewrites the login-dependent URLs inside
 * that published list. Each method reads the fields when it runs, so flags, credentials and
 * Config.app must be set before the call.
 */
package es.rentador.advancedfactories;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import es.rentador.advancedfactories.model.Actividad;
import es.rentador.advancedfactories.model.Agenda;
import es.rentador.advancedfactories.model.App;
import es.rentador.advancedfactories.model.AppImage;
import es.rentador.advancedfactories.model.AppSponsor;
import es.rentador.advancedfactories.model.AppString;
import es.rentador.advancedfactories.model.Cita;
import es.rentador.advancedfactories.model.Contacto;
import es.rentador.advancedfactories.model.ContactoExpositor;
import es.rentador.advancedfactories.model.DbHelper;
import es.rentador.advancedfactories.model.Doc;
import es.rentador.advancedfactories.model.ElementoDibujo;
import es.rentador.advancedfactories.model.Evento;
import es.rentador.advancedfactories.model.EventosContacto;
import es.rentador.advancedfactories.model.Expositor;
import es.rentador.advancedfactories.model.ExpositorDestacado;
import es.rentador.advancedfactories.model.ExpositorFavorito;
import es.rentador.advancedfactories.model.ExpositorVisitado;
import es.rentador.advancedfactories.model.Meteo;
import es.rentador.advancedfactories.model.MiAgenda;
import es.rentador.advancedfactories.model.Modulo;
import es.rentador.advancedfactories.model.Noticia;
import es.rentador.advancedfactories.model.Notificacion;
import es.rentador.advancedfactories.model.Producto;
import es.rentador.advancedfactories.model.Sector;
import es.rentador.advancedfactories.model.SectorFavorito;
import es.rentador.advancedfactories.model.ValoracionEvento;
import es.rentador.advancedfactories.model.networking.Conversacion;
import es.rentador.advancedfactories.model.networking.ConversacionEliminada;
import es.rentador.advancedfactories.model.networking.MatchMakingCheck;
import es.rentador.advancedfactories.model.networking.Participante;
import es.rentador.advancedfactories.model.networking.ParticipanteFavorito;
import es.rentador.advancedfactories.model.networking.Perfil;
import es.rentador.advancedfactories.networking.ConversacionesParticipantesFragment;
import es.rentador.advancedfactories.networking.ListadoParticipantesFragment;
import es.rentador.advancedfactories.networking.NovedadesFragment;
import es.rentador.advancedfactories.networking.PerfilFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Every member is static, so all callers share one copy of each value, and a change made in one
 * place is seen by every later reader.
 */
public class Config {
    public static final boolean MODO_TEST = false;

    public static final boolean EXPORTA_BD = false; // SOLO EN LOCAL COPIA LA BD
    public static final boolean COPIA_BD = false; // copia desde el servidor
    /**
     * Defaults to false. cargaEntidades ANDs it into the update flag of most content entities, so
     * it must be set before that method runs; changing it afterwards has no effect until
     * cargaEntidades is called again.
     */
    public static boolean ActualizaTablas;
    /**
     * Defaults to false. In cargaEntidades it gates only three entities, ElementoDibujo, Expositor
     * and Modulo, each combined with TIENE_PLANO or TIENE_EXPOSITORES.
     */
    public static boolean ActualizaExpoyPlano;
    public static final float AJUSTE_PLANO_X = -9.8f;
    public static final float AJUSTE_PLANO_Y = 0.55f;

    /**
     * Starts null and this class never assigns it, so a caller must create the list before adding
     * to it.
     */
    public static List<ImageView> NETWORKING_LOCKS;

    public static final boolean BANNERSPONSOR = false;
    /**
     * Not final, but the URL_ fields built from it below are computed once, when the class is
     * initialised. Assigning a new value later leaves them pointing at the old base.
     */
    public static String URL_BASE = "https://app.eventos.example/evento_2024/en/";
    public static String URL_BASE_SIN_IDIOMA = "https://app.eventos.example/evento_2024/";


    /**
     * Has no trailing slash, so each endpoint below adds "/" before its method name and then
     * appends WS_CLAVE as the next path segment.
     */
    public static final String WS_URL = "https://services.eventos.example" + "/ivent";

    /**
     * Appended to each endpoint below: as a path segment on the services host, and as the clave
     * query value on the networking host.
     */
    public static final String WS_CLAVE = "YOUR_WS_CLAVE";
    public static final String WS_CLAVE_SUB = "_________";

    /**
     * These WS_ constants are fixed when the class loads. Each one is the services base, a method
     * segment and the key, with nothing after the key unless a query or trailing slash is shown.
     */
    public static final String WS_EXPOSITOR = WS_URL + "/" +"DameExpositores/"+ WS_CLAVE;
    public static final String WS_DOC = WS_URL + "/" +"DameDocsApp/"+ WS_CLAVE;
    public static final String WS_EXPOSITORDESTACADO = WS_URL + "/" +"DameExpositoresDestacados/"+ WS_CLAVE;
    public static final String WS_APP = WS_URL + "/" +"DameAppSettings/"+ WS_CLAVE;
    public static final String WS_APPSTRING = WS_URL + "/" +"DameAppStrings/"+ WS_CLAVE;
    /**
     * Ends with an open ciudad parameter. cargaEntidades appends the city string resource after
     * Uri.encode, so a city name with spaces or accents stays a single parameter value.
     */
    public static final String WS_METEO= WS_URL + "/" +"DameWeather/"+ WS_CLAVE + "?ciudad=";
    /**
     * Already carries the l=2 query parameter, so any further parameter appended to it has to
     * start with "&" rather than "?".
     */
    public static final String WS_SECTOR= WS_URL + "/" +"DameSectores/"+ WS_CLAVE +"?l=2";

    public static final String WS_APPIMAGE= WS_URL + "/" +"DameAppImages/"+ WS_CLAVE;
    public static final String WS_APPSPONSOR= WS_URL + "/" +"DameAppSponsors/"+ WS_CLAVE;
    public static final String WS_MODULO= WS_URL + "/" +"DameModulos/"+ WS_CLAVE;
    public static final String WS_ELEMENTODIBUJO= WS_URL + "/" +"DameElementosDibujo/"+ WS_CLAVE;
    public static final String WS_AGENDA= WS_URL + "/" +"DameDatosAgenda/"+ WS_CLAVE;
    public static final String WS_NOTIFICACION= WS_URL + "/" + "DameNotificaciones/"+ WS_CLAVE;
    public static final String WS_EVENTOSCONTACTO= WS_URL + "/" +"DameEventosContactosApp/"+ WS_CLAVE;
    public static final String WS_EVENTO= WS_URL + "/" +"DameEventosApp/"+ WS_CLAVE;
    /**
     * These endpoints end with "/", so the caller adds one more path segment directly after the
     * key, with no separator of its own.
     */
    public static final String WS_ENVIA_VALORACION= WS_URL + "/" +"EnviaValoracion/" + WS_CLAVE + "/";
    public static final String WS_ENVIA_COMENTARIO= WS_URL + "/" +"EnviaComentario/" + WS_CLAVE + "/";
    public static final String WS_CONTACTO= WS_URL + "/" +"DameContactosApp/"+ WS_CLAVE;
    public static final String WS_CONTACTOEXPOSITOR= WS_URL + "/" +"DameContactosExpositor/"+ WS_CLAVE;
    public static final String WS_EXPOSITOR_LOGO = WS_URL + "/" +"DameLogoExpositor/" + WS_CLAVE + "/";
    public static final String WS_CONTACTO_FOTO = WS_URL + "/" +"DameFotoContacto/" + WS_CLAVE + "/";
    public static final String WS_NOTICIA= WS_URL + "/" +"DameNoticias/"+ WS_CLAVE;
    public static final String WS_NOTICIA_LOGO = WS_URL + "/" +"DameLogoNoticia/" + WS_CLAVE + "/";
    public static final String WS_PRODUCTO= WS_URL + "/" +"DameProductos/"+ WS_CLAVE;
    public static final String WS_PRODUCTO_LOGO = WS_URL + "/" +"DameLogoProducto/" + WS_CLAVE + "/";
    public static final String WS_ACTIVIDAD= WS_URL + "/" +"DameActividades/"+ WS_CLAVE;
    public static final String WS_ACTIVIDAD_LOGO= WS_URL + "/" +"DameLogoActividad/"+ WS_CLAVE + "/";
    public static final String WS_VALIDA_RENTADORCODE = WS_URL + "/" +"ValidaRentadorCode/" + WS_CLAVE + "/";
    /**
     * These three end with the key and no slash. cargaEntidades and actualizaEntidadesConLogin
     * extend WS_CHECK_CITAS with a query that starts with "?email=".
     */
    public static final String WS_CAMBIA_CITA = WS_URL + "/" + "CambiaCita/" + WS_CLAVE;
    public static final String WS_CHECK_CITAS = WS_URL + "/" + "SubeMatchMakingCheck/" + WS_CLAVE;
    public static final String WS_DAME_CHECK_CITAS = WS_URL + "/" + "DameMatchMakingCheck/" + WS_CLAVE;
    /**
     * Mutable and starts empty; nothing in this class assigns it.
     */
    public static String PUSHID = "";
    public static final String PROPERTY_REG_ID = "registration_id";
    public static final String PATH_IMAGENES = "";
    public static final String CHANNEL_ID = "1001";
    public static boolean SIMULA_FECHAS = false;
    /**
     * cargaOpcionesMenu does not read this field; it takes the device language from
     * RentadorUtil.dameIdioma instead.
     */
    public static String idioma = "es";
    public static int SCAN_REQUEST_CODE = 1001;


    public static boolean primeraEjecucion = true;
    public static boolean VERSION_OBLIGATORIA  = true; // si true obliga a actualizar
    public static String VERSION_REQUERIDA="" ; // si no coincide la version instalada con esta solicita actualizar la app

    public static String URL_DESCARGA_APP = "https://play.google.com/store/apps/details?id=es.rentador.advancedfactories";

    // NETWORKING
    public static final String WS_NETW_ENVIA_MENSAJE = "https://expo.eventos.example/APIC/EnviaMensaje?clave="+ WS_CLAVE;
    /**
     * WS_NETW_ENVIA_MENSAJE above and the perfil endpoints below repeat this base as literal text
     * instead of concatenating WS_NETW_URL. Changing WS_NETW_URL therefore moves only
     * WS_NETW_LOGIN. The networking endpoints pass the key as the clave query value, not as a path
     * segment.
     */
    public static final String WS_NETW_URL = "https://expo.eventos.example/APIC";
    public static final String WS_NETW_LOGIN = WS_NETW_URL +"/login?clave="+ WS_CLAVE;
    /**
     * Built on the services base WS_URL, not the networking base. It ends with "/" so the caller
     * appends one more segment.
     */
    public static final String WS_CGM_REGISTRA_ID =  WS_URL + "/" + "PushRegistraid/" + WS_CLAVE + "/";
    public static final String WS_NETW_PERFIL_FOTO = "https://expo.eventos.example/APIC/DameFotoUsuario?clave="+ WS_CLAVE;
    public static final String WS_NETW_PERFIL_SUBE_FOTO = "https://expo.eventos.example/APIC/SubeFotoUsuario?clave="+ WS_CLAVE;
    public static final String WS_NETW_PERFIL_SUBE_LOGO = "https://expo.eventos.example/APIC/SubeLogoUsuario?clave="+ WS_CLAVE;
    public static final String WS_NETW_PERFIL_LOGO = "https://expo.eventos.example/APIC/DameLogoUsuario?clave="+ WS_CLAVE;
    public static final String WS_NETW_PERFIL_ACTUALIZA_INTERESES = "https://expo.eventos.example/APIC/ActualizaInteresesPerfil?clave="+ WS_CLAVE;

    public static boolean TIENE_FILTRO_SECTOR_PRODUCTO = false;

    /**
     * These URL_ values read URL_BASE once, when the class loads. URL_EXPOSITORES_PLANO ends with
     * "/" so one more segment is appended to it.
     */
    public static String URL_EXPOSITORES_PLANO = URL_BASE + "exhibitors/stand/";

    public static String URL_PLANO = (URL_BASE + "floorplan");

    public static String URL_INFO = (URL_BASE + "home/info");

    public static String URL_EXPOSITORES = URL_BASE + "expo";

    public static String URL_CONGRESO = (URL_BASE + "agenda");

    public static String URL_CONGRESO_FAVORITOS = (URL_BASE + "agenda/fav");

    public static String URL_NOTIFICACIONES = URL_BASE + "notification/all";

    public static String URL_HOME = URL_BASE + "home";
    public static String URL_NETWORKING = URL_BASE + "networking";

    public static String URL_ACTIVITIES = "";

    public static String URL_PERFIL = URL_BASE + "perfil";

    public static String URL_VIDEOS =  URL_BASE + "videos";

    public static String URL_IVENT_CONTACT =  URL_BASE + "iventcontact";

    /**
     * Stored in milliseconds: 60 minutes × 60 seconds × 1000 = 3,600,000.
     */
    public static long GMT_OFFSET = 3600000; // 1 hora

    public static final String URL_FACEBOOK = "";
    public static final String URL_TWITTER = "";
    public static final String URL_LINKEDIN = "";
    public static final String URL_INSTAGRAM = "";

    public static final String URL_SOLICITA_BAJA = "https://panel.proveedor.example/2019/en/myprofile/requestoptout";
    public static final String URL_CHANGE_PASSWORD = "https://panel.proveedor.example/2019/en/Account/ChangePassword";

    public static final String URL_OLVIDO_PASSWORD = "";


    public static final String URL_YOUTUBE = "";

    public static float FACTOR_ESCALA_PLANO = (float)57.5;

    public static int ID_PONENTES = 110; // tipo para los ponentes/conferenciantes/comite examinador

    // OPCIONES DE MENU Y CONFIGURACION DE LA APP
    // las opciones gestionadas se muestran dentro de OpcionesMenu, las que no estan aquí no se muestran en el menu
    public static boolean TIENE_INICIO = true;
    /**
     * When TIENE_INICIO is also true, this picks the Inicio entry's URL: URL_HOME if true,
     * otherwise Config.app.URLInicio from the downloaded settings.
     */
    public static boolean ES_INICIO_WEB = false;
    public static boolean TIENE_FILTRO_COLOR_DRAWER = false;




    /**
     * In cargaOpcionesMenu this switch adds five entries at once: Informacion, Horarios,
     * Como_llegar, Restauracion and SeguridadHigiene.
     */
    public static boolean TIENE_FICHA = true;
    public static boolean TIENE_COMITE = false;

    public static boolean TIENE_PATROCINADORES = true;
    public static boolean TIENE_EXPOSITORES = true;
    public static boolean TIENE_ESPACIO_NEGOCIO = false;

    public static boolean TIENE_CONFERENCIAS = true;

    public static boolean TIENE_ACTIVIDADES = true;
    public static boolean TIENE_ACTIVIDADES_EXPOSITOR = true;

    public static boolean TIENE_NOTICIAS = true;
    public static boolean TIENE_PONENTES = true;
    /**
     * Has an effect only when TIENE_NETWORKING is true, because its check is nested inside the
     * networking block of cargaOpcionesMenu.
     */
    public static boolean TIENE_NOVEDADES = false;


    /**
     * The MiAgenda entry needs TIENE_AGENDA to be true and OCULTA_AGENDA to be false. TIENE_AGENDA
     * also gates the Agenda entity download in cargaEntidades, together with ActualizaTablas.
     */
    public static boolean TIENE_AGENDA = true;
    public static boolean AGENDA_EXPOSITORES = false; // en true se muestra con expositores y por grupos
    public static boolean OCULTA_AGENDA = false; // ni boton ni link en mis conferencias



    /**
     * PLANO_OCULTO takes precedence: the Plano entry is added only when PLANO_OCULTO is false and
     * TIENE_PLANO is true. TIENE_PLANO on its own still gates the ElementoDibujo and Modulo
     * downloads.
     */
    public static boolean TIENE_PLANO = true; // boton de plano
    public static boolean PLANO_OCULTO = false; // ni boton ni click a expositores y conferencias

    /**
     * Gates both the Mensajes menu entry and, together with ActualizaTablas, the Notificacion
     * download.
     */
    public static boolean TIENE_MENSAJES = true;

    /**
     * Gates only the Productos menu entry. The Producto entity download in cargaEntidades follows
     * TIENE_EXPOSITORES instead.
     */
    public static boolean TIENE_PRODUCTOS = true;

    /**
     * Gates both the Docs menu entry and, together with ActualizaTablas, the Doc download.
     */
    public static boolean TIENE_DOCS = false;

    /**
     * Adds the single Redes entry. The per-network switches below are not read in this class.
     */
    public static boolean TIENE_REDES = true;
    public static boolean TIENE_TWITTER = true;
    public static boolean TIENE_FACEBOOK = true;
    public static boolean TIENE_LINKEDIN = true;
    public static boolean TIENE_INSTAGRAM = true;
    public static boolean TIENE_YOUTUBE = false;

    public static boolean TIENE_ACREDITACION = false;

    public static boolean TIENE_FILTRO_PARTICIPANTES_TIPO = false;

    public static boolean TIENE_VIDEOLLAMADAS = true;

    /**
     * Its entry is the last one cargaOpcionesMenu adds, so when enabled it closes the menu.
     */
    public static boolean TIENE_CONFIGURACION = true;
    public static boolean TIENE_DESCONECTAR = false;
    /**
     * Independent of TIENE_FICHA's Como_llegar entry, so both entries can appear at the same time.
     */
    public static boolean TIENE_COMO_LLEGAR_MENU = false;
    public static boolean TIENE_COMO_LLEGAR_INICIO = false;

    //OPCIONES DE INICIO
    public static boolean TIENE_EXPOSITORES_INICIO = true;
    public static boolean TIENE_CONFERENCIAS_INICIO = true;
    public static boolean TIENE_SEGURIDAD_E_HIGIENE_INICIO = true;

    public static boolean TIENE_FILTRO_CONFERENCIAS_POR_UBICACION = false;
    public static boolean TIENE_CONFERENCIAS_EN_CURSO = true;

    public static boolean TIENE_VOTACION_EN_INICIO = false;
    public static boolean TIENE_AHORA_INICIO = false;
    public static boolean TIENE_COMENTARIOS_INICIO= false;  // si false las estrellas llevan a la valoracion

    /**
     * Has an effect only together with ActualizaTablas, because cargaEntidades ANDs the two into
     * the Meteo update flag.
     */
    public static boolean TIENE_METEO = false;

    public static boolean TIENE_LOGIN_ACCESO = false;

    /**
     * Adds the Networking, Participantes and Conversaciones entries, plus Perfil and Novedades
     * when their own flags are set. The Participante and Conversacion downloads do not depend on
     * it; they depend on email and password.
     */
    public static boolean TIENE_NETWORKING = true;
    public static boolean TIENE_PERFIL = false;
    public static boolean TIENE_FILTRO_PARTICIPANTES  = false;
    public static int ID_PERFIL_NETWORKING = 0;
    public static boolean TIENE_NETWORKING_MULTIROLE  = false;
    public static boolean TIENE_CONTACTOS_EXPOSITOR_PARTICIPANTES  = false;
    /**
     * Read only when cargaEntidades runs. If it is false at that moment, no MatchMakingCheck
     * entity is listed and actualizaEntidadesConLogin finds none to rewrite.
     */
    public static boolean TIENE_NETWORKING_CHECK_CITAS = false;

    public static boolean TIENE_CONVERSACIONES_CITAS = true;

    /**
     * cargaEntidades uses this to choose between the passext and xeriacode forms of the Cita URL.
     * actualizaEntidadesConLogin instead decides by whether password is empty.
     */
    public static boolean TIENE_LOGIN_CON_PASSWORD = true; // versus codigo acceso en networking
    public static boolean TIENE_CITA_SOLO_CON_EXPOSITOR = false; // solo aceptamos citas con expositores que van a la feria

    /**
     * Adds "&soloaceptadas=1" to each Cita URL built in this class, in both methods and both URL
     * forms.
     */
    public static boolean TIENE_SOLO_CITAS_ACEPTADAS = false; // la lista de citas solo lee las aceptadas

    public static boolean ACTUALIZA_ON_RESUME = true; // sube o descarga cambios en las entidades al volver del background



    /**
     * When true, the Plano entry opens PlanoImagenFragment, with its URL chosen between
     * URL_PLANO_IMAGEN and Config.app.URLPlano as traced in cargaOpcionesMenu.
     */
    public static boolean PLANO_IMAGEN  = false;
    public static String URL_PLANO_IMAGEN = "";

    public static int ANCHO_IMAGEN_PLANO_DESARROLLO = 6745;
    public static Float ESCALA_IMAGEN_PLANO_DESARROLLO = 1f;


    public static boolean TIENE_IMAGEN_FONDO_PLANO = true;

    public static int FACTOR_FUENTE_PLANO = 15; // ajusta la fuenta en el plano

    public static boolean PLANO_ROTULOS_STANDS  = false; // print pabellon + stand o nombre expositor

    public static boolean TIENE_FILTRO_CONFERENCIAS = false;
    public static String CAMPO_SELECTOR_CONFERENCIAS = "clasificacion1";
    public static String GRUPO_SELECTOR_CONFERENCIAS = "clasificacion2,clasificacion1";
    public static boolean TITULO_CONFERENCIAS_TIPO = false;
    public static boolean TIENE_CONFERENCIA_TIPO_PASE= true;
    public static boolean MUESTRA_LOGO_CONFERENCIAS = true;

    /**
     * When false, cargaOpcionesMenu puts filtro_sector=false in the bundles of Expositores,
     * Actividades and Noticias, and also filtro_sector_texto=false for Expositores. When true,
     * those keys are left out of the bundles, not set to true.
     */
    public static boolean TIENE_FILTRO_SECTOR_EXPOSITORES = false;
    public static final String WHERE_SECTOR = "  ";
    public static boolean TIENE_FILTRO_SECTOR_TEXTO = false; // si true muestra texto en lugar de icono
    public static boolean TIENE_FILTRO_TIPO_PRODUCTO = false;


    public static boolean TIENE_BOTON_PLANO_EXPO = false;  // en detallle expo
    public static boolean TIENE_BOTON_COMPARTIR_EXPO = false; // en detalle expositor
    public static boolean TIENE_BOTON_PLANO_CONFERENCIAS = false; // en detalle conferencia

    public static boolean TIENE_CARRUSEL = true; // en el inicio los logos o imagenes de patrocinadores
    public static boolean TIENE_IMAGEN_INICIO = true; // si false muestra la imagen1 del campo  URLInicio

    public static boolean TIENE_DIAS_FALTAN = false;
    public static boolean TIENE_FORMULARIO_INSCRIPCION = false;

    // campos de DameExpositores
    public static boolean MOSTRAR_PABELLON = false;
    public static boolean MOSTRAR_STAND = true;
    public static boolean MOSTRAS_DATOS_DIRECCION_EXPOSITOR = true;
    public static boolean MOSTRAS_DATOS_REDES_EXPOSITOR = true;

    /**
     * When true, cargaOpcionesMenu adds an Agenda entry filtered on Config.app.IdAgendaOficial.
     * The flag's own value goes into that entry's bundle as actividades_oficial, which is
     * therefore true whenever that entry exists.
     */
    public static boolean ACTIVIDADES_OFICIAL = true; // actividades oficiales del evento, todas las actividades como expositor
    /**
     * Copied into the Noticias bundle as noticias_oficial.
     */
    public static boolean NOTICIAS_OFICIAL = false; //  noticias oficiales , todas las noticias como expositor

    public static boolean ABRIR_DRAWER_SIEMPRE = true; // sin no en el inicio mostramos icono drawer

    public static boolean TIENE_LOGIN_VISITANTE  = false;
    public static boolean TIENE_GEOFENCING  = true;
    public static boolean GEOFENCE_ALCANZADO = false; // para controlar que no suba dos veces...
    public static int ID_ICONO_NO_IMAGE = R.drawable.ic_no_image_custom;
    public static String SIZE_IMAGENES = "300";
    public static String PACKAGE = "es.rentador.advancedfactories";

    /**
     * Not final, and it spells out the same text as WS_URL instead of concatenating it, so
     * changing WS_URL does not move it. Both Cita URL builders start from this value.
     */
    public static String WS_CITA = "https://services.eventos.example/ivent" + "/" +"DameCitas/" + WS_CLAVE;

    public static String WS_PIDE_CITA =  WS_URL + "/" + "PideCita/" + WS_CLAVE;

    public static boolean multiRole = false;
    public static String roles = "";
    /**
     * The deprecated Date(year, month, day, hour, minute, second) constructor adds 1900 to the
     * year, counts months from zero and reads the fields in the device's default time zone.
     */
    public static Date FECHA_EVENTO = new Date(124, 1, 13, 9, 30, 0);
    public static Date FECHA_EVENTO_FIN = new Date(124, 1, 15, 18, 30, 0);
    public static boolean agendaActiva = false;

    /**
     * rentadorCode, email and password start empty. Empty values turn off the login-dependent
     * downloads in cargaEntidades.
     */
    public static String rentadorCode = "";
    public static String email = "";
    public static String password = "";

    public static int  ID_CONTACTO_LOGIN = 0;
    public static int  ID_TIPO_CONTACTO_LOGIN = 0;
    public static String  NOMBRE_CONTACTO_LOGIN = "";

    public static String QR_CONTACTO = "";

    public static String inscripcionURL = "";

    public static int ID_EXPOSITOR_AGENDA = 0;

    public static boolean hayPlayServices = false;
    public static boolean pideSectores = false;
    public static boolean notificacionPorSector = false;

    /**
     * cargaOpcionesMenu clears and refills this list in place. This class never reassigns the
     * field, so references to the list held elsewhere see the rebuilt contents.
     */
    public static List<OpcionMenu> opcionesMenu = new ArrayList<OpcionMenu>();

    /**
     * Starts as a new App(). cargaOpcionesMenu copies its URL fields into the entries at call
     * time, so a later download only reaches the menu after the method runs again.
     */
    public static App app = new App();

    /**
     * Copying Arrays.asList into an ArrayList makes these lists resizable; the list Arrays.asList
     * returns has a fixed size.
     */
    public static List<Integer> TIPOS_AGENDA = new ArrayList<> ( Arrays.asList(2));
    public static List<Integer> TIPOS_AGENDA_USA_CLAVE_SUBEVENTO = new ArrayList<> ( Arrays.asList(-1));

    /**
     * Builds the drawer entries in the order they are added, from the feature switches, Config.app
     * and string resources read through contexto. Each call starts from an empty list, so calling
     * it again replaces the entries rather than appending to them.
     */
    public static void cargaOpcionesMenu(final Context contexto)
    {
        opcionesMenu.clear();

        // This if has no braces, so the else binds to the inner ES_INICIO_WEB test, and no Inicio
        // entry is added at all when TIENE_INICIO is false.
        if (TIENE_INICIO)
            if (ES_INICIO_WEB) {
                opcionesMenu.add(new OpcionMenu("Inicio", contexto.getString(R.string.opcion_inicio), R.drawable.ic_home, InicioFragment.class, 0, false, URL_HOME));
            } else
                opcionesMenu.add(new OpcionMenu("Inicio", contexto.getString(R.string.opcion_inicio), R.drawable.ic_home, InicioFragment.class, 0, false, Config.app.URLInicio));

        // urlFicha starts as the English URLFichaEn and switches to URLFicha only for language
        // "es"; lower-casing first means "ES" matches too, while "en" or "fr" keep the English
        // URL. Only Horarios and Como_llegar use it.
        String urlFicha = Config.app.URLFichaEn;

        String idiomaCelular = RentadorUtil.dameIdioma(contexto);
        idiomaCelular = idiomaCelular.toLowerCase();

        if (idiomaCelular.equals("es"))
            urlFicha = Config.app.URLFicha;

        if (TIENE_AGENDA && !OCULTA_AGENDA)
        {
            if (AGENDA_EXPOSITORES) {
                opcionesMenu.add(new OpcionMenu("MiAgenda", contexto.getString(R.string.opcion_mi_agenda), R.drawable.ic_agenda, AgendaConExpositoresViewPagerFragment.class, 0, true, ""));
            }
            else {
                opcionesMenu.add(new OpcionMenu("MiAgenda", contexto.getString(R.string.opcion_mi_agenda), R.drawable.ic_agenda, MiAgendaFragment.class, 0, false, ""));
            }
        }

        if (TIENE_CONFERENCIAS)
        {
            if (TIENE_FILTRO_CONFERENCIAS)
            {
                opcionesMenu.add(new OpcionMenu(contexto.getString(R.string.opcion_congreso), contexto.getString(R.string.opcion_congreso), R.drawable.ic_conferencias, SelectorClasificacionConferenciasFragment.class, 0, false, Config.app.URLConferencias, " "));
            }
            else
            {
                opcionesMenu.add(new OpcionMenu(contexto.getString(R.string.opcion_congreso), contexto.getString(R.string.opcion_congreso), R.drawable.ic_conferencias, SelectorClasificacionConferenciasFragment.class, 0, false, Config.app.URLConferencias, " "));
            }
        }

        if (TIENE_PONENTES)
            opcionesMenu.add(new OpcionMenu("Ponentes", contexto.getString(R.string.opcion_ponentes), R.drawable.ic_ponentes, ListadoPonentesFragment.class, 0, false, Config.app.URLPonentes));

        // The where fragment is built from the downloaded IdAgendaOficial: with a value of 7 it
        // becomes " and actividad.idexpositor=7 ". Like the other condition strings in this
        // method, it starts with "and" and is padded with spaces.
        if (ACTIVIDADES_OFICIAL) {
            Bundle argumentos = new Bundle();
            argumentos.putBoolean("filtro_sector", false);
            argumentos.putBoolean("actividades_oficial", ACTIVIDADES_OFICIAL);

            String where = " and actividad.idexpositor=" + Config.app.IdAgendaOficial + " ";
            opcionesMenu.add(new OpcionMenu("Agenda", contexto.getString(R.string.opcion_agenda), R.drawable.ic_talleres, ListadoExpositorFragment.class, 0, false, Config.app.URLAgenda, where, argumentos));
        }

        // Added unconditionally; this method does not read TIENE_PATROCINADORES.
        opcionesMenu.add(new OpcionMenu("Nuestros_Partners", contexto.getString(R.string.opcion_nuestros_partners), R.drawable.ic_sponsors, WebViewFragment.class, 0, false, Config.app.URLPatrocinadores, ""));

        if (TIENE_EXPOSITORES)
        {
            Bundle argumentos = new Bundle();
            if (!TIENE_FILTRO_SECTOR_EXPOSITORES) {
                argumentos.putBoolean("filtro_sector", false);
                argumentos.putBoolean("filtro_sector_texto", false);
            }
            // Agenda, Expositores, Actividades and Noticias all open ListadoExpositorFragment. Of
            // these, only Expositores and Agenda carry a fixed condition; Actividades and Noticias
            // differ only in bundle, URL and an empty condition.
            opcionesMenu.add(new OpcionMenu("Expositores", contexto.getString(R.string.opcion_expositores), R.drawable.ic_expositor, ListadoExpositorFragment.class, 0, false, Config.app.URLExpositores, " and expositor.tipo=2 ", argumentos));
        }
        if (TIENE_PRODUCTOS)
            opcionesMenu.add(new OpcionMenu(contexto.getString(R.string.opcion_productos), contexto.getString(R.string.opcion_productos), R.drawable.ic_producto, ListadoProductosFragment.class, 1, false, Config.app.URLProductos, " "));

        if (TIENE_ACTIVIDADES)
        {
            Bundle argumentos = new Bundle();
            if (!TIENE_FILTRO_SECTOR_EXPOSITORES) {
                argumentos.putBoolean("filtro_sector", false);
            }
            opcionesMenu.add(new OpcionMenu("Actividades", contexto.getString(R.string.opcion_actividades), R.drawable.ic_networking, ListadoExpositorFragment.class, 1, false, Config.app.URLActividades, "", argumentos));
        }
        if (TIENE_NOTICIAS) {
            Bundle argumentos = new Bundle();
            if (!TIENE_FILTRO_SECTOR_EXPOSITORES) {
                argumentos.putBoolean("filtro_sector", false);
            }
            argumentos.putBoolean("noticias_oficial", NOTICIAS_OFICIAL);

            opcionesMenu.add(new OpcionMenu("Noticias", contexto.getString(R.string.opcion_noticias), R.drawable.ic_noticias, ListadoExpositorFragment.class, 1, false, Config.app.URLNoticias, "", argumentos));
        }
        if (!PLANO_OCULTO && TIENE_PLANO) {
            if (PLANO_IMAGEN) {
                // la imagen local solo se usa si la app no trae una URL de plano propia
                String url;
                // Resolves the map URL in two outcomes. URL_PLANO_IMAGEN is used when app is null,
                // or when it is non-empty and app.URLPlano is null or empty. Otherwise a non-null
                // app.URLPlano is used, even an empty one. For example, a local URL with an empty
                // URLPlano gives the local URL, while a non-empty URLPlano wins over any local
                // value.
                if (!URL_PLANO_IMAGEN.equals("") && (app == null || app.URLPlano == null || app.URLPlano.equals("")))
                    url = URL_PLANO_IMAGEN;
                else if (app != null && app.URLPlano != null)
                    url = Config.app.URLPlano;
                else
                    url = URL_PLANO_IMAGEN;

                opcionesMenu.add(new OpcionMenu("Plano", contexto.getString(R.string.opcion_plano), R.drawable.ic_plano, PlanoImagenFragment.class, 0, false, url));
            }
            else
            opcionesMenu.add(new OpcionMenu("Plano", contexto.getString(R.string.opcion_plano), R.drawable.ic_plano, PlanoFragment.class, 0, false, Config.app.URLPlano));
        }

        if (TIENE_REDES)
            opcionesMenu.add(new OpcionMenu("Redes", contexto.getString(R.string.opcion_redes_sociales), R.drawable.ic_twitter, RedesViewPagerFragment.class, 0, false, Config.app.URLRedesSociales));

        // Added regardless of any switch, as are Nuestros_Partners above.
        opcionesMenu.add(new OpcionMenu("Contacto", contexto.getString(R.string.opcion_contacto), R.drawable.ic_contacto, FichaFragment.class, 0, false, "", " and lower(grupo)='contacto' "));

        if (TIENE_FICHA)
        {
            // Unlike the other entries, it carries a null class together with an empty URL and an
            // empty condition.
            opcionesMenu.add(new OpcionMenu("Informacion", contexto.getString(R.string.opcion_informacion), R.drawable.ic_ficha, null, 0, false, "", ""));
            opcionesMenu.add(new OpcionMenu("Horarios", contexto.getString(R.string.opcion_horarios), R.drawable.ic_horario, FichaFragment.class, 1, false, urlFicha, " and lower(grupo)='horario' "));
            opcionesMenu.add(new OpcionMenu("Como_llegar", contexto.getString(R.string.opcion_como_llegar), R.drawable.ic_como_llegar, FichaFragment.class, 1, false, urlFicha, " and lower(grupo)='como_llegar' "));
            opcionesMenu.add(new OpcionMenu("Restauracion", contexto.getString(R.string.opcion_restauracion), R.drawable.ic_restaurante, FichaFragment.class, 1, false, Config.app.URLMenu1, " and lower(grupo)='restauracion' "));
            opcionesMenu.add(new OpcionMenu("SeguridadHigiene", contexto.getString(R.string.opcion_seguridad_higiene), R.drawable.ic_ficha, WebViewFragment.class, 1, false, Config.app.URLMenu2, " "));
        }

        if(TIENE_COMITE)
            opcionesMenu.add(new OpcionMenu("Comite", contexto.getString(R.string.opcion_comite), R.drawable.ic_comite, FichaFragment.class, 0, false, Config.app.URLComite, " and lower(grupo)='comite' "));

        // Networking and Participantes both open ListadoParticipantesFragment; they differ only in
        // title, icon and the integer argument.
        if (TIENE_NETWORKING)
        {
            opcionesMenu.add(new OpcionMenu("Networking", contexto.getString(R.string.opcion_networking), R.drawable.ic_networking, ListadoParticipantesFragment.class, 0, true, ""));

            if (TIENE_PERFIL)
                opcionesMenu.add(new OpcionMenu("Perfil", contexto.getString(R.string.opcion_perfil), R.drawable.ic_perfil, PerfilFragment.class, 1, true, ""));

            opcionesMenu.add(new OpcionMenu("Participantes", contexto.getString(R.string.opcion_participantes), R.drawable.ic_participantes, ListadoParticipantesFragment.class, 1, true, ""));
            opcionesMenu.add(new OpcionMenu("Conversaciones", contexto.getString(R.string.opcion_conversaciones), R.drawable.ic_conversaciones, ConversacionesParticipantesFragment.class, 1, true, ""));

            if (TIENE_NOVEDADES)
                opcionesMenu.add(new OpcionMenu("Novedades", contexto.getString(R.string.opcion_novedades), R.drawable.ic_bombilla, NovedadesFragment.class, 1, true, ""));
        }

        if (TIENE_ACREDITACION)
            opcionesMenu.add(new OpcionMenu("Acreditacion", contexto.getString(R.string.opcion_acreditacion), R.drawable.ic_acreditacion, AcreditacionFragment.class, 0, false, ""));

        if (TIENE_MENSAJES)
            opcionesMenu.add(new OpcionMenu("Mensajes", contexto.getString(R.string.opcion_mensajes), R.drawable.ic_campana, NotificacionesFragment.class, 0, false, Config.app.URLMensajes));

        if (TIENE_DOCS)
            opcionesMenu.add(new OpcionMenu("Docs", contexto.getString(R.string.opcion_docs), R.drawable.ic_documentos, DocsFragment.class, 0, false, Config.app.URLDocumentos));


        if (TIENE_COMO_LLEGAR_MENU)
        opcionesMenu.add(new OpcionMenu("ComoLlegar", contexto.getString(R.string.como_llegar), R.drawable.ic_mapa_small, AccionMenuComoLlegar.class,  0, false, ""));

        if (TIENE_DESCONECTAR)
            opcionesMenu.add(new OpcionMenu("cerrar_sesion", contexto.getString(R.string.opcion_cerrar_sesion), R.drawable.ic_desconectar, AccionMenuDesconectar.class,  0, false, ""));

        if (TIENE_CONFIGURACION)
            opcionesMenu.add(new OpcionMenu("Configuracion", contexto.getString(R.string.opcion_configuracion), R.drawable.ic_configuracion, SettingsActivity.class, 0, false, ""));
    }



    /**
     * Rewrites the URLs of the entities that depend on the login (appointments, participants,
     * conversations, matchmaking checks) and flags them for update. It works on the list already
     * set by cargaEntidades and does nothing if no entity matches. Call it after email, password
     * or rentadorCode change.
     */
    public static void  actualizaEntidadesConLogin(Context contexto)
    {

        // Works on the live list that cargaEntidades published, editing the same Entidad objects,
        // so the new URLs and flags take effect without publishing the list again.
        List<DbHelper.Entidad> Entidades = DbHelper.Entidades;


        // The URLs are built from the static email, password and rentadorCode at the moment of the
        // call. Uri.encode keeps characters such as "@" or "&" in credentials from breaking the
        // query string.
        String URL_PARTICIPANTES = "https://expo.eventos.example/APIC/DameParticipantes/?clave=" + WS_CLAVE + "&user=" + Uri.encode(email) + "&password=" + Uri.encode(password);
        String URL_CONVERSACIONES = "https://expo.eventos.example/APIC/DameConversaciones/?clave=" + WS_CLAVE + "&user=" + Uri.encode(email) + "&password=" + Uri.encode(password);
        String URL_CITAS = WS_CITA + "?xeriacode=" + Uri.encode(rentadorCode) + "&email=" + Uri.encode(email);
        // Same form as the check URL in cargaEntidades, but built here whether or not
        // TIENE_NETWORKING_CHECK_CITAS is set; it is used only if a MatchMakingCheck entity is
        // present.
        String URL_CHECK_CITAS = WS_CHECK_CITAS + "?email=" + Uri.encode(email) + "&passext=" + Uri.encode(password);

        String soloAceptadas = "";
        if ( Config.TIENE_SOLO_CITAS_ACEPTADAS)
            soloAceptadas = "&soloaceptadas=1";

        if (!password.equals(""))
            URL_CITAS = WS_CITA + "?email=" + Uri.encode(email) + "&passext=" + Uri.encode(password) + soloAceptadas;
        else
            URL_CITAS += soloAceptadas;

        // Each entity is tested against all four classes. isAssignableFrom is true when the
        // entity's table class is that class or one of its supertypes, so a table that is a
        // subclass of Cita would not match. Each match is flagged even when the credentials are
        // empty; entities that match none keep their URL and flag.
        for(DbHelper.Entidad dataEntidad: Entidades) {

            if (dataEntidad.tabla.getClass().isAssignableFrom(Cita.class)) {
                dataEntidad.URL = URL_CITAS;
                dataEntidad.hayQueActualizar = true;
            }

            if (dataEntidad.tabla.getClass().isAssignableFrom(Participante.class)) {
                dataEntidad.URL = URL_PARTICIPANTES;
                dataEntidad.hayQueActualizar = true;
            }

            if (dataEntidad.tabla.getClass().isAssignableFrom(Conversacion.class)) {
                dataEntidad.URL = URL_CONVERSACIONES;
                dataEntidad.hayQueActualizar = true;
            }

            if (dataEntidad.tabla.getClass().isAssignableFrom(MatchMakingCheck.class)) {
                dataEntidad.URL = URL_CHECK_CITAS;
                dataEntidad.hayQueActualizar = true;
            }

        }

    }

    /**
     * Builds a fresh descriptor list in a local variable and assigns it to DbHelper.Entidades only
     * at the end, so the field never holds a half-filled list. The assignment replaces the
     * previous list, including any URLs rewritten into it by actualizaEntidadesConLogin.
     */
    public static void cargaEntidades(Context contexto)
    {

        DbHelper dbHelper = new DbHelper(contexto);
        // Cleared on every call, independently of the COPIA_BD constant declared above.
        DbHelper.copiaBD = false;

        List<DbHelper.Entidad> EntidadesTemp  = new ArrayList<>();

        // situar primero lo mas importante para que se actualice primero en si descarga algo
        EntidadesTemp.add(new DbHelper.Entidad(new App(), "", "", "", true ));
        EntidadesTemp.add(new DbHelper.Entidad(new AppString(), "", "", "", true ));

        String URL_PARTICIPANTES = "https://expo.eventos.example/APIC/DameParticipantes/?clave=" + WS_CLAVE + "&user=" + Uri.encode(email) + "&password=" + Uri.encode(password);
        String URL_CONVERSACIONES = "https://expo.eventos.example/APIC/DameConversaciones/?clave=" + WS_CLAVE + "&user=" + Uri.encode(email) + "&password=" + Uri.encode(password);

        // Participants and conversations are fetched only when both email and password are
        // non-empty. Otherwise they are still listed, with no URL and a false flag, so
        // actualizaEntidadesConLogin can find them later and fill them in.
        if (!password.equals("" ) && !email.equals(""))
        {
            EntidadesTemp.add(new DbHelper.Entidad(new Participante(), "", URL_PARTICIPANTES, "", true));
            EntidadesTemp.add(new DbHelper.Entidad(new Conversacion(), "", URL_CONVERSACIONES, "", true));
        }
        else {
            EntidadesTemp.add(new DbHelper.Entidad(new Participante(), "", "", "", false));
            EntidadesTemp.add(new DbHelper.Entidad(new Conversacion(), "", "", "", false));
        }

        // ParticipanteFavorito, and the later ValoracionEvento, ExpositorFavorito,
        // ExpositorVisitado, SectorFavorito, MiAgenda, Perfil and ConversacionEliminada entries,
        // are listed here with no URL and a false flag on every call.
        EntidadesTemp.add(new DbHelper.Entidad(new ParticipanteFavorito(), "", "", "", false ));

        if ( TIENE_NETWORKING_CHECK_CITAS )
        {
            // The same URL form actualizaEntidadesConLogin writes into this entity when it
            // rewrites the login URLs.
            String URL_CHECK_CITAS= WS_CHECK_CITAS + "?email=" + Uri.encode(email) + "&passext=" + Uri.encode(password);
            EntidadesTemp.add(new DbHelper.Entidad(new MatchMakingCheck(), "", URL_CHECK_CITAS, "", true ));
        }

        // Unlike the login-dependent entities, which put their URL in the third constructor
        // argument, Meteo passes its URL as the fourth. Its flag needs both TIENE_METEO and
        // ActualizaTablas.
        String URL_METEO = WS_METEO + Uri.encode(contexto.getString(R.string.ciudad));

        EntidadesTemp.add(new DbHelper.Entidad(new Meteo(), "", "", URL_METEO, TIENE_METEO && ActualizaTablas));

        EntidadesTemp.add(new DbHelper.Entidad(new AppImage(), "", "", "", ActualizaTablas));

        EntidadesTemp.add(new DbHelper.Entidad(new AppSponsor(), "", "", "", ActualizaTablas ));

        EntidadesTemp.add(new DbHelper.Entidad(new Agenda(), "", "",  "", TIENE_AGENDA && ActualizaTablas));

        EntidadesTemp.add(new DbHelper.Entidad(new Doc(), "", "", "", TIENE_DOCS && ActualizaTablas));

        EntidadesTemp.add(new DbHelper.Entidad(new Notificacion(), "FechaModificacion", "", "", TIENE_MENSAJES && ActualizaTablas));

        EntidadesTemp.add(new DbHelper.Entidad(new Actividad(), "Modificada", "", "", TIENE_ACTIVIDADES && ActualizaTablas));

        EntidadesTemp.add(new DbHelper.Entidad(new Actividad(), "Modificada", "", "", TIENE_ACTIVIDADES && ActualizaTablas));

        EntidadesTemp.add(new DbHelper.Entidad(new ElementoDibujo(), "", "", "", TIENE_PLANO && ActualizaExpoyPlano));

        EntidadesTemp.add(new DbHelper.Entidad(new Expositor(), "FechaModificacion", "", "", TIENE_EXPOSITORES && ActualizaExpoyPlano));

        EntidadesTemp.add(new DbHelper.Entidad(new Contacto(), "FechaModificacion", "", "", TIENE_PONENTES && ActualizaTablas));

        EntidadesTemp.add(new DbHelper.Entidad(new Evento(), "Modificado", "", "", TIENE_CONFERENCIAS && ActualizaTablas, "IdEvent"));

        EntidadesTemp.add(new DbHelper.Entidad(new ValoracionEvento(), "", "", "", false ));

        EntidadesTemp.add(new DbHelper.Entidad(new EventosContacto(), "", "", "", TIENE_PONENTES && ActualizaTablas));

        EntidadesTemp.add(new DbHelper.Entidad(new Modulo(), "", "", "",  TIENE_PLANO && ActualizaExpoyPlano));

        EntidadesTemp.add(new DbHelper.Entidad(new Noticia(), "Modificada", "", "", TIENE_NOTICIAS && ActualizaTablas));

        // Producto is held in a local variable only so usarTransaccion can be set to false before
        // adding it. Its update flag follows TIENE_EXPOSITORES, not TIENE_PRODUCTOS.
        DbHelper.Entidad entidadProducto = new DbHelper.Entidad(new Producto(), "Modificado", "", "", TIENE_EXPOSITORES && ActualizaTablas);
        entidadProducto.usarTransaccion = false;
        EntidadesTemp.add(entidadProducto);

        EntidadesTemp.add(new DbHelper.Entidad(new ContactoExpositor(), "FechaModificacion", "", "", TIENE_EXPOSITORES && ActualizaTablas));

        // Depends only on ActualizaTablas; no feature switch gates it.
        EntidadesTemp.add(new DbHelper.Entidad(new Sector(), "", "", "", ActualizaTablas));

        EntidadesTemp.add(new DbHelper.Entidad(new ExpositorFavorito(), "", "", "", false ));

        EntidadesTemp.add(new DbHelper.Entidad(new ExpositorVisitado(), "", "", "", false));

        EntidadesTemp.add(new DbHelper.Entidad(new SectorFavorito(), "", "", "", false ));

        EntidadesTemp.add(new DbHelper.Entidad(new MiAgenda(), "", "", "", false));

        EntidadesTemp.add(new DbHelper.Entidad(new ExpositorDestacado(), "", "", "", TIENE_EXPOSITORES && ActualizaTablas));

        EntidadesTemp.add(new DbHelper.Entidad(new Perfil(), "", "", "", false));

        EntidadesTemp.add(new DbHelper.Entidad(new ConversacionEliminada(), "", "", "", false));

        // The xeriacode form is built before the checks below. It is used only when rentadorCode
        // and email are set and TIENE_LOGIN_CON_PASSWORD is false.
        String URL_CITAS = WS_CITA + "?xeriacode=" + Uri.encode(rentadorCode) + "&email=" + Uri.encode(email);

        String soloAceptadas = "";
        if ( Config.TIENE_SOLO_CITAS_ACEPTADAS)
            soloAceptadas = "&soloaceptadas=1";

        // Appointments are only fetched when both rentadorCode and email are set, even when the
        // password login is used. A user with an email and password but no rentadorCode gets a Cita
        // entity with no URL that is not updated.
        if (rentadorCode.equals("") || email.equals("")) {
            EntidadesTemp.add(new DbHelper.Entidad(new Cita(), "", "", "", false));
        }
        else
        {
            if (Config.TIENE_LOGIN_CON_PASSWORD) {
                String URL_CITAS2 = WS_CITA + "?passext=" + Uri.encode(password) + "&email=" + Uri.encode(email) + soloAceptadas;
                EntidadesTemp.add(new DbHelper.Entidad(new Cita(), "", URL_CITAS2, "", true));
            }
            else {
                EntidadesTemp.add(new DbHelper.Entidad(new Cita(), "", URL_CITAS + soloAceptadas, "", true));
            }
        }

        DbHelper.Entidades = EntidadesTemp;


    }


}
