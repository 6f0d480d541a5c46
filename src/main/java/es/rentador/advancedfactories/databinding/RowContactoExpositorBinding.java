/*
 * Binds the row_contacto_expositor layout to four ImageViews and two TextViews under a
 * LinearLayout root, so a contact row's icons and labels are held in final fields. Both inflate
 * methods inflate row_contacto_expositor and then call bind; bind on its own can wrap a row view
 * that is already inflated. bind resolves the six ids in declaration order and creates the binding
 * only when every one is found. Otherwise it stops at the first absent id and throws a
 * NullPointerException naming it.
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

public final class RowContactoExpositorBinding implements ViewBinding {
  /**
   * bind casts the root it receives to LinearLayout, so a layout with another root type fails with
   * a ClassCastException before any binding exists.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivContactoExpositorEmail;

  @NonNull
  public final ImageView ivContactoExpositorFacebook;

  @NonNull
  public final ImageView ivContactoExpositorLinkedin;

  @NonNull
  public final ImageView ivContactoExpositorTwitter;

  @NonNull
  public final TextView lblContactoExpositorCargo;

  @NonNull
  public final TextView lblContactoExpositorNombre;

  /**
   * The constructor is private; its only caller is bind, after all six lookups succeeded.
   */
  private RowContactoExpositorBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivContactoExpositorEmail,
      @NonNull ImageView ivContactoExpositorFacebook,
      @NonNull ImageView ivContactoExpositorLinkedin,
      @NonNull ImageView ivContactoExpositorTwitter,
      @NonNull TextView lblContactoExpositorCargo,
      @NonNull TextView lblContactoExpositorNombre) {
    this.rootView = rootView;
    this.ivContactoExpositorEmail = ivContactoExpositorEmail;
    this.ivContactoExpositorFacebook = ivContactoExpositorFacebook;
    this.ivContactoExpositorLinkedin = ivContactoExpositorLinkedin;
    this.ivContactoExpositorTwitter = ivContactoExpositorTwitter;
    this.lblContactoExpositorCargo = lblContactoExpositorCargo;
    this.lblContactoExpositorNombre = lblContactoExpositorNombre;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowContactoExpositorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, which leaves the caller to add getRoot() to
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowContactoExpositorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_contacto_expositor, parent, false);
    // When this is true, parent must be non-null, as addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowContactoExpositorBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id of the latest lookup, so on a break it names the missing view. For
    // example, if the four image views resolve and lblContactoExpositorCargo does not,
    // lblContactoExpositorNombre is never looked up and the message names the Cargo id.
    missingId: {
      id = R.id.ivContactoExpositorEmail;
      ImageView ivContactoExpositorEmail = ViewBindings.findChildViewById(rootView, id);
      if (ivContactoExpositorEmail == null) {
        break missingId;
      }

      id = R.id.ivContactoExpositorFacebook;
      ImageView ivContactoExpositorFacebook = ViewBindings.findChildViewById(rootView, id);
      if (ivContactoExpositorFacebook == null) {
        break missingId;
      }

      id = R.id.ivContactoExpositorLinkedin;
      ImageView ivContactoExpositorLinkedin = ViewBindings.findChildViewById(rootView, id);
      if (ivContactoExpositorLinkedin == null) {
        break missingId;
      }

      id = R.id.ivContactoExpositorTwitter;
      ImageView ivContactoExpositorTwitter = ViewBindings.findChildViewById(rootView, id);
      if (ivContactoExpositorTwitter == null) {
        break missingId;
      }

      id = R.id.lblContactoExpositorCargo;
      TextView lblContactoExpositorCargo = ViewBindings.findChildViewById(rootView, id);
      if (lblContactoExpositorCargo == null) {
        break missingId;
      }

      id = R.id.lblContactoExpositorNombre;
      TextView lblContactoExpositorNombre = ViewBindings.findChildViewById(rootView, id);
      if (lblContactoExpositorNombre == null) {
        break missingId;
      }

      return new RowContactoExpositorBinding((LinearLayout) rootView, ivContactoExpositorEmail,
          ivContactoExpositorFacebook, ivContactoExpositorLinkedin, ivContactoExpositorTwitter,
          lblContactoExpositorCargo, lblContactoExpositorNombre);
    }
    // getResourceName yields the package:type/entry form used in the message, and throws
    // Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
