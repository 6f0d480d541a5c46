package es.rentador.advancedfactories;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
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
    // Reads the array in 64 KB chunks, parsing only up to the last '}' in each chunk; the text
    // after it is carried into the next chunk.
    while (intRelec < numBytes)
	{
		if((numBytes- intRelec) <intMaxBytes)
			intMaxBytes=numBytes - intRelec;
		
		byte [] buffer=new byte[intMaxBytes];
		// The return value of read() is ignored, so a short read leaves zero bytes in the buffer.
		is.read(buffer);
    	
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	baos.write(buffer);
        // Decodes with the platform charset; a multibyte character split across chunks is
        // corrupted.
        String s=baos.toString();
        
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
        	}
        	
        	if(jArray!=null)
        	{
	        	// Starts at index 1, so the first object of every chunk is skipped.
	        	for (int j=1 ; j  < jArray.length() ; j++)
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
                    StringBuffer strB=new StringBuffer();

                      int i= zin.read(buffer);
                      while( i > 0){

                          strB.append(new String(buffer , 0 , i ));
                          
                          
                          i=zin.read(buffer);
                        }
                      // Each entry replaces resultado, so only the last entry's text is returned;
                      // 512-byte pieces are decoded separately.
                      resultado=strB.toString();
          }
          zin.closeEntry();
          zin.close();
        } catch (Exception e) {
          Log.e("Decompress", "unzip", e);
        }
	    
	    return resultado;

	}
	
}
