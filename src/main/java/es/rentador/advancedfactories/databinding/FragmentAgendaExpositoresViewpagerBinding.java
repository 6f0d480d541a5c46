/*
 * Wraps the fragment_agenda_expositores_viewpager layout, whose root is itself a ViewPager with a
 * PagerTabStrip below it. inflate builds the tree and passes the root to bind. bind exposes that
 * root through getRoot and through the pagerAgendaConExpositores field, and finds the tab strip by
 * id. If the tab strip is missing, bind throws a NullPointerException that names its id.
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

public final class FragmentAgendaExpositoresViewpagerBinding implements ViewBinding {
  @NonNull
  private final ViewPager rootView;

  @NonNull
  public final ViewPager pagerAgendaConExpositores;

  @NonNull
  public final PagerTabStrip pagerTabStripAgendaExpositores;

  private FragmentAgendaExpositoresViewpagerBinding(@NonNull ViewPager rootView,
      @NonNull ViewPager pagerAgendaConExpositores,
      @NonNull PagerTabStrip pagerTabStripAgendaExpositores) {
    this.rootView = rootView;
    this.pagerAgendaConExpositores = pagerAgendaConExpositores;
    this.pagerTabStripAgendaExpositores = pagerTabStripAgendaExpositores;
  }

  @Override
  @NonNull
  public ViewPager getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAgendaExpositoresViewpagerBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAgendaExpositoresViewpagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_agenda_expositores_viewpager, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAgendaExpositoresViewpagerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    ViewPager pagerAgendaConExpositores = (ViewPager) rootView;

    int id;
    missingId: {
      id = R.id.pager_tab_stripAgendaExpositores;
      PagerTabStrip pagerTabStripAgendaExpositores = ViewBindings.findChildViewById(rootView, id);
      if (pagerTabStripAgendaExpositores == null) {
        // The break leaves id set to the tab strip's id, so the message below names it, for
        // example <package>:id/pager_tab_stripAgendaExpositores.
        break missingId;
      }

      return new FragmentAgendaExpositoresViewpagerBinding((ViewPager) rootView,
          pagerAgendaConExpositores, pagerTabStripAgendaExpositores);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
