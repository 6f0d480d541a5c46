/*
 * Binds the row_card_congreso layout, whose root is a CardView, to two typed TextView fields. Both
 * inflate methods end in bind, which looks up the two ids in order and returns a binding only when
 * both are present. Otherwise it throws a NullPointerException naming the first missing id.
 */
package es.rentador.advancedfactories.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import es.rentador.advancedfactories.R;

public final class RowCardCongresoBinding implements ViewBinding {
  /**
   * bind casts the root to CardView, so a layout with a different root type fails there with a
   * ClassCastException.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView lblCardCongresoHora;

  @NonNull
  public final TextView lblCardCongresoNombre;

  private RowCardCongresoBinding(@NonNull CardView rootView, @NonNull TextView lblCardCongresoHora,
      @NonNull TextView lblCardCongresoNombre) {
    this.rootView = rootView;
    this.lblCardCongresoHora = lblCardCongresoHora;
    this.lblCardCongresoNombre = lblCardCongresoNombre;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowCardCongresoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowCardCongresoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_card_congreso, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowCardCongresoBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out with id still set to that view's id. For example, if
    // lblCardCongresoHora is found but lblCardCongresoNombre is not, the message names
    // lblCardCongresoNombre.
    missingId: {
      id = R.id.lblCardCongresoHora;
      TextView lblCardCongresoHora = ViewBindings.findChildViewById(rootView, id);
      if (lblCardCongresoHora == null) {
        break missingId;
      }

      id = R.id.lblCardCongresoNombre;
      TextView lblCardCongresoNombre = ViewBindings.findChildViewById(rootView, id);
      if (lblCardCongresoNombre == null) {
        break missingId;
      }

      return new RowCardCongresoBinding((CardView) rootView, lblCardCongresoHora,
          lblCardCongresoNombre);
    }
    // getResourceName expands the numeric id into its full resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
