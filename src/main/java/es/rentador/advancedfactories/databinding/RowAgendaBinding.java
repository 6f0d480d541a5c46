/*
 * Holds typed references to the row_agenda layout's views: a LinearLayout root with one ImageView
 * and four TextViews. Both inflate overloads create the tree and delegate to bind, which callers
 * holding an existing tree can also use directly. bind finds the five children in a fixed order
 * and returns an instance only when every one exists; otherwise it throws naming the first missing
 * id.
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

public final class RowAgendaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgAgendaLogo;

  @NonNull
  public final TextView lblAgendaDescripcion;

  @NonNull
  public final TextView lblAgendaHorario;

  @NonNull
  public final TextView lblAgendaTitulo;

  @NonNull
  public final TextView lblAgendaUbicacion;

  /**
   * Private; bind is the only caller and passes only views it has found.
   */
  private RowAgendaBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgAgendaLogo,
      @NonNull TextView lblAgendaDescripcion, @NonNull TextView lblAgendaHorario,
      @NonNull TextView lblAgendaTitulo, @NonNull TextView lblAgendaUbicacion) {
    this.rootView = rootView;
    this.imgAgendaLogo = imgAgendaLogo;
    this.lblAgendaDescripcion = lblAgendaDescripcion;
    this.lblAgendaHorario = lblAgendaHorario;
    this.lblAgendaTitulo = lblAgendaTitulo;
    this.lblAgendaUbicacion = lblAgendaUbicacion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowAgendaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowAgendaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with false so the call returns the row root for bind; the caller's flag only
    // controls the addView that follows, which needs a non-null parent.
    View root = inflater.inflate(R.layout.row_agenda, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowAgendaBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each search, so a break from this block leaves it holding the missing
    // view's id for the message.
    missingId: {
      id = R.id.imgAgendaLogo;
      ImageView imgAgendaLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgAgendaLogo == null) {
        break missingId;
      }

      id = R.id.lblAgendaDescripcion;
      TextView lblAgendaDescripcion = ViewBindings.findChildViewById(rootView, id);
      if (lblAgendaDescripcion == null) {
        break missingId;
      }

      id = R.id.lblAgendaHorario;
      TextView lblAgendaHorario = ViewBindings.findChildViewById(rootView, id);
      if (lblAgendaHorario == null) {
        break missingId;
      }

      // Order matters only for the message: if lblAgendaTitulo and lblAgendaUbicacion are both
      // missing, the exception names lblAgendaTitulo.
      id = R.id.lblAgendaTitulo;
      TextView lblAgendaTitulo = ViewBindings.findChildViewById(rootView, id);
      if (lblAgendaTitulo == null) {
        break missingId;
      }

      id = R.id.lblAgendaUbicacion;
      TextView lblAgendaUbicacion = ViewBindings.findChildViewById(rootView, id);
      if (lblAgendaUbicacion == null) {
        break missingId;
      }

      return new RowAgendaBinding((LinearLayout) rootView, imgAgendaLogo, lblAgendaDescripcion,
          lblAgendaHorario, lblAgendaTitulo, lblAgendaUbicacion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
