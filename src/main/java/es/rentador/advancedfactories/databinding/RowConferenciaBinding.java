/*
 * Binds the row_conferencia layout to one ImageView and four TextViews held in final fields, under
 * a LinearLayout root. Both inflate methods finish in bind, and bind can also wrap a view inflated
 * elsewhere. bind checks the five ids in a fixed order and builds the binding only if all are
 * found. Otherwise it throws a NullPointerException naming the first id that was absent.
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

public final class RowConferenciaBinding implements ViewBinding {
  /**
   * This field is private and exposed through getRoot; bind casts it to LinearLayout, so a
   * different root type fails with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgRowConferenciahipgen;

  @NonNull
  public final TextView lblConferenciaHorario;

  @NonNull
  public final TextView lblConferenciaNombre;

  @NonNull
  public final TextView lblConferenciaRowPatrocinio;

  @NonNull
  public final TextView lblConferenciaRowUbicacion;

  private RowConferenciaBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgRowConferenciahipgen, @NonNull TextView lblConferenciaHorario,
      @NonNull TextView lblConferenciaNombre, @NonNull TextView lblConferenciaRowPatrocinio,
      @NonNull TextView lblConferenciaRowUbicacion) {
    this.rootView = rootView;
    this.imgRowConferenciahipgen = imgRowConferenciahipgen;
    this.lblConferenciaHorario = lblConferenciaHorario;
    this.lblConferenciaNombre = lblConferenciaNombre;
    this.lblConferenciaRowPatrocinio = lblConferenciaRowPatrocinio;
    this.lblConferenciaRowUbicacion = lblConferenciaRowUbicacion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowConferenciaBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root is inflated without layout params from a parent and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowConferenciaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_conferencia, parent, false);
    // When this is true, parent must be non-null, because addView is called on it with no check.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so a missing id throws with the root already added to the
    // parent.
    return bind(root);
  }

  @NonNull
  public static RowConferenciaBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup that returns null breaks out with id naming that view. For example, a missing
    // lblConferenciaNombre leaves the first two lookups done and the last two unsearched.
    missingId: {
      id = R.id.imgRowConferenciahipgen;
      ImageView imgRowConferenciahipgen = ViewBindings.findChildViewById(rootView, id);
      if (imgRowConferenciahipgen == null) {
        break missingId;
      }

      id = R.id.lblConferenciaHorario;
      TextView lblConferenciaHorario = ViewBindings.findChildViewById(rootView, id);
      if (lblConferenciaHorario == null) {
        break missingId;
      }

      id = R.id.lblConferenciaNombre;
      TextView lblConferenciaNombre = ViewBindings.findChildViewById(rootView, id);
      if (lblConferenciaNombre == null) {
        break missingId;
      }

      id = R.id.lblConferenciaRowPatrocinio;
      TextView lblConferenciaRowPatrocinio = ViewBindings.findChildViewById(rootView, id);
      if (lblConferenciaRowPatrocinio == null) {
        break missingId;
      }

      id = R.id.lblConferenciaRowUbicacion;
      TextView lblConferenciaRowUbicacion = ViewBindings.findChildViewById(rootView, id);
      if (lblConferenciaRowUbicacion == null) {
        break missingId;
      }

      // This is reached only when all five views were found, so every field of the new binding is
      // non-null.
      return new RowConferenciaBinding((LinearLayout) rootView, imgRowConferenciahipgen,
          lblConferenciaHorario, lblConferenciaNombre, lblConferenciaRowPatrocinio,
          lblConferenciaRowUbicacion);
    }
    // Turns the numeric id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
