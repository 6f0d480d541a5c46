/*
 * Holds typed references to the views of the dialog_envia_comentario layout: a LinearLayout root
 * with two buttons and one text field. The inflate methods create the layout and pass its root to
 * bind. bind checks the three children in order and builds the binding only if all are present.
 * Otherwise it throws, naming the first child it could not find.
 */
package es.rentador.advancedfactories.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import es.rentador.advancedfactories.R;

public final class DialogEnviaComentarioBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnEnviaComentarioAceptar;

  @NonNull
  public final Button btnEnviaComentarioCancelar;

  @NonNull
  public final EditText txtEnviaComentario;

  private DialogEnviaComentarioBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnEnviaComentarioAceptar, @NonNull Button btnEnviaComentarioCancelar,
      @NonNull EditText txtEnviaComentario) {
    // Assigned once; the root stays the same LinearLayout that bind received, not a copy.
    this.rootView = rootView;
    this.btnEnviaComentarioAceptar = btnEnviaComentarioAceptar;
    this.btnEnviaComentarioCancelar = btnEnviaComentarioCancelar;
    this.txtEnviaComentario = txtEnviaComentario;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEnviaComentarioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEnviaComentarioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the branch below, so parent must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.dialog_envia_comentario, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEnviaComentarioBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    // A layout lacking both buttons reports only btnEnviaComentarioAceptar, because the first
    // failed check leaves the block.
    missingId: {
      id = R.id.btnEnviaComentarioAceptar;
      Button btnEnviaComentarioAceptar = ViewBindings.findChildViewById(rootView, id);
      if (btnEnviaComentarioAceptar == null) {
        break missingId;
      }

      id = R.id.btnEnviaComentarioCancelar;
      Button btnEnviaComentarioCancelar = ViewBindings.findChildViewById(rootView, id);
      if (btnEnviaComentarioCancelar == null) {
        break missingId;
      }

      id = R.id.txtEnviaComentario;
      EditText txtEnviaComentario = ViewBindings.findChildViewById(rootView, id);
      if (txtEnviaComentario == null) {
        break missingId;
      }

      return new DialogEnviaComentarioBinding((LinearLayout) rootView, btnEnviaComentarioAceptar,
          btnEnviaComentarioCancelar, txtEnviaComentario);
    }
    // For example, a missing text field gives the message ending in
    // es.rentador.advancedfactories:id/txtEnviaComentario.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
