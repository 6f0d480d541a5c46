/*
 * Holds typed references to the views of the dialog_explica_matchmakingcheck layout: a
 * LinearLayout root with a button, a check box, two images and two labels. The inflate methods
 * produce the root and hand it to bind. bind resolves the six children in a fixed order and passes
 * them to the private constructor. A binding is therefore returned only when every child exists;
 * otherwise bind throws, naming the first one missing.
 */
package es.rentador.advancedfactories.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import es.rentador.advancedfactories.R;

public final class DialogExplicaMatchmakingcheckBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Reuses the button and check box id names of dialog_explica_citas. Lookups are scoped to this
   * layout's root, so the two layouts do not interfere.
   */
  @NonNull
  public final Button btnDialogoExplicaAgendaAceptar;

  @NonNull
  public final CheckBox chkExplicaCitasNoMostrar;

  /**
   * The field name is the camel-case form of the snake-case id imgexplica_matchmaking_check_chat.
   * Renaming the id in the layout therefore changes the reference used in bind.
   */
  @NonNull
  public final ImageView imgexplicaMatchmakingCheckChat;

  @NonNull
  public final ImageView imgexplicaMatchmakingCheckVideo;

  @NonNull
  public final TextView lblexplicaMatchmakingCheckChat;

  @NonNull
  public final TextView lblexplicaMatchmakingCheckVideo;

  private DialogExplicaMatchmakingcheckBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnDialogoExplicaAgendaAceptar, @NonNull CheckBox chkExplicaCitasNoMostrar,
      @NonNull ImageView imgexplicaMatchmakingCheckChat,
      @NonNull ImageView imgexplicaMatchmakingCheckVideo,
      @NonNull TextView lblexplicaMatchmakingCheckChat,
      @NonNull TextView lblexplicaMatchmakingCheckVideo) {
    this.rootView = rootView;
    this.btnDialogoExplicaAgendaAceptar = btnDialogoExplicaAgendaAceptar;
    this.chkExplicaCitasNoMostrar = chkExplicaCitasNoMostrar;
    this.imgexplicaMatchmakingCheckChat = imgexplicaMatchmakingCheckChat;
    this.imgexplicaMatchmakingCheckVideo = imgexplicaMatchmakingCheckVideo;
    this.lblexplicaMatchmakingCheckChat = lblexplicaMatchmakingCheckChat;
    this.lblexplicaMatchmakingCheckVideo = lblexplicaMatchmakingCheckVideo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogExplicaMatchmakingcheckBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is returned unattached and with no container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogExplicaMatchmakingcheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument stays false, so attaching happens only through addView below, which needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_explica_matchmakingcheck, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogExplicaMatchmakingcheckBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    // The order is button, check box, both images, then both labels. If only the two labels are
    // missing, the error names lblexplica_matchmaking_check_chat.
    missingId: {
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

      // The images are looked up as ImageView, so a view with this id but an incompatible type
      // would fail at the assignment rather than be reported as missing.
      id = R.id.imgexplica_matchmaking_check_chat;
      ImageView imgexplicaMatchmakingCheckChat = ViewBindings.findChildViewById(rootView, id);
      if (imgexplicaMatchmakingCheckChat == null) {
        break missingId;
      }

      id = R.id.imgexplica_matchmaking_check_video;
      ImageView imgexplicaMatchmakingCheckVideo = ViewBindings.findChildViewById(rootView, id);
      if (imgexplicaMatchmakingCheckVideo == null) {
        break missingId;
      }

      id = R.id.lblexplica_matchmaking_check_chat;
      TextView lblexplicaMatchmakingCheckChat = ViewBindings.findChildViewById(rootView, id);
      if (lblexplicaMatchmakingCheckChat == null) {
        break missingId;
      }

      id = R.id.lblexplica_matchmaking_check_video;
      TextView lblexplicaMatchmakingCheckVideo = ViewBindings.findChildViewById(rootView, id);
      if (lblexplicaMatchmakingCheckVideo == null) {
        break missingId;
      }

      // All six references are final from here on. The cast also requires the root element itself
      // to be a LinearLayout.
      return new DialogExplicaMatchmakingcheckBinding((LinearLayout) rootView,
          btnDialogoExplicaAgendaAceptar, chkExplicaCitasNoMostrar, imgexplicaMatchmakingCheckChat,
          imgexplicaMatchmakingCheckVideo, lblexplicaMatchmakingCheckChat,
          lblexplicaMatchmakingCheckVideo);
    }
    // The failing id becomes a full name such as
    // es.rentador.advancedfactories:id/lblexplica_matchmaking_check_video for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
