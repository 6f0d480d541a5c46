/*
 * Holds a typed reference to the one ImageView of the fragment_plano_imagen layout, whose root is
 * a LinearLayout. Either inflate overload builds the tree and passes it to bind. bind returns an
 * instance only when the image view is found; otherwise it throws with the view's resource name.
 */
package es.rentador.advancedfactories.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import es.rentador.advancedfactories.R;

public final class FragmentPlanoImagenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgPlanoCustom;

  private FragmentPlanoImagenBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgPlanoCustom) {
    this.rootView = rootView;
    this.imgPlanoCustom = imgPlanoCustom;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPlanoImagenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlanoImagenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the call returns the layout root, then attaches only when
    // asked; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_plano_imagen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPlanoImagenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.imgPlanoCustom;
      ImageView imgPlanoCustom = ViewBindings.findChildViewById(rootView, id);
      if (imgPlanoCustom == null) {
        break missingId;
      }

      // The root is cast only after the lookup succeeds, so a root that is not a LinearLayout
      // fails here with ClassCastException.
      return new FragmentPlanoImagenBinding((LinearLayout) rootView, imgPlanoCustom);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
