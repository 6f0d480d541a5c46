/*
 * Wraps the fragment_conversacion layout, a LinearLayout root holding two text labels, a send
 * button, a RelativeLayout container, a status label, a list view and a text input. inflate turns
 * the layout into a view tree and passes its root to bind. bind finds the seven views by id, one
 * after another, and stores them with the root in public final fields. If any view is absent, bind
 * throws instead of returning a partial binding, so every field of a returned instance is
 * non-null.
 */
package es.rentador.advancedfactories.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import es.rentador.advancedfactories.R;

public final class FragmentConversacionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView ConversacionlblOtro;

  @NonNull
  public final TextView ConversacionlblYo;

  @NonNull
  public final Button btnConversacionEnviarMensaje;

  /**
   * This RelativeLayout is a child found by id and is separate from the LinearLayout root that
   * getRoot returns.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final TextView lblParticipanteConversacionEstado;

  @NonNull
  public final ListView lvConversaciones;

  @NonNull
  public final EditText txtConversacionEditMensaje;

  private FragmentConversacionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView ConversacionlblOtro, @NonNull TextView ConversacionlblYo,
      @NonNull Button btnConversacionEnviarMensaje, @NonNull RelativeLayout container,
      @NonNull TextView lblParticipanteConversacionEstado, @NonNull ListView lvConversaciones,
      @NonNull EditText txtConversacionEditMensaje) {
    this.rootView = rootView;
    this.ConversacionlblOtro = ConversacionlblOtro;
    this.ConversacionlblYo = ConversacionlblYo;
    this.btnConversacionEnviarMensaje = btnConversacionEnviarMensaje;
    this.container = container;
    this.lblParticipanteConversacionEstado = lblParticipanteConversacionEstado;
    this.lvConversaciones = lvConversaciones;
    this.txtConversacionEditMensaje = txtConversacionEditMensaje;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConversacionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConversacionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_conversacion, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConversacionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The lookups run in the order of the fields. The first one that returns null breaks out with
    // id still set to that view's id, and none of the later views are searched.
    missingId: {
      id = R.id.ConversacionlblOtro;
      TextView ConversacionlblOtro = ViewBindings.findChildViewById(rootView, id);
      if (ConversacionlblOtro == null) {
        break missingId;
      }

      id = R.id.ConversacionlblYo;
      TextView ConversacionlblYo = ViewBindings.findChildViewById(rootView, id);
      if (ConversacionlblYo == null) {
        break missingId;
      }

      id = R.id.btnConversacionEnviarMensaje;
      Button btnConversacionEnviarMensaje = ViewBindings.findChildViewById(rootView, id);
      if (btnConversacionEnviarMensaje == null) {
        break missingId;
      }

      // Example: if both labels and the button are present but no view has the id container, the
      // break here produces the message Missing required view with ID: <package>:id/container.
      id = R.id.container;
      RelativeLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.lblParticipanteConversacionEstado;
      TextView lblParticipanteConversacionEstado = ViewBindings.findChildViewById(rootView, id);
      if (lblParticipanteConversacionEstado == null) {
        break missingId;
      }

      id = R.id.lvConversaciones;
      ListView lvConversaciones = ViewBindings.findChildViewById(rootView, id);
      if (lvConversaciones == null) {
        break missingId;
      }

      id = R.id.txtConversacionEditMensaje;
      EditText txtConversacionEditMensaje = ViewBindings.findChildViewById(rootView, id);
      if (txtConversacionEditMensaje == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all seven lookups succeed. A wrong root type
      // therefore shows up as ClassCastException rather than as the missing-view error.
      return new FragmentConversacionBinding((LinearLayout) rootView, ConversacionlblOtro,
          ConversacionlblYo, btnConversacionEnviarMensaje, container,
          lblParticipanteConversacionEstado, lvConversaciones, txtConversacionEditMensaje);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
