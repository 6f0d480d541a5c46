/*
 * Holds typed references to the views of the dialog_explica_conferencias layout: a LinearLayout
 * root with one button and one check box. Callers obtain an instance from inflate, which builds
 * the layout and defers to bind, or from bind on an existing root. Either way, the binding is
 * created only when both children are found.
 */
package es.rentador.advancedfactories.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import es.rentador.advancedfactories.R;

public final class DialogExplicaConferenciasBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Set once in the constructor; the field is public and final, so callers read the view directly
   * but cannot replace it.
   */
  @NonNull
  public final Button btnDialogoExplicaConferenciasAceptar;

  @NonNull
  public final CheckBox chkExplicaConferenciasNoMostrar;

  private DialogExplicaConferenciasBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnDialogoExplicaConferenciasAceptar,
      @NonNull CheckBox chkExplicaConferenciasNoMostrar) {
    this.rootView = rootView;
    this.btnDialogoExplicaConferenciasAceptar = btnDialogoExplicaConferenciasAceptar;
    this.chkExplicaConferenciasNoMostrar = chkExplicaConferenciasNoMostrar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogExplicaConferenciasBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached and without container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogExplicaConferenciasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps parent's layout parameters, and addView
    // below then needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_explica_conferencias, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogExplicaConferenciasBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    // The button is checked first, so a layout missing both children reports only the button's id.
    missingId: {
      id = R.id.btnDialogoExplicaConferenciasAceptar;
      Button btnDialogoExplicaConferenciasAceptar = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogoExplicaConferenciasAceptar == null) {
        break missingId;
      }

      id = R.id.chkExplicaConferenciasNoMostrar;
      CheckBox chkExplicaConferenciasNoMostrar = ViewBindings.findChildViewById(rootView, id);
      if (chkExplicaConferenciasNoMostrar == null) {
        break missingId;
      }

      return new DialogExplicaConferenciasBinding((LinearLayout) rootView,
          btnDialogoExplicaConferenciasAceptar, chkExplicaConferenciasNoMostrar);
    }
    // Yields a message such as Missing required view with ID:
    // es.rentador.advancedfactories:id/chkExplicaConferenciasNoMostrar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
