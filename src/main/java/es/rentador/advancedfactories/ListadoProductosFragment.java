/*
 * Shows a searchable list of exhibition products read from the local database, each joined with
 * its exhibitor's trade name. actualiza, the search listener and the close listener each build SQL
 * from the same base query plus filters. Each loads the result through DbHelper into productos and
 * replaces the ListView's adapter. The click handler indexes productos by position, so productos
 * must always be the list behind the current adapter. The shared fields tipo and filtro drive the
 * eco/new condition and the highlighting in ProductoAdapter, and Config.idioma picks which
 * language's columns are searched, sorted and shown.
 */
package es.rentador.advancedfactories;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import es.rentador.advancedfactories.imageloader.ImageLoader;
import es.rentador.advancedfactories.model.DbHelper;
import es.rentador.advancedfactories.model.ProductoExpositor;

import java.util.List;

public class ListadoProductosFragment extends Fragment {

    private ListView lv;
    /**
     * Extra SQL condition from the "filtro" argument, appended verbatim right after the fixed
     * where clause, so it must begin with a connective such as " and ..."; when left at its
     * initial value no condition is added.
     */
    private String filtroFragment="";
    private List<ProductoExpositor> productos;
    private DbHelper db;
    private ImageLoader imageLoader;
    /**
     * Current search text as typed; the adapter uses it to decide whether
     * to highlight matches.
     */
    private String filtro="";
    private String filtroSector="";
    /**
     * Product kind cycled by the menu item: "eco" and "nuevo" each add a flag condition to the
     * queries, any other value adds none.
     */
    String tipo="todos";


    String idioma;
    public ListadoProductosFragment() {

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View convertView=inflater.inflate(R.layout.fragment_listado_productos,null);
        lv=(ListView)convertView.findViewById(R.id.lvProductos);
        imageLoader=new ImageLoader(getActivity());
        db=new DbHelper(getActivity());
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // First tap shows the web text; a further tap opens the exhibitor
                TextView textoWeb= (TextView) view.findViewById(R.id.lblProductoTextoWeb);
                // Every bind hides the web text again, so its visibility tells whether this row
                // was already expanded by an earlier tap.
                if (textoWeb.getVisibility()!= View.GONE) {
                    Fragment fragment=getParentFragment();
                    // Nothing opens when the parent fragment's class is assignable from
                    // ExpositorViewPagerFragment, so no second exhibitor page is stacked from a
                    // list already hosted inside one.
                    if (fragment==null || !fragment.getClass().isAssignableFrom(ExpositorViewPagerFragment.class)) {
                        ((MainActivity) getActivity()).deshabilitaDrawer();
                        // position indexes productos, which matches the adapter because both are
                        // replaced together on every reload.
                        Fragment expositorFragment = ExpositorViewPagerFragment.newInstance(getActivity(), productos.get(position).IdExpositor);
                        // add keeps this list underneath the new page, and the back stack entry
                        // lets Back remove it again.
                        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container, expositorFragment, "expositor").addToBackStack("expositor").commit();
                    }
                }
                else
                    textoWeb.setVisibility(View.VISIBLE);
            }
        });


        return convertView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        // The argument must be read before the first query, because actualiza appends
        // filtroFragment to its SQL.
        if (getArguments()!=null && getArguments().containsKey("filtro"))
            this.filtroFragment=getArguments().getString("filtro");
        // 0 means no sector restriction.
        actualiza(0);
        TextView emptyView = new TextView(getActivity());
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        emptyView.setTextColor(getResources().getColor(R.color.Principal));
        emptyView.setText(getString(R.string.noHayDatos));
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) lv.getParent()).addView(emptyView);
        lv.setEmptyView(emptyView);

    }

     /**
      * Reloads the list with the fragment filter, the kind filter from tipo and, when IdSector is
      * not 0, a single sector; search text is not applied. For example tipo "eco" with IdSector 3
      * appends " and esecologico=1  and idsector=3 " after filtroFragment. Exhibitors of tipo 4
      * and deleted products are excluded, rows are sorted by the current language's description
      * and capped at 1000.
      */
     void actualiza(int IdSector) {
        String filtroTipo="";
        if (tipo.equals("eco")) filtroTipo=" and esecologico=1 ";
        if (tipo.equals("nuevo")) filtroTipo=" and esnuevo=1 ";


        String soloUnSector="";
        String campoDescripcion="producto.descripcion";
        if (Config.idioma.equals("en"))
            campoDescripcion= "producto.descripcionen";
        if (IdSector!=0)
            soloUnSector= " and idsector="+IdSector+" ";
        String sql="select  producto.*,Expositor.NombreComercial as NombreExpositor  from producto inner join expositor on producto.idexpositor=expositor.idexpositor  where expositor.tipo<>4 and producto.eliminada<>1 "+filtroFragment+filtroTipo+soloUnSector+"" +
                " order by "+ campoDescripcion+" limit 1000 ";
        productos=db.DameTabla(sql, ProductoExpositor.class, " ", " ");
        // A fresh adapter wraps the new list on each reload, so productos and the adapter's list
        // are the same object.
        ProductoAdapter adapter=new ProductoAdapter(getActivity(),R.layout.row_producto,productos);
        lv.setAdapter(adapter);
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Clearing first drops items other fragments put in the menu before this one is inflated.
        menu.clear();
        menuInflater.inflate(R.menu.productos, menu);
        ((MainActivity)getActivity()).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		((MainActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);
        ((MainActivity)getActivity()).getSupportActionBar().setTitle(getString(R.string.opcion_productos));
        MenuItem item = menu.findItem(R.id.producto_action_search);
        MenuItem mitem = menu.findItem(R.id.productos_tipo);
        // The kind filter item only appears when Config enables it.
        mitem.setVisible(Config.TIENE_FILTRO_TIPO_PRODUCTO);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Same kind condition as actualiza; searches never restrict by sector.
                String filtroTipo="";
                if (tipo.equals("eco")) filtroTipo=" and esecologico=1 ";
                if (tipo.equals("nuevo")) filtroTipo=" and esnuevo=1 ";

                // Doubling single quotes keeps the text inside the '%...%' literals. For example,
                // O'Neil becomes O''Neil. filtro keeps the text as typed, for the highlighting.
                filtro=  newText;
                String texto= newText.replace("'","''");

                String campoDescripcion="producto.Descripcion";
                String campoTextoWeb="producto.TextoWeb";
                String campoDescripcionOrdenacion="producto.descripcion";
                if (Config.idioma.equals("en")) {
                    campoDescripcion= "producto.DescripcionEn";
                    campoTextoWeb="producto.TextoWebEn";
                    campoDescripcionOrdenacion="producto.descripcionEN";
                }

                // The text may match the exhibitor's trade name, the description or the web text
                // of the current language; the '%' on both sides lets a match sit anywhere in the
                // column.
                String sql="select producto.*,Expositor.NombreComercial as NombreExpositor  from producto inner join expositor on producto.idexpositor=expositor.idexpositor  where expositor.tipo<>4 and producto.eliminada<>1 "+filtroFragment+filtroTipo+"" +
                        " and (Expositor.NombreComercial like '%"+texto+"%'  or "+campoDescripcion+" like '%"+texto+"%'  or "+campoTextoWeb+" like '%"+texto+"%') " +
                        " order by "+campoDescripcionOrdenacion+" limit 1000 ";
                productos=db.DameTabla(sql,ProductoExpositor.class," "," ");
                ProductoAdapter adapter=new ProductoAdapter(getActivity(),R.layout.row_producto,productos);
                lv.setAdapter(adapter);
                // true marks the change as handled; results are refreshed on every keystroke.
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {return false;}
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener(){

            @Override
            public boolean onClose() {
                // Clearing filtro turns highlighting off for the rows bound next.
                filtro="";
                String campoDescripcion="producto.descripcion";
                if (Config.idioma.equals("en"))
                    campoDescripcion= "producto.descripcionen";
                // This rebuild uses only the fragment filter, without the kind condition from
                // tipo.
                String sql="select producto.*,Expositor.NombreComercial as NombreExpositor  from producto inner join expositor on producto.idexpositor=expositor.idexpositor  where expositor.tipo<>4 and producto.eliminada<>1 "+filtroFragment+"" +
                        " order by "+ campoDescripcion+" limit 1000 ";
                productos=db.DameTabla(sql, ProductoExpositor.class, " ", " ");
                ProductoAdapter adapter = new ProductoAdapter(getActivity(), R.layout.row_producto, productos);
                lv.setAdapter(adapter);
                // false lets the SearchView carry on with its normal close behaviour.
                return false;
            }
        });


        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()==R.id.productos_tipo){
            if (item.getTitle().equals(getString(R.string.todos))) {
                item.setTitle(getString(R.string.ecologico));
                tipo="eco";
                actualiza(0);
            }
            else if (item.getTitle().equals(getString(R.string.ecologico))) {
                item.setTitle(getString(R.string.nuevo));
                tipo="nuevo";
                actualiza(0);
            }
            else {
                item.setTitle(getString(R.string.todos));
                tipo="todos";
                actualiza(0);
            }

        }
        // The superclass result is returned for every item, including the one handled here.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds ProductoExpositor rows, reusing recycled views through a HolderRow kept in each row's
     * tag; it reads the fragment's filtro and imageLoader at bind time.
     */
    class ProductoAdapter extends ArrayAdapter<ProductoExpositor>{

        private Context context;
        private List<ProductoExpositor> items;

        public ProductoAdapter(Context context, int resource, List<ProductoExpositor> items) {
            super(context, resource, items);
            this.items=items;
            this.context=context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = null;
            HolderRow holderRow = null;
            ProductoExpositor item=items.get(position);

            // A new row gets its holder now; a recycled row already carries one in its tag, so
            // every inflated row must get a tag here.
            if (convertView==null){
                row=getActivity().getLayoutInflater().inflate(R.layout.row_producto, parent, false);
                holderRow=new HolderRow(row);
                row.setTag(holderRow);
            }
            else {
                row=convertView;
                holderRow=(HolderRow)row.getTag();
            }

            // English reads the En columns; any other language the default ones.
            String sdescripcion=item.Descripcion;
            String stextoWeb=item.TextoWeb;
            if (Config.idioma.equals("en")) {
                sdescripcion= item.DescripcionEn;
                stextoWeb=item.TextoWebEn;
            }
            holderRow.getLblExpositor().setVisibility(View.VISIBLE);

            // The web text is applied on every bind and hidden again, so a recycled row does not
            // keep the expanded state of its previous product.
            holderRow.getLblTextoWeb().setText(Html.fromHtml(stextoWeb));
            holderRow.getLblTextoWeb().setVisibility(View.GONE);

            // With no search text the fields are set as plain text; otherwise
            // RentadorUtil.insertaTag wraps matches of filtro in bold blue font tags and
            // Html.fromHtml renders them.
            if (filtro.equals("")) {
                holderRow.getLblDescripcion().setText(sdescripcion);
                holderRow.getLblMarca().setText(item.Marca.toString());
                holderRow.getLblExpositor().setText(item.NombreExpositor);
            }
            else {
                holderRow.getLblDescripcion().setText(Html.fromHtml(RentadorUtil.insertaTag(sdescripcion,filtro,"<b><font color='blue'>","</font></b>")));
                holderRow.getLblMarca().setText(Html.fromHtml(RentadorUtil.insertaTag(item.Marca,filtro,"<b><font color='blue'>","</font></b>")));
                holderRow.getLblExpositor().setText(Html.fromHtml(RentadorUtil.insertaTag(item.NombreExpositor,filtro,"<b><font color='blue'>","</font></b>")));
            }
            // The logo is fetched by IdProducto through the image loader; rows without one get the
            // placeholder, which also clears an image left by a recycled row.
            if (item.TieneLogo) {
                String url="https://media.event-services.example/ivent/DameLogoProducto/YOUR_API_KEY/"+Integer.toString(item.IdProducto);
                imageLoader.DisplayImage(url, holderRow.getImgLogo());
            }
            else
                holderRow.getImgLogo().setImageResource(Config.ID_ICONO_NO_IMAGE);

            // Both badges are set in either case so a recycled row never keeps a previous
            // product's badge.
            if (item.EsNuevo)
                holderRow.getllProductoNuevo().setVisibility(View.VISIBLE);
            else
                holderRow.getllProductoNuevo().setVisibility(View.GONE);
            if (item.EsEcologico)
                holderRow.getllProductoEco().setVisibility(View.VISIBLE);
            else
                holderRow.getllProductoEco().setVisibility(View.GONE);

            return row;
        }

        /**
         * Finds each child view once, on first access, and caches it for later binds of the same
         * row.
         */
        class HolderRow{
            LinearLayout llProducto=null;
            TextView lblDescripcion=null;
            TextView lblMarca=null;
            TextView lblExpositor=null;
            ImageView imgLogo=null;
            LinearLayout llProductoNuevo=null;
            LinearLayout llProductoEco=null;
            TextView lblTextoWeb=null;

            View base;
            public HolderRow(View base) {
                this.base=base;
            }

            LinearLayout getLlProducto() {
                if (llProducto==null) llProducto=(LinearLayout)base.findViewById(R.id.llProducto);
                return llProducto;
            }

            TextView getLblDescripcion() {
                if (lblDescripcion==null) lblDescripcion=(TextView)base.findViewById(R.id.lblProductoDescripcion);
                return lblDescripcion;
            }
            TextView getLblMarca() {
                if (lblMarca==null) lblMarca=(TextView)base.findViewById(R.id.lblProductoMarca);
                return lblMarca;
            }
            TextView getLblExpositor() {
                if (lblExpositor==null) lblExpositor=(TextView)base.findViewById(R.id.lblProductoExpositor);
                return lblExpositor;
            }
            TextView getLblTextoWeb() {
                if (lblTextoWeb==null) lblTextoWeb=(TextView)base.findViewById(R.id.lblProductoTextoWeb);
                return lblTextoWeb;
            }

            ImageView getImgLogo() {
                if (imgLogo==null) imgLogo=(ImageView) base.findViewById(R.id.imgProductoLogo);
                return imgLogo;
            }
            LinearLayout getllProductoNuevo() {
                if (llProductoNuevo==null) llProductoNuevo=(LinearLayout)base.findViewById(R.id.llProductoNuevo);
                return llProductoNuevo;
            }
            LinearLayout getllProductoEco() {
                if (llProductoEco==null) llProductoEco=(LinearLayout)base.findViewById(R.id.llProductoEcologico);
                return llProductoEco;
            }


        }

    }


}
