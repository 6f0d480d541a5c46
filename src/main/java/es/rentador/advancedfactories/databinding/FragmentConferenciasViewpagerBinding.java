/*
 * Wraps the fragment_conferencias_viewpager layout, a RelativeLayout that holds a ViewPager, a
 * CheckBox and a PagerTabStrip. The inflate methods build the tree and hand its root to bind. bind
 * looks the three views up by id in a fixed order and keeps them in public final fields, so
 * callers use the fields instead of repeated findViewById calls. The constructor is private, so
 * instances come only from bind.
 */
package es.rentador.advancedfactories.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import es.rentador.advancedfactories.R;

public final class FragmentConferenciasViewpagerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ViewPager pagerConferencias;

  @NonNull
  public final CheckBox pagerConferenciasEnCurso;

  @NonNull
  public final PagerTabStrip pagerTabStripConferencias;

  private FragmentConferenciasViewpagerBinding(@NonNull RelativeLayout rootView,
      @NonNull ViewPager pagerConferencias, @NonNull CheckBox pagerConferenciasEnCurso,
      @NonNull PagerTabStrip pagerTabStripConferencias) {
    this.rootView = rootView;
    this.pagerConferencias = pagerConferencias;
    this.pagerConferenciasEnCurso = pagerConferenciasEnCurso;
    this.pagerTabStripConferencias = pagerTabStripConferencias;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConferenciasViewpagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConferenciasViewpagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_conferencias_viewpager, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConferenciasViewpagerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its id in id first, so a break out of this block leaves id naming the
    // first view that was not found. The views after it are not searched.
    missingId: {
      id = R.id.pagerConferencias;
      ViewPager pagerConferencias = ViewBindings.findChildViewById(rootView, id);
      if (pagerConferencias == null) {
        break missingId;
      }

      id = R.id.pager_conferencias_en_curso;
      CheckBox pagerConferenciasEnCurso = ViewBindings.findChildViewById(rootView, id);
      if (pagerConferenciasEnCurso == null) {
        break missingId;
      }

      // Example: if the pager and the checkbox are found but this lookup returns null, id keeps
      // R.id.pager_tab_stripConferencias. The exception message then ends with
      // <package>:id/pager_tab_stripConferencias.
      id = R.id.pager_tab_stripConferencias;
      PagerTabStrip pagerTabStripConferencias = ViewBindings.findChildViewById(rootView, id);
      if (pagerTabStripConferencias == null) {
        break missingId;
      }

      // The root cast throws ClassCastException when the view passed to bind is not a
      // RelativeLayout, even if all three children were found.
      return new FragmentConferenciasViewpagerBinding((RelativeLayout) rootView, pagerConferencias,
          pagerConferenciasEnCurso, pagerTabStripConferencias);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
