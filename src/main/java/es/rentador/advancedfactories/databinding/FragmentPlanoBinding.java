/*
 * Holds typed references to the fragment_plano layout's views: a button, a spinner and the root
 * LinearLayout. Both inflate overloads build the view tree and hand it to bind, and a caller that
 * already has the tree can call bind directly. bind finds each required child by id and either
 * returns an instance with every field set or throws, naming the first view it could not find.
 */
package es.rentador.advancedfactories.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import es.rentador.advancedfactories.R;

public final class FragmentPlanoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnPlanoExpo;

  /**
   * Refers to the same object as rootView, because bind takes it from the root instead of looking
   * it up.
   */
  @NonNull
  public final LinearLayout llPlano;

  @NonNull
  public final Spinner spnPlanoExpositores;

  private FragmentPlanoBinding(@NonNull LinearLayout rootView, @NonNull Button btnPlanoExpo,
      @NonNull LinearLayout llPlano, @NonNull Spinner spnPlanoExpositores) {
    this.rootView = rootView;
    this.btnPlanoExpo = btnPlanoExpo;
    this.llPlano = llPlano;
    this.spnPlanoExpositores = spnPlanoExpositores;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPlanoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlanoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching and makes it return the layout root; the
    // addView below attaches instead, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_plano, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPlanoBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block to the shared throw, and id still holds the id
    // that failed.
    missingId: {
      id = R.id.btnPlanoExpo;
      Button btnPlanoExpo = ViewBindings.findChildViewById(rootView, id);
      if (btnPlanoExpo == null) {
        break missingId;
      }

      LinearLayout llPlano = (LinearLayout) rootView;

      id = R.id.spnPlanoExpositores;
      Spinner spnPlanoExpositores = ViewBindings.findChildViewById(rootView, id);
      if (spnPlanoExpositores == null) {
        break missingId;
      }

      return new FragmentPlanoBinding((LinearLayout) rootView, btnPlanoExpo, llPlano,
          spnPlanoExpositores);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
