/*
 * Holds typed references to the views of the row_actividad layout: a LinearLayout root with one
 * ImageView and four TextViews. The inflate overloads create the tree and pass it to bind, and a
 * caller holding an already inflated tree can call bind directly. bind looks up the five children
 * in a fixed order and builds an instance only when all are found, so none of its public fields is
 * null.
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

public final class RowActividadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgActividadLogo;

  @NonNull
  public final TextView lblActividadDescripcion;

  @NonNull
  public final TextView lblActividadHorario;

  @NonNull
  public final TextView lblActividadNombreExpositor;

  @NonNull
  public final TextView lblActividadTitulo;

  /**
   * Private, so bind is the only way in, and it passes only views it has found.
   */
  private RowActividadBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgActividadLogo,
      @NonNull TextView lblActividadDescripcion, @NonNull TextView lblActividadHorario,
      @NonNull TextView lblActividadNombreExpositor, @NonNull TextView lblActividadTitulo) {
    this.rootView = rootView;
    this.imgActividadLogo = imgActividadLogo;
    this.lblActividadDescripcion = lblActividadDescripcion;
    this.lblActividadHorario = lblActividadHorario;
    this.lblActividadNombreExpositor = lblActividadNombreExpositor;
    this.lblActividadTitulo = lblActividadTitulo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowActividadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowActividadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets false so it returns the row root; when the caller asks to attach, addView
    // does it and parent must not be null.
    View root = inflater.inflate(R.layout.row_actividad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowActividadBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks to the one throw below, and because id is set just before each
    // search, the message names the view that failed.
    missingId: {
      // The first failure wins: with imgActividadLogo present and both lblActividadHorario and
      // lblActividadTitulo absent, the exception names lblActividadHorario.
      id = R.id.imgActividadLogo;
      ImageView imgActividadLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgActividadLogo == null) {
        break missingId;
      }

      id = R.id.lblActividadDescripcion;
      TextView lblActividadDescripcion = ViewBindings.findChildViewById(rootView, id);
      if (lblActividadDescripcion == null) {
        break missingId;
      }

      id = R.id.lblActividadHorario;
      TextView lblActividadHorario = ViewBindings.findChildViewById(rootView, id);
      if (lblActividadHorario == null) {
        break missingId;
      }

      id = R.id.lblActividadNombreExpositor;
      TextView lblActividadNombreExpositor = ViewBindings.findChildViewById(rootView, id);
      if (lblActividadNombreExpositor == null) {
        break missingId;
      }

      id = R.id.lblActividadTitulo;
      TextView lblActividadTitulo = ViewBindings.findChildViewById(rootView, id);
      if (lblActividadTitulo == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all five lookups, so a root of another type
      // throws ClassCastException here.
      return new RowActividadBinding((LinearLayout) rootView, imgActividadLogo,
          lblActividadDescripcion, lblActividadHorario, lblActividadNombreExpositor,
          lblActividadTitulo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
