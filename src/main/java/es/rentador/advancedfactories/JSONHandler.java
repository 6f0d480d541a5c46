package es.rentador.advancedfactories;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class JSONHandler {

	public abstract  ArrayList<ContentProviderOperation> parse(String resultado) throws  IOException ;
	protected static Context mContext;

	protected JSONHandler(Context context) {
		super();
		mContext = context;
	}
	public static String loadResourceJson(Context mContext, int idResource)throws IOException {
    
        InputStream is=mContext.getResources().openRawResource(idResource);
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(
                    new InputStreamReader(is, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } finally {
            is.close();
        }

        return  writer.toString();
	}

/**
 * Funcion para abrir ficheros json tokenizados, troceandolo
 * @param mContext
 * @param idResource
 * @return 
 * @throws IOException
 */
public static JSONArray loadArrayJson(Context mContext, int idResource)throws IOException {

    
    InputStream is=mContext.getResources().openRawResource(idResource);
    // available() is taken as the total size, which raw resources usually report in full; numBytes
    // bounds every chunk below.
    int numBytes=is.available();
    //Ahora por troceos
    int intMaxBytes=65536;
    int intRelec=0;
    JSONArray jsonArray = new JSONArray();
    String sbSaltos="";
    byte[] resto=new byte[0];
    // Reads the array in 64 KB chunks, parsing only up to the last '}' in each chunk; the text
    // after it is carried into the next chunk.
    while (intRelec < numBytes)
	{
		if((numBytes- intRelec) <intMaxBytes)
			intMaxBytes=numBytes - intRelec;
		
		byte [] buffer=new byte[intMaxBytes];
		// A read may return fewer bytes than asked, so the chunk is read until full.
		new DataInputStream(is).readFully(buffer);
    	
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	baos.write(resto);
    	baos.write(buffer);
    	byte[] bytes=baos.toByteArray();
        // Decodes as UTF-8 up to the last ASCII byte; the bytes after it may be a character cut
        // by the chunk's end, so they go to the next chunk.
        int corte=bytes.length;
        while(corte > 0 && bytes[corte-1] < 0)
        	corte--;
        resto=Arrays.copyOfRange(bytes, corte, bytes.length);
        String s=new String(bytes, 0, corte, "UTF-8");
        
        int ultimaCotaEncontrada=s.lastIndexOf("}");
        if(ultimaCotaEncontrada!=-1)	//Si hemos encontrado alguna
        {
        	ultimaCotaEncontrada++;
        	String strJson=sbSaltos+s.substring(0 , ultimaCotaEncontrada);
        	// A carried-over tail starts with the separating comma, which is turned into the
        	// opening bracket.
        	if(strJson.startsWith(","))
        		strJson="[" + strJson.substring(1);
        	// lo que queda tras el ultimo } pasa al siguiente trozo
        	s=s.substring( ultimaCotaEncontrada );
        	
        	if(!strJson.endsWith("]"))	//si no tiene ponido el ]
        		strJson=strJson+"]";	//Se le pone

        	
        	JSONArray jArray = null;
        	try
        	{
        		jArray = new JSONArray(strJson);
        	}
        	catch(JSONException jEx)
        	{
        		jEx.printStackTrace();
        		// The chunk's objects would be lost, so the load fails instead of returning part
        		throw new IOException(jEx);
        	}
        	
        	if(jArray!=null)
        	{
	        	for (int j=0 ; j  < jArray.length() ; j++)
	        	{
	        		try
	        		{
	        			jsonArray.put(jArray.getJSONObject(j));
	        		}
	        		catch(JSONException je)
	        		{
	        			je.printStackTrace();
	        		}
	        	}
        	}
        }
        sbSaltos=s;
        baos.close();
        
		intRelec=intRelec+intMaxBytes;
	}
 
    is.close();

    return jsonArray;
	}

	
	public static String loadZipResourceJson(Context mContext, int idResource)throws IOException {
	 
	String resultado="";
	    try {
            InputStream resource = mContext.getResources().openRawResource(idResource);
	    
            ZipInputStream zin = new ZipInputStream(resource);
          
          while (zin.getNextEntry() != null) {
                    
                    byte[] buffer = new byte[512];
                    ByteArrayOutputStream strB=new ByteArrayOutputStream();

                      int i= zin.read(buffer);
                      while( i > 0){

                          strB.write(buffer , 0 , i );
                          
                          
                          i=zin.read(buffer);
                        }
                      // Each entry replaces resultado, so only the last entry's text is returned;
                      // its bytes are decoded as UTF-8 once they are all read.
                      resultado=strB.toString("UTF-8");
          }
          zin.closeEntry();
          zin.close();
        } catch (Exception e) {
          Log.e("Decompress", "unzip", e);
        }
	    
	    return resultado;

	}
	
}
