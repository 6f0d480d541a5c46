/*
 * Holds typed references to the views of the dialog_explica_citas layout: a LinearLayout root with
 * one button and one check box. inflate creates the layout and passes it to bind. bind looks up
 * both children and either returns a complete binding or throws, naming the missing id.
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

public final class DialogExplicaCitasBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnDialogoExplicaAgendaAceptar;

  @NonNull
  public final CheckBox chkExplicaCitasNoMostrar;

  private DialogExplicaCitasBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnDialogoExplicaAgendaAceptar,
      @NonNull CheckBox chkExplicaCitasNoMostrar) {
    this.rootView = rootView;
    this.btnDialogoExplicaAgendaAceptar = btnDialogoExplicaAgendaAceptar;
    this.chkExplicaCitasNoMostrar = chkExplicaCitasNoMostrar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogExplicaCitasBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached root with no parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogExplicaCitasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_explica_citas, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogExplicaCitasBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      // The same id names are looked up by the matchmaking-check binding. This causes no clash,
      // because each bind searches only under the root it is given.
      id = R.id.btnDialogoExplicaAgendaAceptar;
      Button btnDialogoExplicaAgendaAceptar = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogoExplicaAgendaAceptar == null) {
        break missingId;
      }

      id = R.id.chkExplicaCitasNoMostrar;
      CheckBox chkExplicaCitasNoMostrar = ViewBindings.findChildViewById(rootView, id);
      if (chkExplicaCitasNoMostrar == null) {
        break missingId;
      }

      // A missing check box stops the search before this point, and a non-LinearLayout root throws
      // ClassCastException here.
      return new DialogExplicaCitasBinding((LinearLayout) rootView, btnDialogoExplicaAgendaAceptar,
          chkExplicaCitasNoMostrar);
    }
    // The id left in the variable belongs to the child whose lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
