/*
 * Checks the app's RentadorConn GET and POST helpers against a local HTTPS server that the first
 * test starts and the class stops at the end. The server answers every path with UTF-8 JSON. A
 * path ending in /eco returns the request body unchanged, one ending in /falla gets status 500,
 * and any other gets a fixed one-element array holding a non-ASCII letter, so the assertions also
 * cover how bodies are encoded and decoded.
 */
package es.rentador.advancedfactories;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/** The relocated HTTP client reaches a server on 127.0.0.1:443 through the hosts file and the test trust store. */
@RunWith(RobolectricTestRunner.class)
public class RentadorConnTest {
    /**
     * Static so it survives the fresh instance JUnit creates for each test; the null check in
     * arranca means only the first test builds and starts it.
     */
    private static HttpsServer servidor;

    /** Started in the sandbox (not in @BeforeClass), so that its TLS comes from the same provider as the client's. */
    @Before
    public void arranca() throws Exception {
        if (servidor != null) return;
        KeyStore ks = KeyStore.getInstance("PKCS12");
        // The keystore folder comes from the test.tls.dir system property; if the property is
        // missing, the concatenation yields a path beginning with "null/" and the open fails.
        ks.load(new FileInputStream(System.getProperty("test.tls.dir") + "/server.p12"), "changeit".toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        // Only key managers are set, because this side only has to present the server certificate.
        ssl.init(kmf.getKeyManagers(), null, null);
        // A backlog of 0 lets the system pick its default queue length.
        servidor = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        servidor.setHttpsConfigurator(new HttpsConfigurator(ssl));
        servidor.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            byte[] cuerpo = (path.endsWith("/eco") ? new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                    : "[{\"Nombre\":\"Añil\"}]").getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            // A /falla request still receives the JSON array as its body, so the expected empty
            // string depends on the 500 status alone.
            ex.sendResponseHeaders(path.endsWith("/falla") ? 500 : 200, cuerpo.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(cuerpo); }
        });
        servidor.start();
    }

    @AfterClass
    public static void para() {
        // Runs once after all tests; because the field is static, this stops the server the first
        // test started.
        servidor.stop(0);
    }

    @Test
    public void getMethodDevuelveElCuerpoOVacioSiHayError() {
        assertEquals("[{\"Nombre\":\"Añil\"}]", RentadorConn.getMethod("https://services.eventos.example/ivent/DameAppSettings/YOUR_WS_CLAVE"));
        assertEquals("", RentadorConn.getMethod("https://services.eventos.example/ivent/falla"));
    }

    @Test
    public void postStringMethodDevuelveLaRespuesta() {
        // The echoed text contains ñ, so it only comes back equal if the client sends and reads
        // the body as UTF-8.
        assertEquals("{\"a\":\"ñ\"}", RentadorConn.postStringMethod("https://expo.eventos.example/APIC/eco", "{\"a\":\"ñ\"}"));
    }
}
