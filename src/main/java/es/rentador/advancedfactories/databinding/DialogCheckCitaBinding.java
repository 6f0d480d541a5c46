/*
 * Holds typed references to the views of the dialog_check_cita layout: a LinearLayout root with
 * two buttons, a progress bar and two text fields. Either inflate method builds the layout and
 * passes its root to bind, or a caller with an already inflated root calls bind directly. Both
 * paths reach the private constructor only after every child has been found, so no field is ever
 * null. The binding looks its views up once and keeps them for its lifetime.
 */
package es.rentador.advancedfactories.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import es.rentador.advancedfactories.R;

public final class DialogCheckCitaBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot, whose return type narrows ViewBinding's View to
   * LinearLayout, so callers need no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnDialogoCheckCitaAceptar;

  @NonNull
  public final Button btnDialogoCheckCitaCancelar;

  @NonNull
  public final ProgressBar pbDialogoCheckCita;

  @NonNull
  public final EditText txtDialogoCheckCitaCodigo;

  @NonNull
  public final EditText txtDialogoCheckCitaNotas;

  private DialogCheckCitaBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnDialogoCheckCitaAceptar, @NonNull Button btnDialogoCheckCitaCancelar,
      @NonNull ProgressBar pbDialogoCheckCita, @NonNull EditText txtDialogoCheckCitaCodigo,
      @NonNull EditText txtDialogoCheckCitaNotas) {
    this.rootView = rootView;
    this.btnDialogoCheckCitaAceptar = btnDialogoCheckCitaAceptar;
    this.btnDialogoCheckCitaCancelar = btnDialogoCheckCitaCancelar;
    this.pbDialogoCheckCita = pbDialogoCheckCita;
    this.txtDialogoCheckCitaCodigo = txtDialogoCheckCitaCodigo;
    this.txtDialogoCheckCitaNotas = txtDialogoCheckCitaNotas;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCheckCitaBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent means the root receives no layout parameters from a container and
    // stays detached from any hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCheckCitaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater take layout parameters from it, while false keeps the view
    // detached until the step below. attachToParent true therefore requires a non-null parent,
    // since addView is called on it.
    View root = inflater.inflate(R.layout.dialog_check_cita, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCheckCitaBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.btnDialogoCheckCitaAceptar;
      Button btnDialogoCheckCitaAceptar = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogoCheckCitaAceptar == null) {
        break missingId;
      }

      id = R.id.btnDialogoCheckCitaCancelar;
      Button btnDialogoCheckCitaCancelar = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogoCheckCitaCancelar == null) {
        break missingId;
      }

      id = R.id.pbDialogoCheckCita;
      ProgressBar pbDialogoCheckCita = ViewBindings.findChildViewById(rootView, id);
      if (pbDialogoCheckCita == null) {
        break missingId;
      }

      id = R.id.txtDialogoCheckCitaCodigo;
      EditText txtDialogoCheckCitaCodigo = ViewBindings.findChildViewById(rootView, id);
      if (txtDialogoCheckCitaCodigo == null) {
        break missingId;
      }

      id = R.id.txtDialogoCheckCitaNotas;
      EditText txtDialogoCheckCitaNotas = ViewBindings.findChildViewById(rootView, id);
      if (txtDialogoCheckCitaNotas == null) {
        break missingId;
      }

      // The cast requires the root itself to be a LinearLayout; any other root type throws
      // ClassCastException even when all five children are present.
      return new DialogCheckCitaBinding((LinearLayout) rootView, btnDialogoCheckCitaAceptar,
          btnDialogoCheckCitaCancelar, pbDialogoCheckCita, txtDialogoCheckCitaCodigo,
          txtDialogoCheckCitaNotas);
    }
    // getResourceName returns the full entry name, for example
    // es.rentador.advancedfactories:id/txtDialogoCheckCitaNotas when only the last lookup fails,
    // so the message names the view instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
