/*
 * Lets the user choose favorite sectors from a multiple-choice list and saves the choice to the
 * sectorfavorito table. onCreate loads each sector with a flag telling whether it is already a
 * favorite, labels it in the app language and pre-checks the favorites. The accept button writes
 * the selection. Back and the home button both go through the accept button, and the "mark all"
 * menu item checks or unchecks every row.
 */
package es.rentador.advancedfactories;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import es.rentador.advancedfactories.model.DbHelper;
import es.rentador.advancedfactories.model.Sector;
import es.rentador.advancedfactories.model.SectorExtendido;
import es.rentador.advancedfactories.model.SectorFavorito;

import java.util.ArrayList;
import java.util.List;

public class SeleccionSectorActivity extends BaseActivity {
    ListView lv;
    Button btnAceptar;
    boolean todasMarcadas;
    /**
     * Labels shown in the list, at the same positions as sectores, so a checked position indexes
     * straight into sectores.
     */
    List<String> sSectores= new ArrayList<String>();
    List<SectorExtendido> sectores;
    DbHelper db;
    ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seleccion_sector);

        db=new DbHelper(this);
        db.open();

        String idioma=RentadorUtil.dameIdioma(this);

        // The left join yields every sector, with EsFavorito 1 when a sectorfavorito row exists
        // and 0 otherwise. The language code is appended to the sort column, so for "en" the rows
        // are ordered by descripcionen.
        String sql=" select sector.*,case when sectorfavorito.idsector is null then 0 else 1 end as EsFavorito " +
                " from sector left join sectorfavorito on sector.idsector=sectorfavorito.idsector " +
                " order by descripcion"+idioma;
        sectores=db.DameTabla(sql, SectorExtendido.class, "", "");

        // "ca" and "en" use their own descriptions; any other language code falls back to
        // DescripcionEs.
        for (Sector s: sectores){
            if (idioma.equals("ca"))
                sSectores.add(s.DescripcionCa);
            else if (idioma.equals("en"))
                sSectores.add(s.DescripcionEn);
            else
                sSectores.add(s.DescripcionEs);

        }

        lv= (ListView) findViewById(R.id.lvSeleccionSectores);
        btnAceptar= (Button) findViewById(R.id.btnAceptarSeleccionSectores);

        lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_multiple_choice,
                sSectores);

        lv.setAdapter(adapter);

        // Checks each sector already marked as favorite. If all are, todasMarcadas makes the menu
        // start with the "mark all" item checked. With 5 sectors and 2 favorites, marcados is 2
        // and the item starts unchecked.
        int marcados=0;
        for(int i=0; i<sectores.size();i++){
            if (sectores.get(i).EsFavorito) {
                lv.setItemChecked(i, true);
                marcados++;
            }
        }

        todasMarcadas=marcados==sectores.size()?true:false;

        btnAceptar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sparse array can hold false entries for rows that were unchecked, so each
                // value is tested instead of relying on its size.
                SparseBooleanArray checked = lv.getCheckedItemPositions();

                boolean hayMarcado = false;
                for (int i = 0; i < checked.size(); i++) {
                    if (checked.valueAt(i)) {
                        hayMarcado = true;
                        break;
                    }
                }
                // With nothing checked, only a toast appears and the activity stays open; this
                // also holds for back and home.
                if (!hayMarcado)
                    Toast.makeText(SeleccionSectorActivity.this,getString(R.string.selecciona_un_sector), Toast.LENGTH_LONG).show();
                else{
                    // The table is emptied first and then refilled with one SectorFavorito per
                    // checked row. keyAt gives the list position, which maps to the sector at that
                    // index.
                    db.open().execSQL("delete  from sectorfavorito");

                    for (int i = 0; i < checked.size(); i++) {
                        if (checked.valueAt(i)) {

                            SectorFavorito sf =new SectorFavorito();
                            sf.IdSector=sectores.get(checked.keyAt(i)).IdSector;

                            db.insertaRegistro(sf);
                        }
                    }
                    // When Config.pideSectores is set, MainActivity is started and the flag is
                    // cleared, so later visits only close this screen.
                    if (Config.pideSectores) {
                        Intent i = new Intent(SeleccionSectorActivity.this, MainActivity.class);
                        startActivity(i);
                        Config.pideSectores=false;
                    }

                    SeleccionSectorActivity.this.finish();
                }
            }
        });


    }

   @Override
    public void onBackPressed() {
        // Back is routed through the accept button, so leaving requires at least one checked
        // sector.
        btnAceptar.performClick();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.seleccion_sector, menu);
        // The checkbox drawables are set by hand, so the icon has to match the checked state.
        if (todasMarcadas) {
            menu.findItem(R.id.chkMarcarTodas).setChecked(true);

            menu.findItem(R.id.chkMarcarTodas).setIcon(getResources().getDrawable(android.R.drawable.checkbox_on_background));
        }

        else
            menu.findItem(R.id.chkMarcarTodas).setIcon(getResources().getDrawable(android.R.drawable.checkbox_off_background));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                btnAceptar.performClick();
                break;
            case R.id.chkMarcarTodas:
                // Flips the checked state, updates the icon to match and applies the new state to
                // every row.
                item.setChecked(!item.isChecked());
                if (item.isChecked()) {
                    item.setIcon(getResources().getDrawable(android.R.drawable.checkbox_on_background));
                } else {
                    item.setIcon(getResources().getDrawable(android.R.drawable.checkbox_off_background));
                }

                for (int i=0; i<sectores.size(); i++){
                    lv.setItemChecked(i, item.isChecked());
                }
                break;
        }
        // Both handled and unhandled items fall through to the superclass.
        return super.onOptionsItemSelected(item);
    }
}
