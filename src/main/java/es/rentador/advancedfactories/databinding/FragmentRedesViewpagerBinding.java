/*
 * Binds the fragment_redes_viewpager layout, whose root is itself a ViewPager that holds a
 * PagerTabStrip. Both inflate overloads build the tree and pass it to bind. bind returns an
 * instance only when the tab strip is found below the root.
 */
package es.rentador.advancedfactories.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import es.rentador.advancedfactories.R;

public final class FragmentRedesViewpagerBinding implements ViewBinding {
  @NonNull
  private final ViewPager rootView;

  /**
   * Same object as rootView; the layout's pager is its root, so it is exposed under both fields.
   */
  @NonNull
  public final ViewPager pagerRedes;

  @NonNull
  public final PagerTabStrip pagerTabStripRedes;

  private FragmentRedesViewpagerBinding(@NonNull ViewPager rootView,
      @NonNull ViewPager pagerRedes, @NonNull PagerTabStrip pagerTabStripRedes) {
    this.rootView = rootView;
    this.pagerRedes = pagerRedes;
    this.pagerTabStripRedes = pagerTabStripRedes;
  }

  @Override
  @NonNull
  public ViewPager getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRedesViewpagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRedesViewpagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_redes_viewpager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRedesViewpagerBinding bind(@NonNull View rootView) {
    // The cast comes before the lookup, so a root that is not a ViewPager fails with
    // ClassCastException before the tab strip is checked.
    ViewPager pagerRedes = (ViewPager) rootView;

    // With only one lookup there is no labelled block; the failure branch sits inline and names
    // this id.
    int id = R.id.pager_tab_stripRedes;
    PagerTabStrip pagerTabStripRedes = ViewBindings.findChildViewById(rootView, id);
    if (pagerTabStripRedes == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new FragmentRedesViewpagerBinding((ViewPager) rootView, pagerRedes, pagerTabStripRedes);
  }
}
