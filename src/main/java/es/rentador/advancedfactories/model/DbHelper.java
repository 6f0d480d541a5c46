/*
 * Keeps one SQLite database for the app behind a static handle. The database is seeded either by
 * copying a bundled asset file or by building tables from JSON. Rows are mapped to and from plain
 * objects by reflection over their declared fields. createDataBase should run before open(), which
 * stores the writable database in the static Sqlitedb that the query, insert, update and sync
 * methods then read. Entidades lists the tables to sync: actualizaDesdeWeb fetches each table's
 * new rows from a web service and hands the JSON to actualizaTabla, which derives its SQL from the
 * class's fields. int, Boolean and Date fields become integer columns, double becomes real and
 * everything else text, with dates stored as milliseconds.
 */
package es.rentador.advancedfactories.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.Environment;
import android.util.Log;

import es.rentador.advancedfactories.Config;
import es.rentador.advancedfactories.JSONHandler;
import es.rentador.advancedfactories.RentadorConn;
import es.rentador.advancedfactories.RentadorUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends SQLiteOpenHelper mainly for file creation and handle caching. onUpgrade does nothing, so
 * changing DB_VERSION alone leaves existing tables as they are.
 */
public class DbHelper extends SQLiteOpenHelper {

	//The Android's default system path of your application database.
	private static String DB_PATH = "/databases/";
	/**
	 * Names the database file, the asset that seeds it and the copy written to external storage.
	 */
	private static final String DB_NAME = "AF60";
	private static final int DB_VERSION = 60;

	private Context context;

	/**
	 * When true, onCreate builds no tables, because the schema arrives with the copied asset. When
	 * false, onCreate creates and fills every table listed in Entidades.
	 */
	static public boolean copiaBD = true;
	/**
	 * Chooses the default key column: for class Pieza it is "IdPieza" when true and "PiezaId" when
	 * false. A non-empty Entidad.campoId overrides either.
	 */
	static public boolean idEnNombrePrimero = true;
	/**
	 * Passed in one execSQL call to an already existing database by createDataBase; the empty
	 * string means no script is run.
	 */
	static public String updateScript = "";
	
	/**
	 * Shared by every DbHelper instance and by the static methods. It stays null until open()
	 * runs, so open() must come before creaColumnaSiNoExiste or any other method that reads it.
	 */
	public static SQLiteDatabase Sqlitedb;

	public DbHelper(Context context) {

		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}

	/**
	 * If the file already exists, only updateScript is applied. Otherwise an empty database is
	 * created through the helper and then overwritten with the bundled asset. A failed copy is
	 * turned into an Error, which stops the caller.
	 */
	public void createDataBase() throws IOException{

		boolean dbExist = checkDataBase();

		if(dbExist){
			// Any exception from the script is swallowed, so startup goes on whether or not the
			// script applied.
			if(!updateScript.equals(""))
				try{
					getWritableDatabase().execSQL(updateScript);
				} catch(Exception ex){
					
				}
		}else{

			//By calling this method and empty database will be created into the default system path
			//of your application so we are gonna be able to overwrite that database with our database.
			this.getReadableDatabase();
			// Closes the freshly created empty database before copyDataBase writes over its file.
			this.getReadableDatabase().close();

			try {

				copyDataBase();

			} catch (IOException e) {

				throw new Error("Error copying database");

			}
		}
	}

	/**
	 * Reports existence by trying a read-only open at the app directory plus "/databases/" plus
	 * DB_NAME. An SQLiteException leaves checkDB null, so a missing or unreadable file gives
	 * false.
	 */
	private boolean checkDataBase(){

		SQLiteDatabase checkDB = null;

		try{
			String myPath = RentadorUtil.dameAppDirectorio(context) + DB_PATH + DB_NAME;
			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);

		}catch(SQLiteException e){
			
		}

		if(checkDB != null){
			checkDB.close();
		}


		return checkDB != null ? true : false;
	}

	/**
	 * Copies the database file from the data directory to the root of external storage, and only
	 * when that storage is writable. A missing source prints a trace; other I/O errors are
	 * ignored.
	 */
	public void copyDataBasetoSD() {
		File sd = Environment.getExternalStorageDirectory();
		File data = Environment.getDataDirectory();
		FileChannel source=null;
		FileChannel destination=null;
		String currentDBPath = "//data//"+ Config.PACKAGE +"//databases//"+ DB_NAME;
		File currentDB = new File(data,currentDBPath);
		File copiedDB = new File(sd, "/" + DB_NAME);
		try {
			if (sd.canWrite()) {
				source = new FileInputStream(currentDB).getChannel();
				destination = new FileOutputStream(copiedDB).getChannel();
				// Copies the whole file in one call, from position 0 for source.size() bytes.
				destination.transferFrom(source, 0, source.size());
				source.close();
				destination.close();
			}
		} catch(FileNotFoundException e) {
				
			e.printStackTrace();
		} catch(IOException e) {
			
		}
	}

	/**
	 * Streams the asset over the file that SQLite created. The target path comes from a second
	 * helper with the same name and version, which points at the same file without running
	 * DbHelper's own onCreate.
	 */
	private void copyDataBase() throws IOException{

		//Open your local db as the input stream
		InputStream myInput = context.getAssets().open(DB_NAME);

		// Path to the just created empty db
		SQLiteDatabase bdVacia = new MySQLiteOpenHelper(this.context, DB_NAME, DB_VERSION).getReadableDatabase();
		String outFileName = bdVacia.getPath();
		bdVacia.close();
		OutputStream myOutput = new FileOutputStream(outFileName);

		//transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at end of stream, so the loop ends there; each pass writes only the
		// bytes actually read into the 1024-byte buffer.
		while ((length = myInput.read(buffer))>0){
			myOutput.write(buffer, 0, length);
		}

		//Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();

	}

	/**
	 * Opens the writable database lazily. Later calls, from any DbHelper instance, return the same
	 * static handle.
	 */
	public SQLiteDatabase open() throws SQLException{

		if(Sqlitedb==null){
			Sqlitedb = this.getWritableDatabase();
		}

		return Sqlitedb;
	}

	/**
	 * Does nothing, so calling close() on a helper leaves the shared Sqlitedb open for the rest of
	 * the app.
	 */
	@Override
	public void close() {

	}

	/**
	 * Runs when SQLiteOpenHelper creates the file. With copiaBD false, each registered table is
	 * created from its class and filled from raw resources. A JSON error on one table is printed
	 * and the loop moves on to the next.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		if(!copiaBD){
			for(Entidad e : Entidades){
				try {
					actualizaTabla(db,e.tabla,true,true,"",true);
				} catch (JSONException e1) {
					
					e1.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Describes one table to sync: the Tabla instance whose class gives the table name and
	 * columns, where to fetch it, and how to merge the rows.
	 */
	public static class Entidad{
		public Tabla tabla;
		public String URL;
		public String fichero;
		/**
		 * Column whose maximum is sent to the service as ?f=. When empty, the table is emptied and
		 * fully reloaded instead.
		 */
		public String campoFecha;
		/**
		 * Empty means the key column takes the default name set by idEnNombrePrimero.
		 */
		public String campoId = "";
		/**
		 * Unboxed in actualizaDesdeWeb, so it must not be null; false skips the table during sync.
		 */
		public Boolean hayQueActualizar;
		/**
		 * When true, the delete and the inserts of one sync run in one transaction.
		 */
		public Boolean usarTransaccion = true;
		/**
		 * Field names left out of the insert and update statements during sync; they still appear
		 * in the create statement.
		 */
		public List<String> excluyeCampos;
		public Entidad(Tabla tabla, String campoFecha, String URL, String fichero, Boolean hayQueActualizar){
			this.tabla = tabla;
			this.campoFecha = campoFecha;
			this.URL = URL;
			this.fichero = fichero;
			this.hayQueActualizar = hayQueActualizar;
			this.excluyeCampos = null;
		}
		public Entidad(Tabla tabla, String campoFecha, String URL, String fichero, Boolean hayQueActualizar,String campoId){
			this.tabla = tabla;
			this.campoFecha = campoFecha;
			this.URL = URL;
			this.fichero = fichero;
			this.hayQueActualizar = hayQueActualizar;
			this.excluyeCampos = null;
			this.campoId = campoId;
		}
		/**
		 * This variant keeps campoId at "", so the default key name applies.
		 */
		public Entidad(Tabla tabla, String campoFecha, String URL, String fichero, Boolean hayQueActualizar,List<String> excluyeCampos){
			this.tabla = tabla;
			this.campoFecha = campoFecha;
			this.URL = URL;
			this.fichero = fichero;
			this.hayQueActualizar = hayQueActualizar;
			this.excluyeCampos = excluyeCampos;
		}
	}

	/**
	 * Read by onCreate, by actualizaDesdeWeb() and by actualizaTabla when it looks up a campoId
	 * override. It must be filled before any of them runs.
	 */
	static public List<Entidad> Entidades = new ArrayList<Entidad>();

	public void actualizaDesdeWeb(){
		actualizaDesdeWeb(Entidades);
	}

	/**
	 * Wraps a single entity in a list so it follows the same sync path.
	 */
	public void actualizaDesdeWeb(Entidad e){
		List<Entidad> lE = new ArrayList<Entidad>(); 
		lE.add(e);
		actualizaDesdeWeb(lE);
	}

	/**
	 * For each entity that is due: resolve the URL, ask for rows newer than the stored maximum
	 * date, then merge the JSON into the table. An error in one table is printed and the loop goes
	 * on to the next.
	 */
	public void actualizaDesdeWeb(List<Entidad> listaDeEntidades){
		for(Entidad e: listaDeEntidades){
			if(!e.hayQueActualizar)
				continue;

			// The table name is the class's simple name, so class names must be valid SQL
			// identifiers.
			String tabla = e.tabla.getClass().getSimpleName();
			String campoId = idEnNombrePrimero ? "Id"+tabla : tabla+"Id";
			if(!e.campoId.equals("")){
				campoId = e.campoId;
			}
			// With no date field the "0" literal keeps the query valid, although it only runs when
			// campoFecha is set.
			String sql = "Select max("+campoId+"),max("+
					(e.campoFecha.equals("")? "0" : e.campoFecha) +") from "+tabla;
			String url = e.URL;
			// An empty URL is looked up by reflection as Config's static field "WS_" plus the
			// upper-cased table name, e.g. Config.WS_PIEZA for Pieza. get ignores its argument for
			// a static field. If the field is missing, a trace is printed and url stays "".
			if(url.equals(""))
			try {
				String nombre = tabla.toUpperCase();
				Field f = Config.class.getField("WS_" + nombre);
				url =  (String) f.get(url); 
			} catch (IllegalArgumentException e1) {
				
				e1.printStackTrace();
			} catch (IllegalAccessException e1) {
				
				e1.printStackTrace();
			} catch (NoSuchFieldException e1) {
				
				e1.printStackTrace();
			}
			// True means every row is inserted without checking for existing ids.
			Boolean nueva = true;
			long ultimaFecha = 0;
			if(e.campoFecha.equals("")){
			} else {
				// An aggregate query returns one row even on an empty table, so whenever a date
				// field exists, nueva becomes false and each record is checked for an existing id.
				Cursor cMax = Sqlitedb.rawQuery(sql,null);
				if(cMax.moveToFirst()){
					ultimaFecha = cMax.getLong(1);
					nueva = false;
				}
				cMax.close();
			}
			if(!e.campoFecha.equals("")){
				// For example, a stored maximum of 1500 makes the request url + "?f=1500".
				url += "?f=" + Long.toString(ultimaFecha);
			}
			String JSON = RentadorConn.getMethod(url);

			try{
				// A blank response leaves the table untouched and opens no transaction.
				if(JSON.trim().equals("") ) {
				} else {
					if(e.usarTransaccion)
						Sqlitedb.beginTransaction();
					// For a full reload, the delete runs inside the transaction. If the inserts
					// throw, endTransaction runs without setTransactionSuccessful and the deleted
					// rows come back.
					if(e.campoFecha.equals(""))
						Sqlitedb.execSQL("delete from " + tabla);
					actualizaTabla(Sqlitedb, e.tabla, false, false, JSON, nueva,e.excluyeCampos);
					if(e.usarTransaccion)
						Sqlitedb.setTransactionSuccessful();
				}
			}catch(Exception ex){
				ex.printStackTrace();
			} finally {
				// Repeats the conditions used at begin, so endTransaction is called only when a
				// transaction was started.
				if(!JSON.trim().equals(""))
					if(e.usarTransaccion)
						Sqlitedb.endTransaction();
			}

		}
	}

	public void actualizaTabla(SQLiteDatabase db, Tabla tablaEntidad,
			Boolean hayQueCrear, Boolean usaRecursos, String ficheroJson, boolean nueva) throws JSONException 
	{
		actualizaTabla(db, tablaEntidad, hayQueCrear, usaRecursos, ficheroJson, nueva, null);
	}
	/**
	 * Builds the create, insert and update SQL from the class's fields, optionally creates the
	 * table, then loads JSON either from raw resources or from ficheroJson. Each record is
	 * inserted or updated depending on whether its id is already stored. JSON errors are rethrown
	 * to the caller.
	 */
	public void actualizaTabla(SQLiteDatabase db, Tabla tablaEntidad,
			Boolean hayQueCrear, Boolean usaRecursos, String ficheroJson, boolean nueva,List<String> excluyeCampos) throws JSONException {
		String strTab = tablaEntidad.getClass().getSimpleName();
		Log.i("tabla", strTab);
		String create = "create table "+strTab+" (";
		String insert = "insert into "+strTab+"(";
		String update = "update "+strTab+" set ";
		String values = "";
		int i;
		// camposColumna and tiposColumna are filled in step, so index j names both the column and
		// its type, and bind position j+1 matches the j-th "?" of the insert or update.
		List<String> camposColumna = new ArrayList<String>();
		List<String> tiposColumna = new ArrayList<String>();
		String campoId = idEnNombrePrimero ? "Id"+strTab: strTab+"Id";
		// Takes the key column override from the Entidad whose table has the same class name.
		for(Entidad e: Entidades){
			if(e.tabla.getClass().getSimpleName().equals(strTab))
				if(!e.campoId.equals("")){
					campoId = e.campoId;
				}
		}
		List<Field> f = dameCampos(tablaEntidad.getClass());
		Boolean ultimoC;
		for (i = 0; i < f.size(); i++)   // recorremos los campos para ver que tipo son y guardarlos en list
		{
			// Skips fields whose type is List or a supertype of it, such as Collection or Object.
			if (f.get(i).getType().isAssignableFrom(List.class)){
				continue;
			}
			String tipoSql = "text";
			// Only exact types match: an int field maps to integer, but an Integer or long field
			// falls through to text.
			if(f.get(i).getType().isAssignableFrom(int.class) ||
					f.get(i).getType().isAssignableFrom(Boolean.class)||
					f.get(i).getType().isAssignableFrom(boolean.class)||
					f.get(i).getType().isAssignableFrom(Date.class)
					){
				tipoSql="integer";
			}
			if(f.get(i).getType().isAssignableFrom(double.class)){
				tipoSql="real";
			}
			// Adds a binding tag for each column that goes into insert and update, in step with
			// camposColumna at the next such test. Boolean and Date columns get their own tags
			// even though both are created as integer.
			if((!f.get(i).getName().equals("_id")) &&(excluyeCampos == null || !excluyeCampos.contains(f.get(i).getName()))){
				if(f.get(i).getType().isAssignableFrom(Date.class))
					tiposColumna.add("date");
				else if(f.get(i).getType().isAssignableFrom(Boolean.class)||
						f.get(i).getType().isAssignableFrom(boolean.class))
					tiposColumna.add("boolean");
				else if(f.get(i).getType().isAssignableFrom(double.class))
					tiposColumna.add("double");
				else
					tiposColumna.add(tipoSql);
			}
			// The _id column is created as an autoincrement primary key and is never bound from
			// JSON, so SQLite assigns it.
			String autoi = "";
			if(f.get(i).getName().equals("_id"))
				autoi = " primary key autoincrement ";
			// A field is last in the insert list if no later field goes into it (_id and excluded
			// fields do not). For fields a, b, _id the insert gets "a," then "b)".
			ultimoC = true;
			for (int k = i + 1; k < f.size(); k++)
				if((!f.get(k).getName().equals("_id")) && (excluyeCampos == null || !excluyeCampos.contains(f.get(k).getName())))
					ultimoC = false;
			if((!f.get(i).getName().equals("_id")) && (excluyeCampos == null || !excluyeCampos.contains(f.get(i).getName()))){
				camposColumna.add(f.get(i).getName());
				insert += f.get(i).getName() + ( ultimoC ? ")" : ","  );
				update += f.get(i).getName() + "=?" + ( ultimoC ? ""  : ","  );
				values += "?" + ( ultimoC ? ""  : ","  );
			}
			// The create list includes every field, _id and excluded ones too, so its last entry
			// is simply the final index; for fields a, b, _id it ends "_id integer primary key
			// autoincrement );".
			ultimoC = i == f.size() - 1;
			create += f.get(i).getName() + " " + tipoSql + autoi + (ultimoC ? ");" : ",");
		}

		// A failed create, for example on a table that already exists, is printed, and filling
		// goes on.
		if(hayQueCrear)
			try{
				db.execSQL(create);
			}catch(SQLException e){
				e.printStackTrace();
			}

		// For class Pieza, the raw resources pieza and pieza1 through pieza9 are tried; names that
		// resolve to 0 are skipped, so the numbering may have gaps. Without resources, a single 0
		// makes the loop run once over ficheroJson.
		List<Integer> ficheros = new ArrayList<Integer>();
		if(usaRecursos){
			final String packageName = context.getPackageName();
			for(int j = 0; j < 10; j++){
				int resID = context.getResources().getIdentifier(
						strTab.toLowerCase() + (j==0 ? "" : Integer.toString(j)), "raw", packageName);
				if(resID!=0)
					ficheros.add(resID);
			}		
		} else
				ficheros.add(0);
		
		// Si falla la lectura de un recurso se conserva el JSON anterior
		String JSON = "";
		for (Integer id : ficheros) {
			if(usaRecursos){
				try {
					JSON = JSONHandler.loadResourceJson(context, id);
				} catch (IOException e) {
					
					e.printStackTrace();
				}
			} else
				JSON = ficheroJson;

			try 
			{
			if(!JSON.equals(""))
			{
				JSONArray jsonarray;
				// A top-level object is wrapped in a one-element array, so both shapes use the
				// same loop.
				if (JSON.trim().startsWith("[")) 
					jsonarray = new JSONArray(JSON);	
				else {
					jsonarray = new JSONArray();
					JSONObject json_data = new JSONObject(JSON);
					jsonarray.put(json_data);
				}
				for (i = 0; i < jsonarray.length(); i++)      // recorro todos los elementos del JSON
				{
					JSONObject json_data = jsonarray.getJSONObject(i);

					// Ids are re-read from the table for each record, so rows inserted earlier in
					// the same batch already count as existing. A record without the key throws
					// JSONException.
					boolean nuevoRegistro = nueva;
					if(!nueva){
						int idRegistro = json_data.getInt(campoId);
						nuevoRegistro = !DameLista(Integer.class, "select "+campoId+" from  "+strTab).contains(idRegistro);
					}
					String sql;
					// The update's "?" list has the same order as the insert's, so the binding
					// loop below serves both statements.
					if(nuevoRegistro)
						sql = insert + " values(" + values + ")" ;
					else 
						sql = update + " where " + campoId + "=" + Integer.toString(json_data.getInt(campoId));

					SQLiteStatement statement = db.compileStatement(sql);
					statement.clearBindings();
					// Each column is bound by its tag at position j+1. The text "null", which
					// getString returns for a JSON null, becomes 0, false or empty text. Booleans
					// bind 1 only for "true" in any case. Integers use Integer.parseInt, so "12"
					// gives 12, and a non-integer value throws NumberFormatException, which is not
					// caught here.
					for(int j=0; j < camposColumna.size(); j++){
						if(tiposColumna.get(j).equals("integer")){
							statement.bindLong(j+1, Integer.parseInt(json_data.getString(camposColumna.get(j)).equals("null") ? "0" : json_data.getString(camposColumna.get(j))  ));
						}
						if(tiposColumna.get(j).equals("double")){
							statement.bindDouble(j+1, Double.parseDouble(json_data.getString(camposColumna.get(j)).equals("null") ? "0" : json_data.getString(camposColumna.get(j))  ));
						}
						if(tiposColumna.get(j).equals("date")){
							statement.bindLong(j+1, RentadorUtil.jsonLongParse(json_data.getString(camposColumna.get(j)).equals("null") ? "0" :  json_data.getString(camposColumna.get(j)) ));
						}
						if(tiposColumna.get(j).equals("boolean")){
							statement.bindLong(j+1, (json_data.getString(camposColumna.get(j)).equals("null") ? "false" :  json_data.getString(camposColumna.get(j)) ).toLowerCase().equals("true") ? 1 : 0);
						}
						if(tiposColumna.get(j).equals("text")){
							statement.bindString(j+1, json_data.getString(camposColumna.get(j)).equals("null")? "" : json_data.getString(camposColumna.get(j)) );
						}
					}
					statement.execute();
					statement.close();
				}//for
			}
		}catch(JSONException e){
			e.printStackTrace();
			// Rethrown after printing, so a bad record stops the remaining records. Inside
			// actualizaDesdeWeb this also rolls back the open transaction.
			throw e;
		}
		}
	}

	/**
	 * With no JSON and no create, this builds the statements and writes no rows.
	 */
	public void actualizaTabla(SQLiteDatabase db, Tabla tablaEntidad) throws JSONException{
		actualizaTabla(db, tablaEntidad, false, false, "", true);
	}

	public <T extends Tabla>  List<T> DameTabla(String sql, Class<T> clase, String where, String order){
		return DameTabla(sql, clase, where, order, null);
	}

	/**
	 * The same, with valores as the values of the query's ? parameters.
	 */
	public <T extends Tabla>  List<T> DameTabla(String sql, Class<T> clase, String where, String order, String[] valores){
		T registro;
		String tabla = clase.getSimpleName();
		List<Field> f = dameCampos(clase);

		List<Field> camposLeidos = new ArrayList<Field>();
		String s_campos = "";
		int i;
		// Lists every non-List field as a column, so the table must have a column for each field.
		for(i=0;i<f.size();i++){
			if(!f.get(i).getType().isAssignableFrom(List.class)){
				s_campos = s_campos + f.get(i).getName()+( (i==f.size()-1)? "" : "," );
				camposLeidos.add(f.get(i));
			}
		}
		Cursor c;
		// The where and order arguments are appended as given and must include their keywords. For
		// example, (Pieza.class, " where _id=3", "order by a") gives "select a,b,_id from Pieza
		// where _id=3 order by a".
		if(sql==null)
			c = Sqlitedb.rawQuery("select " + s_campos + " from " + tabla+" "+where+ " " + order,valores);
		else
			c = Sqlitedb.rawQuery(sql+" "+where+ " " + order,valores);
		List<T> lista = new ArrayList<T>();
		// Each row becomes a new instance, built with the class's no-argument constructor. Columns
		// are found by field name, so a custom sql must return columns named like the fields.
		if(c.moveToFirst()){
			do{
				try {
					registro = clase.newInstance();
				} catch (InstantiationException e1) {
					
					e1.printStackTrace();
					registro = null;
				} catch (IllegalAccessException e1) {
					
					e1.printStackTrace();
					registro = null;
				}
				
				for(i=0; i < camposLeidos.size(); i++){
					try {
						// Reverses the storage rules: Date from milliseconds, booleans as column
						// value 1, doubles as real, and anything else as text.
						if(camposLeidos.get(i).getType().isAssignableFrom(int.class))
							camposLeidos.get(i).set(registro,c.getInt( c.getColumnIndex(camposLeidos.get(i).getName()) ));
						else if(camposLeidos.get(i).getType().isAssignableFrom(Date.class)){
							camposLeidos.get(i).set(registro,new Date( c.getLong(c.getColumnIndex(camposLeidos.get(i).getName()) )));
						} else if( camposLeidos.get(i).getType().isAssignableFrom(Boolean.class)||
								camposLeidos.get(i).getType().isAssignableFrom(boolean.class)){
							camposLeidos.get(i).set(registro,c.getInt( c.getColumnIndex(camposLeidos.get(i).getName()) )==1);
						} else if( camposLeidos.get(i).getType().isAssignableFrom(double.class)){
							camposLeidos.get(i).set(registro,c.getDouble( c.getColumnIndex(camposLeidos.get(i).getName()) ));
						} else {
							camposLeidos.get(i).set(registro,c.getString( c.getColumnIndex(camposLeidos.get(i).getName()) ));
						}
					} catch (IllegalArgumentException e) {
						
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						
						e.printStackTrace();
					}
				}
				lista.add(registro);

			}while (c.moveToNext());
			c.close();
		}
		return lista;
	}
	
	public <T extends Tabla> List<T> DameTabla(Class<T> clase,String where,String order){
		return DameTabla(null,clase,where,order);
	}
	
	public <T extends Tabla> List<T> DameTabla(String sql, Class<T> clase){
		return DameTabla(sql, clase,"","");
	}

	/**
	 * Returns the class's own declared fields, followed recursively by those of its superclasses
	 * up to Object. Fields of List type or a supertype of it, names starting with "$change" and
	 * serialVersionUID are dropped. Inherited fields therefore come last.
	 */
	public static List<Field> dameCampos(Class entidad){
		// Se trabaja sobre una copia de los campos declarados
		Field campos[] = entidad.getDeclaredFields();
  Field campos1[] = new Field[campos.length];
  System.arraycopy(campos, 0, campos1, 0, campos.length);
  List<Field> f = new ArrayList<Field>();
    for(int ind = 0; ind < campos1.length;ind++){
       if(!campos1[ind].getType().isAssignableFrom(List.class) && 
          campos1[ind]!=null &&
          !campos1[ind].getName().startsWith("$change") &&
          !campos1[ind].getName().equals("serialVersionUID")){	
         f.add(campos1[ind]);
       }
    }
  // Recursion stops at Object, whose fields are not wanted.
  if(entidad.getSuperclass()!=null && !entidad.getSuperclass().getSimpleName().equals("Object"))
    f.addAll(dameCampos(entidad.getSuperclass()));
  return f;
	}
	

	/**
	 * Inserts every element with one compiled statement built from the first element's class, so
	 * all elements must be of that class. Returns false for an empty list or when a field cannot
	 * be read; rows already executed stay inserted.
	 */
	public Boolean insertaRegistros(List<Tabla> lista){
		if(lista.size()==0)
			return false;
		List<Field> f = dameCampos(lista.get(0).getClass());
		int i;
		String sql = "insert into " + lista.get(0).getClass().getSimpleName() + "(";
		Boolean ultimo;
		String cadInser = "";
		String cadVal = "";
		for(i=0;i<f.size();i++){
			if(f.get(i).getName().equals("_id"))
				continue;
			// A field closes the column list when it is last, or next to last when _id is last;
			// for fields a, b, _id this gives "(a,b) values (?,?)".
			ultimo = i==f.size()-1|| ((f.get(f.size()-1)).getName().equals("_id") && i==f.size()-2);
			cadInser += f.get(i).getName() + (ultimo ? "" : ",");
			cadVal += "?" + (ultimo ? "" : ",");
		}
		sql += cadInser + ") values (" + cadVal + ")";
		SQLiteStatement statement = Sqlitedb.compileStatement(sql);
		for(Tabla t: lista){
			statement.clearBindings();
			// Bind position j+1 counts _id's slot, so positions line up with the "?" list only
			// when _id is the final field, as happens when it is inherited.
			for(int j=0; j < f.size(); j++){
				try {
					if(f.get(j).getName().equals("_id"))
						continue;
					// Null fields bind SQL NULL, booleans 1 or 0 and dates their milliseconds;
					// every other value binds as its toString text.
					if(f.get(j).get(t)==null)
						statement.bindNull(j+1);
					else if(f.get(j).getType().isAssignableFrom(Boolean.class)||
							f.get(j).getType().isAssignableFrom(boolean.class))
						statement.bindLong(j+1, new Boolean(f.get(j).get(t).toString()) ? 1 : 0);
					else if(f.get(j).getType().isAssignableFrom(Date.class))
						statement.bindLong(j+1, ((Date)f.get(j).get(t)).getTime());
					else
						statement.bindString(j+1, f.get(j).get(t).toString());
				} catch (IllegalArgumentException e) {
					
					e.printStackTrace();
					return false;
				} catch (IllegalAccessException e) {
					
					e.printStackTrace();
					return false;
				}
			}
			statement.execute();
		}

		statement.close();
		return true;
	}

	/**
	 * Builds ContentValues by column name, so field order does not matter here. Returns the new
	 * row id cast to int, or -1 when the insert fails. A field that cannot be read is left out.
	 */
	public int insertaRegistro(Tabla tabla){
		List<Field> f = dameCampos(tabla.getClass());
		int i;
		String tab = tabla.getClass().getSimpleName();
		ContentValues valores = new ContentValues();
		for(i=0;i<f.size();i++){

			if(f.get(i).getName().equals("_id"))
				continue;
			Field ff = f.get(i);
			try {
				if(ff.get(tabla)==null)
					valores.putNull(ff.getName());
				else if(ff.getType().isAssignableFrom(Date.class))
					valores.put(ff.getName(),((Date)f.get(i).get(tabla)).getTime());
				else if(f.get(i).getType().isAssignableFrom(Boolean.class) ||
						f.get(i).getType().isAssignableFrom(boolean.class))
					valores.put(ff.getName(),(Boolean)ff.get(tabla));
				else 
					valores.put(ff.getName(),ff.get(tabla).toString());
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return (int)Sqlitedb.insert(tab, null, valores);
	}
	
	/**
	 * campoBusq must be an int field. If a row with the same value exists, its _id is copied into
	 * tabla, the row is updated and that _id is returned. Otherwise the object is inserted and the
	 * new row id returned. -1 means the field could not be read.
	 */
	public int insertaOActualizaRegistro(Tabla tabla,Field campoBusq){
		int id;
		try {
			id = campoBusq.getInt(tabla);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return -1;
		}
		// For example, campoBusq codigo with value 7 gives " where codigo=7"; only the first match
		// is used.
		List<? extends Tabla> l = DameTabla(tabla.getClass()," where " + campoBusq.getName()  +"="+ id,"");
		if(l.size()>0){
			tabla._id = l.get(0)._id;
			actualizaRegistro(tabla);
			return tabla._id;
		} else return insertaRegistro(tabla);
	}

	/**
	 * Updates the row whose _id equals the object's _id. Returns false for null, for an _id of 0,
	 * or when a field cannot be read. Bind positions follow the same _id-last rule as
	 * insertaRegistros.
	 */
	public Boolean actualizaRegistro(Tabla tabla){
		if(tabla==null)
			return false;
		List<Field> f = dameCampos(tabla.getClass());
		int i;
		String sql1 = "update "+ tabla.getClass().getSimpleName() + " set ";
		String cadena = "";
		int num = 0;
		Boolean ultimo;
		for(i=0;i<f.size();i++){
			if(f.get(i).getName().equals("_id")){
				try {
					num=f.get(i).getInt(tabla);
				} catch (IllegalArgumentException e) {
					
					e.printStackTrace();
					return false;
				} catch (IllegalAccessException e) {
					
					e.printStackTrace();
					return false;
				}
				continue;
			}
			ultimo = i==f.size()-1 || ((f.get(f.size()-1)).getName().equals("_id") && i==f.size()-2);
			cadena += f.get(i).getName() +"=?"+ ( ultimo ? "" : ","  );
		}
		// An _id of 0 is treated as an object with no stored row, so nothing is executed.
		if(num==0)
			return false;
		cadena += " where _id="+Integer.toString(num);
		String sql = sql1 + cadena;
		SQLiteStatement statement = Sqlitedb.compileStatement(sql);
		statement.clearBindings();
		for(int j=0; j < f.size(); j++){
			try {
				if(f.get(j).getName().equals("_id"))
					continue;
				if(f.get(j).get(tabla)==null)
					statement.bindNull(j+1);
				else if(f.get(j).getType().isAssignableFrom(Boolean.class)||
						f.get(j).getType().isAssignableFrom(boolean.class))
					statement.bindLong(j+1, (Boolean)f.get(j).get(tabla) ? 1:0);
				else if(f.get(j).getType().isAssignableFrom(Date.class))
					statement.bindLong(j+1, ((Date)f.get(j).get(tabla)).getTime());
				else
					statement.bindString(j+1, f.get(j).get(tabla).toString());
			} catch (IllegalArgumentException e) {
				
				e.printStackTrace();
				return false;
			} catch (IllegalAccessException e) {
				
				e.printStackTrace();
				return false;
			}
		}
		statement.execute();

		statement.close();
		return true;
	}

	/**
	 * Merges tabla into the first row that matches where. Only non-null fields are taken. Fields
	 * named in excl are always written. Any other field is written only when the stored value is
	 * empty: a null or zero Date, a null Boolean, or other values that are null or blank after
	 * trim. A stored int 0 reads as "0", so it counts as filled. Returns false when nothing
	 * matches or the stored _id is 0.
	 */
	public Boolean actualizaCamposVacios(Tabla tabla, String where, List<String> excl){
		if(tabla==null)
			return false;
		List<? extends Tabla> lTab = DameTabla(tabla.getClass(), where,"");
		if(lTab.size()==0)
			return false;
		Tabla tVieja = lTab.get(0);
		List<Field> f = dameCampos(tabla.getClass());
		int i, idnum=0;
		String tab = tabla.getClass().getSimpleName();
		ContentValues valores = new ContentValues();
		for(i=0;i<f.size();i++){
			Field ff = f.get(i);
			try {
				if(f.get(i).getName().equals("_id")) {
					// The row to update is identified by the stored row's _id, not tabla's.
					idnum=f.get(i).getInt(tVieja);
					continue;
				}
				if(ff.get(tabla)!=null)
					if((excl==null || !excl.contains(ff.getName()) )){
						if(ff.getType().isAssignableFrom(Date.class)){
							if(ff.get(tVieja)==null || ((Date)ff.get(tVieja)).getTime()==0)
								valores.put(ff.getName(),((Date)f.get(i).get(tabla)).getTime());
						}
						else if(f.get(i).getType().isAssignableFrom(Boolean.class)||
								f.get(i).getType().isAssignableFrom(boolean.class))
						{
							if(ff.get(tVieja)==null)
								valores.put(ff.getName(),(Boolean)ff.get(tabla));
						}
						else if(ff.get(tVieja)==null || ff.get(tVieja).toString().trim().equals(""))
							valores.put(ff.getName(),ff.get(tabla).toString());
					} else {
						if(ff.getType().isAssignableFrom(Date.class)){
							valores.put(ff.getName(),((Date)f.get(i).get(tabla)).getTime());
						}
						else if(f.get(i).getType().isAssignableFrom(Boolean.class)||
								f.get(i).getType().isAssignableFrom(boolean.class))
						{
							valores.put(ff.getName(),(Boolean)ff.get(tabla));
						}
						else
							valores.put(ff.getName(),ff.get(tabla).toString());
					}
			} catch (IllegalArgumentException e) {
				
				e.printStackTrace();
				return false;
			} catch (IllegalAccessException e) {
				
				e.printStackTrace();
				return false;
			}
		}
		if(idnum==0) {
			return false;
		}
		Sqlitedb.update(tab, valores, "_id="+Integer.toString(idnum), null);
		return true;
	}
	
	public static<T extends Tabla> boolean creaColumnaSiNoExiste(Class<T> clase, String nombreCampo, String tipo){
		String tabla = clase.getSimpleName(); 
		String sql = "PRAGMA table_info("+tabla+")";
		boolean existe = false;
		
		
		Cursor c = Sqlitedb.rawQuery(sql, null);
		if(c.moveToFirst() )
		do{
			if(nombreCampo.equals(c.getString(1))){
				existe = true;
				break;
			}
		} while (c.moveToNext());
		c.close();
		
		if(!existe){
			sql = "alter table "+ tabla +" add column "+ nombreCampo+" "+ tipo;
			Sqlitedb.execSQL(sql);
		}
		return existe;
	}
	
	/**
	 * Elements that are not JSON objects are printed and skipped, so the list may be shorter than
	 * the array.
	 */
	public static<T extends Tabla> List<T> jsonArrayToLista(Class<T> tableClass, JSONArray jsonArray){
		List<T> lista = new ArrayList<T>();
		for(int i=0; i<jsonArray.length(); i++){
			try {
				T registro = jsonToTabla(tableClass, jsonArray.getJSONObject(i));
				lista.add(registro);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return lista;
	}
	
	/**
	 * Fills a new instance from keys named like its fields. _id and absent keys keep their
	 * defaults. JSON null sets the field to null; on a primitive field this throws
	 * IllegalArgumentException, which is printed, and the field keeps its default. Dates go
	 * through RentadorUtil.jsonLongParse, as in actualizaTabla.
	 */
	public static<T extends Tabla> T jsonToTabla(Class<T> tableClass, JSONObject obj){
		T t = null;
		List<Field> f = dameCampos(tableClass);
		try {
			t = tableClass.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			
			e.printStackTrace();
		}
		for(Field field: f){
			if(field.getName().equals("_id"))
				continue;
			if(!obj.has(field.getName()))
				continue;
			try {
				if(obj.isNull(field.getName())){
					field.set(t, null);
					continue;
				}
				if(field.getType().isAssignableFrom(int.class)){
					field.set(t, obj.getInt(field.getName()));
					continue;
				}
				if(field.getType().isAssignableFrom(Boolean.class)||
						field.getType().isAssignableFrom(boolean.class)){
					field.set(t, obj.getBoolean(field.getName()));
					continue;
				}
				if(field.getType().isAssignableFrom(Date.class)){
					field.set(t, new Date(RentadorUtil.jsonLongParse(obj.getString(field.getName()))));
					continue;
				}
				if(field.getType().isAssignableFrom(double.class)){
					field.set(t, obj.getDouble(field.getName()));
					continue;
				}
				field.set(t, obj.getString(field.getName()));
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return t;
	}

	/**
	 * Reads only the first column of each row, as Integer, Long or String depending on clase. For
	 * example, (Integer.class, "select count(*) from Pieza") returns one element. It opens the
	 * shared handle first when needed.
	 */
	public <T> List<T> DameLista(Class<T> clase, String sql){
		// Como no es una tabla sino p.e. un True o un count(*)
		open();
		Cursor c = Sqlitedb.rawQuery(sql,null);
		List<T> lista = new ArrayList<T>();
		if(c.moveToFirst()){
			do{
				if(clase.isAssignableFrom(Integer.class)){
					lista.add(clase.cast(c.getInt(0)));
				} else if(clase.isAssignableFrom(Long.class)){
					lista.add(clase.cast(c.getLong(0)));
				} else
					lista.add(clase.cast(c.getString(0)));
			} while(c.moveToNext());
			c.close();
		}
		return lista;
	}

	/**
	 * Joins the first column of each row with sep, leaving none after the last: rows a, b, c with
	 * "," give "a,b,c"; no rows give "".
	 */
	public String DameListaConcatenada(String sql,String sep){
		// Como no es una tabla sino p.e. un True o un count(*)
		open();
		Cursor c = Sqlitedb.rawQuery(sql,null);
		String lista = "";
		if(c.moveToFirst()){
			do{
					lista += c.getString(0) + (c.isLast() ? "" : sep );
			} while(c.moveToNext());
			c.close();
		}
		return lista;
	}
	
	/**
	 * Writes every field, _id included, under its field name; returns null when tabla is null.
	 */
	public JSONObject tablaToJson(Tabla tabla) {
		JSONObject obj = null;
		if(tabla==null)
			return obj;
		List<Field> f = dameCampos(tabla.getClass());
		obj = new JSONObject();
		for(Field field: f){
			try {
				if(field.getType().isAssignableFrom(Date.class) && field.get(tabla)!=null){
					// Dates are written as "/Date(milliseconds)/"; a null one is left out like any
					// null field.
					obj.put(field.getName(), "/Date("+((Date)field.get(tabla)).getTime()+")/");
				}else{
					obj.put(field.getName(), field.get(tabla));

				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				
				e.printStackTrace();
			}
		}
		return obj;
	}

	public JSONArray tablaToJsonArray(List<? extends Tabla> tablas) {
		JSONArray jsonArr = new JSONArray();
		for(Tabla tabla: tablas){
			jsonArr.put(tablaToJson(tabla));
		}
		return jsonArr;
	}

	/**
	 * Returns SQLite's last_insert_rowid for the shared connection, cast to int: the row id of
	 * that connection's latest successful insert, or 0 if it has made none.
	 */
	public int dameUltimoId() {
		Cursor cursor = Sqlitedb.rawQuery("SELECT last_insert_rowid()",null);
		if(cursor.moveToNext()){
			return cursor.getInt(0);
		}else{
			return 0;
		}
	}

	/**
	 * Has empty hooks. copyDataBase uses it to learn the database path, creating the file if
	 * needed, without running DbHelper.onCreate.
	 */
	class MySQLiteOpenHelper extends SQLiteOpenHelper {
		MySQLiteOpenHelper(Context context,String nombre,int version){
			super(context, nombre, null, version);
		}
		@Override
		public void onCreate(SQLiteDatabase db) {

		}
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion,
				int newVersion) {

		}
	}

}
