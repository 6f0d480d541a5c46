/*
 * Wraps the fragment_ficha layout, a ScrollView root whose content includes a LinearLayout with id
 * llFichaEvento. inflate builds the tree and hands its root to bind, which finds that LinearLayout
 * and returns a binding holding it together with the root.
 */
package es.rentador.advancedfactories.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import es.rentador.advancedfactories.R;

public final class FragmentFichaBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * This view is found by id below the ScrollView root. bind throws if it is absent, so the field
   * is non-null in any instance.
   */
  @NonNull
  public final LinearLayout llFichaEvento;

  private FragmentFichaBinding(@NonNull ScrollView rootView, @NonNull LinearLayout llFichaEvento) {
    this.rootView = rootView;
    this.llFichaEvento = llFichaEvento;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFichaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFichaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_ficha, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFichaBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.llFichaEvento;
      LinearLayout llFichaEvento = ViewBindings.findChildViewById(rootView, id);
      // A null result breaks out with id still set to R.id.llFichaEvento, so the message names
      // <package>:id/llFichaEvento.
      if (llFichaEvento == null) {
        break missingId;
      }

      // The ScrollView cast runs only after the lookup succeeds, so a layout with the right child
      // but another root type fails with ClassCastException.
      return new FragmentFichaBinding((ScrollView) rootView, llFichaEvento);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
