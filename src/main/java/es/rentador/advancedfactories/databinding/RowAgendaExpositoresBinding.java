/*
 * Binds the views of the row_agenda_expositores layout to typed fields, so a row's buttons, labels
 * and containers can be reached without repeated id lookups. Callers can inflate the layout
 * through either inflate method, and both end in bind. Callers can also pass a view inflated
 * elsewhere straight to bind. bind resolves every id in a fixed order and builds the instance only
 * when all eleven child views are found. Otherwise it throws, naming the first id it could not
 * find. Once built, the fields are final and keep pointing at the same views.
 */
package es.rentador.advancedfactories.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import es.rentador.advancedfactories.R;

public final class RowAgendaExpositoresBinding implements ViewBinding {
  /**
   * This is the root of the inflated layout; bind casts it to LinearLayout, so a layout whose root
   * element is another type fails there with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public field is non-null and final once bind returns, because bind rejects any absent
   * view before calling the constructor.
   */
  @NonNull
  public final Button btnCitaAceptarRechazar;

  @NonNull
  public final Button btnCitaAddGoogleCalendar;

  @NonNull
  public final TextView lblAgendaExpositoresConfirmacion;

  @NonNull
  public final TextView lblAgendaExpositoresEstado;

  @NonNull
  public final TextView lblAgendaExpositoresHorario;

  @NonNull
  public final TextView lblAgendaExpositoresLugar;

  @NonNull
  public final TextView lblAgendaExpositoresNombreExpositor;

  @NonNull
  public final TextView lblAgendaExpositoresNotas;

  @NonNull
  public final TextView lblAgendaExpositoresNotasComunicacion;

  @NonNull
  public final LinearLayout llAgendaCitasBotones;

  @NonNull
  public final LinearLayout llAgendaExpositoresConfirmacion;

  /**
   * The constructor is private, so instances come only from bind, which has already checked that
   * none of these arguments is null.
   */
  private RowAgendaExpositoresBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnCitaAceptarRechazar, @NonNull Button btnCitaAddGoogleCalendar,
      @NonNull TextView lblAgendaExpositoresConfirmacion,
      @NonNull TextView lblAgendaExpositoresEstado, @NonNull TextView lblAgendaExpositoresHorario,
      @NonNull TextView lblAgendaExpositoresLugar,
      @NonNull TextView lblAgendaExpositoresNombreExpositor,
      @NonNull TextView lblAgendaExpositoresNotas,
      @NonNull TextView lblAgendaExpositoresNotasComunicacion,
      @NonNull LinearLayout llAgendaCitasBotones,
      @NonNull LinearLayout llAgendaExpositoresConfirmacion) {
    this.rootView = rootView;
    this.btnCitaAceptarRechazar = btnCitaAceptarRechazar;
    this.btnCitaAddGoogleCalendar = btnCitaAddGoogleCalendar;
    this.lblAgendaExpositoresConfirmacion = lblAgendaExpositoresConfirmacion;
    this.lblAgendaExpositoresEstado = lblAgendaExpositoresEstado;
    this.lblAgendaExpositoresHorario = lblAgendaExpositoresHorario;
    this.lblAgendaExpositoresLugar = lblAgendaExpositoresLugar;
    this.lblAgendaExpositoresNombreExpositor = lblAgendaExpositoresNombreExpositor;
    this.lblAgendaExpositoresNotas = lblAgendaExpositoresNotas;
    this.lblAgendaExpositoresNotasComunicacion = lblAgendaExpositoresNotasComunicacion;
    this.llAgendaCitasBotones = llAgendaCitasBotones;
    this.llAgendaExpositoresConfirmacion = llAgendaExpositoresConfirmacion;
  }

  /**
   * Returns the view that was passed to bind, unchanged for the life of this binding.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach, so the root gets no layout params from a parent
   * until the caller adds getRoot() somewhere.
   */
  @NonNull
  public static RowAgendaExpositoresBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowAgendaExpositoresBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when a parent is given, so the parent supplies only
    // layout params and the binding controls attachment itself.
    View root = inflater.inflate(R.layout.row_agenda_expositores, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly; passing null here throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attachment, so a missing id throws only after the row is already in
    // the parent.
    return bind(root);
  }

  @NonNull
  public static RowAgendaExpositoresBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so after a break it names exactly the view that was
    // missing.
    int id;
    // In this labeled block, each lookup that returns null breaks out to the throw below and skips
    // the remaining lookups; only reaching the end of the block returns a binding.
    missingId: {
      // Lookups run in field order. For example, if the first three ids resolve and
      // lblAgendaExpositoresEstado does not, id is left at R.id.lblAgendaExpositoresEstado and the
      // later seven are never searched.
      id = R.id.btnCitaAceptarRechazar;
      Button btnCitaAceptarRechazar = ViewBindings.findChildViewById(rootView, id);
      if (btnCitaAceptarRechazar == null) {
        break missingId;
      }

      id = R.id.btnCitaAddGoogleCalendar;
      Button btnCitaAddGoogleCalendar = ViewBindings.findChildViewById(rootView, id);
      if (btnCitaAddGoogleCalendar == null) {
        break missingId;
      }

      id = R.id.lblAgendaExpositoresConfirmacion;
      TextView lblAgendaExpositoresConfirmacion = ViewBindings.findChildViewById(rootView, id);
      if (lblAgendaExpositoresConfirmacion == null) {
        break missingId;
      }

      id = R.id.lblAgendaExpositoresEstado;
      TextView lblAgendaExpositoresEstado = ViewBindings.findChildViewById(rootView, id);
      if (lblAgendaExpositoresEstado == null) {
        break missingId;
      }

      id = R.id.lblAgendaExpositoresHorario;
      TextView lblAgendaExpositoresHorario = ViewBindings.findChildViewById(rootView, id);
      if (lblAgendaExpositoresHorario == null) {
        break missingId;
      }

      id = R.id.lblAgendaExpositoresLugar;
      TextView lblAgendaExpositoresLugar = ViewBindings.findChildViewById(rootView, id);
      if (lblAgendaExpositoresLugar == null) {
        break missingId;
      }

      id = R.id.lblAgendaExpositoresNombreExpositor;
      TextView lblAgendaExpositoresNombreExpositor = ViewBindings.findChildViewById(rootView, id);
      if (lblAgendaExpositoresNombreExpositor == null) {
        break missingId;
      }

      id = R.id.lblAgendaExpositoresNotas;
      TextView lblAgendaExpositoresNotas = ViewBindings.findChildViewById(rootView, id);
      if (lblAgendaExpositoresNotas == null) {
        break missingId;
      }

      id = R.id.lblAgendaExpositoresNotasComunicacion;
      TextView lblAgendaExpositoresNotasComunicacion = ViewBindings.findChildViewById(rootView, id);
      if (lblAgendaExpositoresNotasComunicacion == null) {
        break missingId;
      }

      id = R.id.llAgendaCitasBotones;
      LinearLayout llAgendaCitasBotones = ViewBindings.findChildViewById(rootView, id);
      if (llAgendaCitasBotones == null) {
        break missingId;
      }

      id = R.id.llAgendaExpositoresConfirmacion;
      LinearLayout llAgendaExpositoresConfirmacion = ViewBindings.findChildViewById(rootView, id);
      if (llAgendaExpositoresConfirmacion == null) {
        break missingId;
      }

      // This is reached only when all eleven lookups returned views; the cast assumes the layout's
      // root element is a LinearLayout.
      return new RowAgendaExpositoresBinding((LinearLayout) rootView, btnCitaAceptarRechazar,
          btnCitaAddGoogleCalendar, lblAgendaExpositoresConfirmacion, lblAgendaExpositoresEstado,
          lblAgendaExpositoresHorario, lblAgendaExpositoresLugar, lblAgendaExpositoresNombreExpositor,
          lblAgendaExpositoresNotas, lblAgendaExpositoresNotasComunicacion, llAgendaCitasBotones,
          llAgendaExpositoresConfirmacion);
    }
    // getResourceName turns the numeric id into its package:type/entry name; it throws
    // Resources.NotFoundException instead if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by that name; in the case traced above, it ends in
    // id/lblAgendaExpositoresEstado.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
