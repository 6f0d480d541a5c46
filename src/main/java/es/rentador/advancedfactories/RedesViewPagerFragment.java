/*
 * Shows the social network pages as tabs in a ViewPager, one WebViewFragment per page.
 * onActivityCreated builds the list of page URLs from the Config flags, reads the tab titles from
 * the redesSociales array and attaches a RedesAdapter to the pager found in the activity's view
 * hierarchy. onCreateOptionsMenu sets the action bar title, and onDestroy resets it to the app
 * name and calls habilitaDrawer. actualiza forces every page to be rebuilt.
 */
package es.rentador.advancedfactories;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import es.rentador.advancedfactories.model.DbHelper;

import java.util.ArrayList;
import java.util.List;

public class RedesViewPagerFragment extends Fragment {
    ViewPager pager;
    PagerTabStrip pagerTabStrip;
    private String titulo;
    private String[] content;
    ShareActionProvider actionProvider;

    /**
     * Holds one entry per enabled network, in the order Twitter, Facebook, LinkedIn, Instagram,
     * YouTube; each entry is an empty string.
     */
    private List<String> htmlUrls = new ArrayList<String>();
    private int modeListado;
    private ActionBar actionBar;

    /**
     * Works only after onActivityCreated has set the pager. Because getItemPosition returns
     * POSITION_NONE, every current page is destroyed and recreated.
     */
    public void actualiza() {
        pager.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DbHelper dbHelper;
        setHasOptionsMenu(true);

        dbHelper = new DbHelper(getActivity());
        dbHelper.open();

        if (Config.TIENE_TWITTER)
            htmlUrls.add("");
        if (Config.TIENE_FACEBOOK)
            htmlUrls.add("");
        if (Config.TIENE_LINKEDIN)
            htmlUrls.add("");
        if (Config.TIENE_INSTAGRAM)
            htmlUrls.add("");
        if (Config.TIENE_YOUTUBE)
            htmlUrls.add("");

        titulo = getString(R.string.opcion_redes_sociales);
        content = getResources().getStringArray(R.array.redesSociales);
        // Kept so that onDestroy can reset the title after the menu has changed it.
        actionBar = ((BaseActivity) getActivity()).getSupportActionBar();

        RedesAdapter pagerAdapter = new RedesAdapter(getFragmentManager());

        // Looked up through the activity after onCreateView has inflated the layout that holds
        // these ids.
        pagerTabStrip = (PagerTabStrip) getActivity().findViewById(
                R.id.pager_tab_stripRedes);

        pager = (ViewPager) getActivity().findViewById(R.id.pagerRedes);
        pager.setAdapter(pagerAdapter);
    }

    @Override
    public void onDestroy() {
        // Roll back the changes
        super.onDestroy();

        ((MainActivity) getActivity()).habilitaDrawer();
        // Uses the actionBar stored in onActivityCreated; getActivity must still return a
        // MainActivity at this point.
        actionBar.setTitle(getString(R.string.app_name));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             final Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from the container are not applied.
        return inflater.inflate(R.layout.fragment_redes_viewpager, null,
                false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();

        // Saves the current navigation mode before switching to standard mode with the social
        // networks title.
        modeListado = ((MainActivity) getActivity()).getSupportActionBar()
                .getNavigationMode();

        ((MainActivity) getActivity()).getSupportActionBar().setNavigationMode(
                ActionBar.NAVIGATION_MODE_STANDARD);
        ((MainActivity) getActivity()).getSupportActionBar()
                .setDisplayShowTitleEnabled(true);
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(titulo);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("test", "test");
        super.onSaveInstanceState(outState);
    }

    class RedesAdapter extends FragmentStatePagerAdapter {

        public RedesAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count is the number of titles in the redesSociales array.
            return content.length;
        }

        @Override
        public Fragment getItem(int position) {
            // The page at position n loads htmlUrls entry n, so htmlUrls needs an entry for each
            // title. FragmentStatePagerAdapter keeps only nearby pages alive and saves the state
            // of the others.
            return WebViewFragment.newInstance(htmlUrls.get(position), true, "");
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside the array, and titles are shown uppercased.
            return content[position % content.length].toUpperCase();
        }

        @Override
        public int getItemPosition(Object object) {
            // refresh all fragments when data set changed
            return PagerAdapter.POSITION_NONE;
        }
    }
}
