/*
 * Holds typed references to the views of the fragment_acreditacion layout: a LinearLayout root
 * with one image and two text labels. inflate builds the layout, optionally attaches it to a
 * parent, and passes the root to bind. bind resolves the three children and returns a complete
 * binding, or throws with the name of the first child missing. Callers use getRoot as the
 * fragment's view and fill the image and labels through the fields.
 */
package es.rentador.advancedfactories.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import es.rentador.advancedfactories.R;

public final class FragmentAcreditacionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by the id imgAcreditacionQR; the binding only holds the view and sets no image itself.
   */
  @NonNull
  public final ImageView imgAcreditacionQR;

  @NonNull
  public final TextView lblAcreditacionLocalizador;

  @NonNull
  public final TextView lblAcreditacionNombre;

  private FragmentAcreditacionBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgAcreditacionQR, @NonNull TextView lblAcreditacionLocalizador,
      @NonNull TextView lblAcreditacionNombre) {
    this.rootView = rootView;
    this.imgAcreditacionQR = imgAcreditacionQR;
    this.lblAcreditacionLocalizador = lblAcreditacionLocalizador;
    this.lblAcreditacionNombre = lblAcreditacionNombre;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAcreditacionBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root with no parent layout parameters, which suits creating the view
    // before any container exists.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAcreditacionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation uses parent only for layout parameters; attaching is done separately and requires
    // parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_acreditacion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAcreditacionBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    // The image is checked first, then both labels, so an empty layout reports imgAcreditacionQR.
    missingId: {
      id = R.id.imgAcreditacionQR;
      ImageView imgAcreditacionQR = ViewBindings.findChildViewById(rootView, id);
      if (imgAcreditacionQR == null) {
        break missingId;
      }

      id = R.id.lblAcreditacionLocalizador;
      TextView lblAcreditacionLocalizador = ViewBindings.findChildViewById(rootView, id);
      if (lblAcreditacionLocalizador == null) {
        break missingId;
      }

      id = R.id.lblAcreditacionNombre;
      TextView lblAcreditacionNombre = ViewBindings.findChildViewById(rootView, id);
      if (lblAcreditacionNombre == null) {
        break missingId;
      }

      // Runs only when all three lookups succeeded, and throws ClassCastException if the root is
      // not a LinearLayout.
      return new FragmentAcreditacionBinding((LinearLayout) rootView, imgAcreditacionQR,
          lblAcreditacionLocalizador, lblAcreditacionNombre);
    }
    // If the name label is the only one missing, the message ends with
    // es.rentador.advancedfactories:id/lblAcreditacionNombre.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
