/*
 * Binds the row_drawer layout to three ImageViews, a LinearLayout and a TextView held in final
 * fields, under a LinearLayout root. Each inflate method inflates row_drawer and passes the root
 * to bind. bind resolves the five ids in order and builds the binding only if all are present. The
 * first absent id stops the lookups and is reported in a NullPointerException.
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

public final class RowDrawerBinding implements ViewBinding {
  /**
   * bind casts the root to LinearLayout, so a different root type fails with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgDrawerLock;

  @NonNull
  public final ImageView imgHeadDrawer;

  @NonNull
  public final ImageView ivDrawer;

  @NonNull
  public final LinearLayout llDrawerRow;

  @NonNull
  public final TextView txtDrawer;

  private RowDrawerBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgDrawerLock,
      @NonNull ImageView imgHeadDrawer, @NonNull ImageView ivDrawer,
      @NonNull LinearLayout llDrawerRow, @NonNull TextView txtDrawer) {
    this.rootView = rootView;
    this.imgDrawerLock = imgDrawerLock;
    this.imgHeadDrawer = imgHeadDrawer;
    this.ivDrawer = ivDrawer;
    this.llDrawerRow = llDrawerRow;
    this.txtDrawer = txtDrawer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach; the caller adds getRoot() wherever the row is
    // shown.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_drawer, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowDrawerBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and stop at the first null. For example, if imgDrawerLock and
    // imgHeadDrawer resolve but ivDrawer does not, id stays R.id.ivDrawer and llDrawerRow and
    // txtDrawer are never searched.
    missingId: {
      id = R.id.imgDrawerLock;
      ImageView imgDrawerLock = ViewBindings.findChildViewById(rootView, id);
      if (imgDrawerLock == null) {
        break missingId;
      }

      id = R.id.imgHeadDrawer;
      ImageView imgHeadDrawer = ViewBindings.findChildViewById(rootView, id);
      if (imgHeadDrawer == null) {
        break missingId;
      }

      id = R.id.ivDrawer;
      ImageView ivDrawer = ViewBindings.findChildViewById(rootView, id);
      if (ivDrawer == null) {
        break missingId;
      }

      id = R.id.llDrawerRow;
      LinearLayout llDrawerRow = ViewBindings.findChildViewById(rootView, id);
      if (llDrawerRow == null) {
        break missingId;
      }

      id = R.id.txtDrawer;
      TextView txtDrawer = ViewBindings.findChildViewById(rootView, id);
      if (txtDrawer == null) {
        break missingId;
      }

      // This is reached only when all five views were found, so no field of the binding is null.
      return new RowDrawerBinding((LinearLayout) rootView, imgDrawerLock, imgHeadDrawer, ivDrawer,
          llDrawerRow, txtDrawer);
    }
    // Expands the numeric id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
