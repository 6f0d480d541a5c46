/*
 * Binds the fragment_selector_clasificacion_conferencias layout: a RelativeLayout root with one
 * required ListView. The inflate overloads build the tree and delegate to bind. bind returns an
 * instance only when the list view is present and throws with its resource name otherwise.
 */
package es.rentador.advancedfactories.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import es.rentador.advancedfactories.R;

public final class FragmentSelectorClasificacionConferenciasBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView lvSelectorConferencias;

  private FragmentSelectorClasificacionConferenciasBinding(@NonNull RelativeLayout rootView,
      @NonNull ListView lvSelectorConferencias) {
    this.rootView = rootView;
    this.lvSelectorConferencias = lvSelectorConferencias;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectorClasificacionConferenciasBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectorClasificacionConferenciasBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the return value is the layout root rather than the parent; attaching
    // happens below only on request, and then it needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_selector_clasificacion_conferencias, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectorClasificacionConferenciasBinding bind(@NonNull View rootView) {
    int id;
    // A break from this block skips construction and reaches the throw with id naming the missing
    // view.
    missingId: {
      id = R.id.lvSelectorConferencias;
      ListView lvSelectorConferencias = ViewBindings.findChildViewById(rootView, id);
      if (lvSelectorConferencias == null) {
        break missingId;
      }

      // The cast to RelativeLayout happens after the lookup, so a root of another type fails here
      // with ClassCastException.
      return new FragmentSelectorClasificacionConferenciasBinding((RelativeLayout) rootView,
          lvSelectorConferencias);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
