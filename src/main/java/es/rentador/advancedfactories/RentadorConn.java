/*
 * Sends HTTP requests with the httpclientandroidlib client and turns each outcome into a String
 * instead of throwing, so failures come back as marker strings such as "ERR", "err", "error" or
 * "". Every method builds its own DefaultHttpClient, so calls share no connection or state. The
 * JSON POST passes the response entity to _getResponseBody, which asks getContentCharSet for the
 * charset to decode with. The bitmap upload is an instance method because its PostResponseHandler
 * is an inner class that keeps the body in a field for the caller to read after execute returns.
 */
package es.rentador.advancedfactories;

import android.graphics.Bitmap;
import android.net.ParseException;

import ch.boye.httpclientandroidlib.HeaderElement;
import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.HttpVersion;
import ch.boye.httpclientandroidlib.NameValuePair;
import ch.boye.httpclientandroidlib.client.ClientProtocolException;
import ch.boye.httpclientandroidlib.client.HttpClient;
import ch.boye.httpclientandroidlib.client.ResponseHandler;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;
import ch.boye.httpclientandroidlib.entity.ContentType;
import ch.boye.httpclientandroidlib.entity.InputStreamEntity;
import ch.boye.httpclientandroidlib.entity.StringEntity;
import ch.boye.httpclientandroidlib.entity.mime.HttpMultipartMode;
import ch.boye.httpclientandroidlib.entity.mime.MultipartEntityBuilder;
import ch.boye.httpclientandroidlib.entity.mime.content.ByteArrayBody;
import ch.boye.httpclientandroidlib.impl.client.BasicResponseHandler;
import ch.boye.httpclientandroidlib.impl.client.DefaultHttpClient;
import ch.boye.httpclientandroidlib.message.BasicHeader;
import ch.boye.httpclientandroidlib.params.BasicHttpParams;
import ch.boye.httpclientandroidlib.params.HttpConnectionParams;
import ch.boye.httpclientandroidlib.params.HttpParams;
import ch.boye.httpclientandroidlib.util.EntityUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class RentadorConn {

    /**
     * Posts the raw bytes of the file at path ruta as the request body, with no multipart wrapping
     * or explicit content type. The result is "OK" joined directly to the status line, e.g.
     * "OKHTTP/1.1 200 OK". Any status, 4xx and 5xx included, gets the "OK" prefix; only an
     * exception such as a missing file or a network error gives "ERR".
     */
    public static String postFileMethod(String url, String ruta) {
        String mess = "ERR";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost postRequest = new HttpPost(url);

            File nFile = new File(ruta);
            InputStream inputStream = new FileInputStream(nFile);
            // The buffer is sized from the file length, so the whole file is held in memory before
            // sending.
            int count = (int) nFile.length();
            byte[] bytes = new byte[count];
            // Each call reads after the bytes already read, as a call may return fewer than asked.
            int leidos = 0, n;
            while ((n = inputStream.read(bytes, leidos, bytes.length - leidos)) > 0) leidos += n;

            ByteArrayInputStream streams = new ByteArrayInputStream(bytes);
            InputStreamEntity se = new InputStreamEntity(streams, nFile.length());
            postRequest.setEntity(se);
            HttpResponse response = httpClient.execute(postRequest);
            mess = "OK" + response.getStatusLine().toString();
        } catch (Exception e) {
            mess = "ERR";
        }
        return mess;
    }

    /**
     * Compresses the bitmap to JPEG at quality 70 and sends it as a multipart part named nombre
     * with file name "image.jpg", and the password as a text part named "password"; returns the
     * response body, or "err" on failure.
     */
    public String postFileMethod(String url, Bitmap pBitmap, String nombre, String password) {
        HttpParams params = new BasicHttpParams();
        params.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
        HttpClient httpClient = new DefaultHttpClient(params);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Compression runs before the try, so a null pBitmap throws to the caller instead of
        // returning "err".
        pBitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
        byte[] data = bos.toByteArray();
        try {
            HttpPost postRequest = new HttpPost(url);
            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
            builder.addPart(nombre, new ByteArrayBody(data, "image.jpg"));
            builder.addTextBody("password", password, ContentType.create("text/plain", "UTF-8"));
            postRequest.setEntity(builder.build());

            // execute returns the handler's null, so the body is read back from the handler field
            // once execute has returned; if execute throws, the method falls through to "err".
            PostResponseHandler handler = new PostResponseHandler();
            httpClient.execute(postRequest, handler);
            return handler.responseString;
        } catch (Exception e) {
        }
        return "err";
    }

    /**
     * Inner non-static class, so creating one needs an RentadorConn instance.
     */
    public class PostResponseHandler implements ResponseHandler<Object> {

        public String responseString = "";

        @Override
        public Object handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
            // The entity is buffered into a String while the connection is still open, because the
            // handler form of execute releases the response once this method returns.
            responseString = EntityUtils.toString(response.getEntity());
            return null;

        }

    }

    /**
     * Método post para enviar parámetros en un JSonObject
     */
    public static String postStringMethod(String url, String params) {

        HttpPost httpPost = null;
        String resultString = "";

        try {
            httpPost = new HttpPost(url);
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/json; charset=UTF-8");

            StringEntity se = new StringEntity(params, "UTF-8");
            se.setContentEncoding(new BasicHeader("Content-Type", "application/json; charset=UTF-8"));
            httpPost.setEntity(se);

            // enviar postRequest
            DefaultHttpClient httpClient = new DefaultHttpClient();
            // Only the connect timeout is set, 10000 ms = 10 s; waiting for data after connecting
            // uses the client's default.
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            String statusLine = httpResponse.getStatusLine().toString();
            // A response without an entity makes _getResponseBody throw IllegalArgumentException,
            // which the catch turns into "error".
            String responseString = _getResponseBody(httpResponse.getEntity());
            // Sin cuerpo de respuesta se devuelve la línea de estado
            if (responseString.equals("")) resultString = statusLine;
            else resultString = responseString;

        } catch (Exception e) {
            resultString = "error";
        }
        return resultString;
    }

    /**
     * Método get que devuelve la respuesta JSON en un string
     */
    public static String getMethod(String url) {
        // BasicResponseHandler returns the body only for statuses below 300 and throws for 300 and
        // above, so error statuses also end in the catch and return "".
        HttpGet getRequest = new HttpGet(url);
        getRequest.setHeader("Accept", "application/json");
        getRequest.setHeader("Content-type", "application/json");

        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            return httpClient.execute(getRequest, responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Decodes the entity with the charset from its Content-Type, or ISO-8859-1 when none is given.
     * A null entity, or a declared length over Integer.MAX_VALUE, is rejected with
     * IllegalArgumentException; an unknown length (-1) passes and is read to the end of the
     * stream. A null content stream gives "".
     */
    public static String _getResponseBody(final HttpEntity entity) throws IOException, ParseException {
        if (entity == null) throw new IllegalArgumentException("HTTP entity may not be null");


        InputStream instream = entity.getContent();
        if (instream == null) {
            return "";
        }
        if (entity.getContentLength() > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("HTTP entity too large to be buffered in memory");
        }
        String charset = getContentCharSet(entity);
        if (charset == null) {
            charset = "ISO-8859-1";
        }
        Reader reader = new InputStreamReader(instream, charset);
        StringBuilder buffer = new StringBuilder();
        try {
            char[] tmp = new char[1024];
            int l;
            while ((l = reader.read(tmp)) != -1) {
                buffer.append(tmp, 0, l);
            }
        } finally {
            // Closing the reader also closes the entity stream, even when a read fails.
            reader.close();
        }
        return buffer.toString();

    }

    /**
     * Returns the charset parameter of the first Content-Type element, e.g. "UTF-8" for
     * "application/json; charset=UTF-8", or null when the header, its elements or that parameter
     * are absent.
     */
    public static String getContentCharSet(final HttpEntity entity) throws ParseException {
        if (entity == null) throw new IllegalArgumentException("HTTP entity may not be null");

        String charset = null;
        if (entity.getContentType() != null) {
            HeaderElement values[] = entity.getContentType().getElements();
            if (values.length > 0) {
                NameValuePair param = values[0].getParameterByName("charset");
                if (param != null) charset = param.getValue();
            }
        }
        return charset;
    }

    /**
     * Joins the lines of the stream, decoded as ISO-8859-1, with the line breaks dropped, so
     * "a\nb" becomes "ab". A null stream gives "". On an IOException the error is printed and the
     * text read so far is returned; the reader, and with it the stream, is closed in the finally
     * block.
     */
    private static String getStringFromInputStream(InputStream is) {

        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();

        String line;
        try {
            if (is == null) return "";
            br = new BufferedReader(new InputStreamReader(is, "ISO-8859-1"));
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return sb.toString();
    }
}
