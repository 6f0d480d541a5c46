/*
 * Binds the row_docs layout to one ImageView and three TextViews held in final fields, under a
 * LinearLayout root. Both inflate methods inflate row_docs and then call bind. bind checks the
 * four ids in order and returns a binding only if all resolve. Otherwise it throws a
 * NullPointerException that names the first missing id.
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

public final class RowDocsBinding implements ViewBinding {
  /**
   * bind casts the root to LinearLayout, so another root type fails with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgDocLogo;

  @NonNull
  public final TextView lblDocDescripcion;

  @NonNull
  public final TextView lblDocFecha;

  @NonNull
  public final TextView lblDocTitulo;

  private RowDocsBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgDocLogo,
      @NonNull TextView lblDocDescripcion, @NonNull TextView lblDocFecha,
      @NonNull TextView lblDocTitulo) {
    this.rootView = rootView;
    this.imgDocLogo = imgDocLogo;
    this.lblDocDescripcion = lblDocDescripcion;
    this.lblDocFecha = lblDocFecha;
    this.lblDocTitulo = lblDocTitulo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowDocsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowDocsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_docs, parent, false);
    // When attachToParent is true, parent must be non-null, as addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so a missing id throws with the root already in the parent.
    return bind(root);
  }

  @NonNull
  public static RowDocsBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out with id naming that view. For example, a missing lblDocFecha means
    // imgDocLogo and lblDocDescripcion were found and lblDocTitulo is never looked up.
    missingId: {
      id = R.id.imgDocLogo;
      ImageView imgDocLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgDocLogo == null) {
        break missingId;
      }

      id = R.id.lblDocDescripcion;
      TextView lblDocDescripcion = ViewBindings.findChildViewById(rootView, id);
      if (lblDocDescripcion == null) {
        break missingId;
      }

      id = R.id.lblDocFecha;
      TextView lblDocFecha = ViewBindings.findChildViewById(rootView, id);
      if (lblDocFecha == null) {
        break missingId;
      }

      id = R.id.lblDocTitulo;
      TextView lblDocTitulo = ViewBindings.findChildViewById(rootView, id);
      if (lblDocTitulo == null) {
        break missingId;
      }

      return new RowDocsBinding((LinearLayout) rootView, imgDocLogo, lblDocDescripcion, lblDocFecha,
          lblDocTitulo);
    }
    // Expands the id to its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
