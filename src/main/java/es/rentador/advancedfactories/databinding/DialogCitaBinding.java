/*
 * Holds typed references to the views of the dialog_cita layout: a LinearLayout root with two
 * buttons, a check box, a spinner and a time picker. The inflate methods build the layout and
 * delegate to bind. bind finds each child under the root and hands all five to the private
 * constructor, or throws a NullPointerException naming the first missing one. An instance
 * therefore exists only when the whole layout matched.
 */
package es.rentador.advancedfactories.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import es.rentador.advancedfactories.R;

public final class DialogCitaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Both buttons are required in this layout; there is no optional variant in which either field
   * could be null.
   */
  @NonNull
  public final Button btnDialogoAceptar;

  @NonNull
  public final Button btnDialogoEliminar;

  @NonNull
  public final CheckBox chkDialogoAddCalendar;

  @NonNull
  public final Spinner spnDialogoDias;

  @NonNull
  public final TimePicker tpDialogoHora;

  private DialogCitaBinding(@NonNull LinearLayout rootView, @NonNull Button btnDialogoAceptar,
      @NonNull Button btnDialogoEliminar, @NonNull CheckBox chkDialogoAddCalendar,
      @NonNull Spinner spnDialogoDias, @NonNull TimePicker tpDialogoHora) {
    this.rootView = rootView;
    this.btnDialogoAceptar = btnDialogoAceptar;
    this.btnDialogoEliminar = btnDialogoEliminar;
    this.chkDialogoAddCalendar = chkDialogoAddCalendar;
    this.spnDialogoDias = spnDialogoDias;
    this.tpDialogoHora = tpDialogoHora;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCitaBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is created with no container layout parameters and left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCitaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached, and the attach flag is honoured only by the addView call
    // below, which requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_cita, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCitaBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    // The lookups run in field order, so with two children missing only the earlier one, for
    // example btnDialogoEliminar before tpDialogoHora, appears in the error.
    missingId: {
      id = R.id.btnDialogoAceptar;
      Button btnDialogoAceptar = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogoAceptar == null) {
        break missingId;
      }

      id = R.id.btnDialogoEliminar;
      Button btnDialogoEliminar = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogoEliminar == null) {
        break missingId;
      }

      id = R.id.chkDialogoAddCalendar;
      CheckBox chkDialogoAddCalendar = ViewBindings.findChildViewById(rootView, id);
      if (chkDialogoAddCalendar == null) {
        break missingId;
      }

      id = R.id.spnDialogoDias;
      Spinner spnDialogoDias = ViewBindings.findChildViewById(rootView, id);
      if (spnDialogoDias == null) {
        break missingId;
      }

      id = R.id.tpDialogoHora;
      TimePicker tpDialogoHora = ViewBindings.findChildViewById(rootView, id);
      if (tpDialogoHora == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed; the cast then also requires the root to be a
      // LinearLayout.
      return new DialogCitaBinding((LinearLayout) rootView, btnDialogoAceptar, btnDialogoEliminar,
          chkDialogoAddCalendar, spnDialogoDias, tpDialogoHora);
    }
    // The id still assigned when the block was left is turned into a name such as
    // es.rentador.advancedfactories:id/spnDialogoDias for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
