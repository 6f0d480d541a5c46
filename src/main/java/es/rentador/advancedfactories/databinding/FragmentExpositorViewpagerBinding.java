/*
 * Wraps the fragment_expositor_viewpager layout, whose root is a ViewPager that contains a
 * PagerTabStrip. inflate builds the tree and passes its root to bind. bind takes the pager by
 * casting the root and finds the tab strip by id. The returned binding therefore holds the pager
 * both under getRoot and in the pager field.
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

public final class FragmentExpositorViewpagerBinding implements ViewBinding {
  @NonNull
  private final ViewPager rootView;

  /**
   * Refers to the same ViewPager object as rootView.
   */
  @NonNull
  public final ViewPager pager;

  @NonNull
  public final PagerTabStrip pagerTabStrip;

  private FragmentExpositorViewpagerBinding(@NonNull ViewPager rootView, @NonNull ViewPager pager,
      @NonNull PagerTabStrip pagerTabStrip) {
    this.rootView = rootView;
    this.pager = pager;
    this.pagerTabStrip = pagerTabStrip;
  }

  @Override
  @NonNull
  public ViewPager getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentExpositorViewpagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentExpositorViewpagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_expositor_viewpager, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentExpositorViewpagerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    ViewPager pager = (ViewPager) rootView;

    int id;
    missingId: {
      id = R.id.pager_tab_strip;
      PagerTabStrip pagerTabStrip = ViewBindings.findChildViewById(rootView, id);
      if (pagerTabStrip == null) {
        break missingId;
      }

      return new FragmentExpositorViewpagerBinding((ViewPager) rootView, pager, pagerTabStrip);
    }
    // This is reached only when the tab strip lookup fails. getResourceName turns
    // R.id.pager_tab_strip into its full name, such as <package>:id/pager_tab_strip.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
