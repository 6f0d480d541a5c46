/*
 * Binds the row_conversacion layout, rooted at a RelativeLayout, to two TextViews and two
 * LinearLayouts kept in final fields. Either inflate method inflates the layout and hands the root
 * to bind. bind looks up the four ids in order and builds the binding only when all are found. A
 * missing view stops the lookups and raises a NullPointerException naming that id.
 */
package es.rentador.advancedfactories.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import es.rentador.advancedfactories.R;

public final class RowConversacionBinding implements ViewBinding {
  /**
   * bind casts the root to RelativeLayout, so the layout's root element must be one or binding
   * fails with a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView lblMensajeInfo;

  @NonNull
  public final TextView lblMensajeTexto;

  @NonNull
  public final LinearLayout llMensajecontent;

  @NonNull
  public final LinearLayout mensajeContentWithBackground;

  private RowConversacionBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView lblMensajeInfo, @NonNull TextView lblMensajeTexto,
      @NonNull LinearLayout llMensajecontent,
      @NonNull LinearLayout mensajeContentWithBackground) {
    this.rootView = rootView;
    this.lblMensajeInfo = lblMensajeInfo;
    this.lblMensajeTexto = lblMensajeTexto;
    this.llMensajecontent = llMensajecontent;
    this.mensajeContentWithBackground = mensajeContentWithBackground;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowConversacionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowConversacionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_conversacion, parent, false);
    // When this is true, parent must be non-null, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowConversacionBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first null. For example, if lblMensajeInfo and lblMensajeTexto resolve
    // but llMensajecontent does not, id stays R.id.llMensajecontent and
    // mensajeContentWithBackground is never searched.
    missingId: {
      id = R.id.lblMensajeInfo;
      TextView lblMensajeInfo = ViewBindings.findChildViewById(rootView, id);
      if (lblMensajeInfo == null) {
        break missingId;
      }

      id = R.id.lblMensajeTexto;
      TextView lblMensajeTexto = ViewBindings.findChildViewById(rootView, id);
      if (lblMensajeTexto == null) {
        break missingId;
      }

      id = R.id.llMensajecontent;
      LinearLayout llMensajecontent = ViewBindings.findChildViewById(rootView, id);
      if (llMensajecontent == null) {
        break missingId;
      }

      id = R.id.mensajeContentWithBackground;
      LinearLayout mensajeContentWithBackground = ViewBindings.findChildViewById(rootView, id);
      if (mensajeContentWithBackground == null) {
        break missingId;
      }

      // This is reached only after all four lookups returned views, so every field of the binding
      // is non-null.
      return new RowConversacionBinding((RelativeLayout) rootView, lblMensajeInfo, lblMensajeTexto,
          llMensajecontent, mensajeContentWithBackground);
    }
    // Expands the numeric id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
