/*
 * Holds typed references to the views of the dialog_cita_agenda layout: a LinearLayout root with
 * two buttons, a progress bar, two spinners and a text field. Both inflate methods build the
 * layout and then call bind, which resolves each child under the root and returns a binding only
 * when all six exist. Otherwise it throws before any binding is created, so a returned instance
 * never holds a null view. Callers get the root from getRoot, for example as a dialog's content
 * view, and reach the children through the public final fields.
 */
package es.rentador.advancedfactories.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import es.rentador.advancedfactories.R;

public final class DialogCitaAgendaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnDialogoAgendaAceptar;

  @NonNull
  public final Button btnDialogoAgendaCancelar;

  @NonNull
  public final ProgressBar pbDialogoAgenda;

  @NonNull
  public final Spinner spnDialogoAgendaDias;

  @NonNull
  public final Spinner spnDialogoAgendaHora;

  @NonNull
  public final EditText txtDialogoAgendaNotas;

  private DialogCitaAgendaBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnDialogoAgendaAceptar, @NonNull Button btnDialogoAgendaCancelar,
      @NonNull ProgressBar pbDialogoAgenda, @NonNull Spinner spnDialogoAgendaDias,
      @NonNull Spinner spnDialogoAgendaHora, @NonNull EditText txtDialogoAgendaNotas) {
    // Each reference is assigned once here and never changes, so the binding stays tied to this
    // one inflated tree.
    this.rootView = rootView;
    this.btnDialogoAgendaAceptar = btnDialogoAgendaAceptar;
    this.btnDialogoAgendaCancelar = btnDialogoAgendaCancelar;
    this.pbDialogoAgenda = pbDialogoAgenda;
    this.spnDialogoAgendaDias = spnDialogoAgendaDias;
    this.spnDialogoAgendaHora = spnDialogoAgendaHora;
    this.txtDialogoAgendaNotas = txtDialogoAgendaNotas;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCitaAgendaBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root receives no container layout parameters and is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCitaAgendaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument stops the inflater from attaching the view, so attaching happens only
    // through addView below. That step needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_cita_agenda, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCitaAgendaBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    // The lookups run in field order, and the first failure ends the search. If both spinners are
    // missing, for example, only spnDialogoAgendaDias is reported, and the hour spinner is never
    // looked up.
    missingId: {
      id = R.id.btnDialogoAgendaAceptar;
      Button btnDialogoAgendaAceptar = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogoAgendaAceptar == null) {
        break missingId;
      }

      id = R.id.btnDialogoAgendaCancelar;
      Button btnDialogoAgendaCancelar = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogoAgendaCancelar == null) {
        break missingId;
      }

      id = R.id.pbDialogoAgenda;
      ProgressBar pbDialogoAgenda = ViewBindings.findChildViewById(rootView, id);
      if (pbDialogoAgenda == null) {
        break missingId;
      }

      id = R.id.spnDialogoAgendaDias;
      Spinner spnDialogoAgendaDias = ViewBindings.findChildViewById(rootView, id);
      if (spnDialogoAgendaDias == null) {
        break missingId;
      }

      id = R.id.spnDialogoAgendaHora;
      Spinner spnDialogoAgendaHora = ViewBindings.findChildViewById(rootView, id);
      if (spnDialogoAgendaHora == null) {
        break missingId;
      }

      id = R.id.txtDialogoAgendaNotas;
      EditText txtDialogoAgendaNotas = ViewBindings.findChildViewById(rootView, id);
      if (txtDialogoAgendaNotas == null) {
        break missingId;
      }

      // Casting the root to LinearLayout throws ClassCastException for any other root type, even
      // when all six children were found.
      return new DialogCitaAgendaBinding((LinearLayout) rootView, btnDialogoAgendaAceptar,
          btnDialogoAgendaCancelar, pbDialogoAgenda, spnDialogoAgendaDias, spnDialogoAgendaHora,
          txtDialogoAgendaNotas);
    }
    // The message carries the full resource name, such as
    // es.rentador.advancedfactories:id/pbDialogoAgenda, taken from the id still held when the
    // search stopped.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
