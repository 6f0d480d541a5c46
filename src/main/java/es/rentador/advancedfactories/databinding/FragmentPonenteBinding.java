/*
 * Collects typed references to the thirteen required child views of the fragment_ponente layout
 * under a root LinearLayout: one FrameLayout, one ImageView, ten TextViews and one nested
 * LinearLayout. Both inflate overloads build the tree and delegate to bind, which callers holding
 * an existing tree can also call directly. bind checks each child in a fixed order and builds the
 * instance only after all of them are found, so every public field of a returned instance is
 * non-null.
 */
package es.rentador.advancedfactories.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import es.rentador.advancedfactories.R;

public final class FragmentPonenteBinding implements ViewBinding {
  /**
   * The view passed to bind, returned unchanged by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout fichaPonenteConferenciasContainer;

  @NonNull
  public final ImageView imgFichaPonenteFoto;

  @NonNull
  public final TextView lblFichaPonenteCargo;

  @NonNull
  public final TextView lblFichaPonenteDescripcion;

  @NonNull
  public final TextView lblFichaPonenteDireccion;

  @NonNull
  public final TextView lblFichaPonenteEmpresa;

  @NonNull
  public final TextView lblFichaPonenteLinkedin;

  @NonNull
  public final TextView lblFichaPonenteLinkedinRotulo;

  @NonNull
  public final TextView lblFichaPonenteNombre;

  @NonNull
  public final TextView lblFichaPonenteTwitter;

  @NonNull
  public final TextView lblFichaPonenteTwitterRotulo;

  @NonNull
  public final TextView lblFichaPonenteWeb;

  /**
   * Unlike the root, this LinearLayout is found by id below the root, so it is a separate view
   * from rootView.
   */
  @NonNull
  public final LinearLayout llFichaPonenteConferencias;

  /**
   * Private, so instances come only from bind, which passes only views it has found.
   */
  private FragmentPonenteBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout fichaPonenteConferenciasContainer,
      @NonNull ImageView imgFichaPonenteFoto, @NonNull TextView lblFichaPonenteCargo,
      @NonNull TextView lblFichaPonenteDescripcion, @NonNull TextView lblFichaPonenteDireccion,
      @NonNull TextView lblFichaPonenteEmpresa, @NonNull TextView lblFichaPonenteLinkedin,
      @NonNull TextView lblFichaPonenteLinkedinRotulo, @NonNull TextView lblFichaPonenteNombre,
      @NonNull TextView lblFichaPonenteTwitter, @NonNull TextView lblFichaPonenteTwitterRotulo,
      @NonNull TextView lblFichaPonenteWeb, @NonNull LinearLayout llFichaPonenteConferencias) {
    this.rootView = rootView;
    this.fichaPonenteConferenciasContainer = fichaPonenteConferenciasContainer;
    this.imgFichaPonenteFoto = imgFichaPonenteFoto;
    this.lblFichaPonenteCargo = lblFichaPonenteCargo;
    this.lblFichaPonenteDescripcion = lblFichaPonenteDescripcion;
    this.lblFichaPonenteDireccion = lblFichaPonenteDireccion;
    this.lblFichaPonenteEmpresa = lblFichaPonenteEmpresa;
    this.lblFichaPonenteLinkedin = lblFichaPonenteLinkedin;
    this.lblFichaPonenteLinkedinRotulo = lblFichaPonenteLinkedinRotulo;
    this.lblFichaPonenteNombre = lblFichaPonenteNombre;
    this.lblFichaPonenteTwitter = lblFichaPonenteTwitter;
    this.lblFichaPonenteTwitterRotulo = lblFichaPonenteTwitterRotulo;
    this.lblFichaPonenteWeb = lblFichaPonenteWeb;
    this.llFichaPonenteConferencias = llFichaPonenteConferencias;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPonenteBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no parent to build the root's layout params from, and the
    // caller must attach the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPonenteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false makes the inflater return the layout root itself, which bind needs; the
    // optional addView then attaches it, and with a null parent that call throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_ponente, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPonenteBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break out of this labelled block leaves id
    // set to the view that was missing.
    missingId: {
      // Lookups run in this order and stop at the first failure: if both lblFichaPonenteCargo and
      // lblFichaPonenteWeb are absent, the exception names only lblFichaPonenteCargo.
      id = R.id.fichaPonenteConferenciasContainer;
      FrameLayout fichaPonenteConferenciasContainer = ViewBindings.findChildViewById(rootView, id);
      if (fichaPonenteConferenciasContainer == null) {
        break missingId;
      }

      id = R.id.imgFichaPonenteFoto;
      ImageView imgFichaPonenteFoto = ViewBindings.findChildViewById(rootView, id);
      if (imgFichaPonenteFoto == null) {
        break missingId;
      }

      id = R.id.lblFichaPonenteCargo;
      TextView lblFichaPonenteCargo = ViewBindings.findChildViewById(rootView, id);
      if (lblFichaPonenteCargo == null) {
        break missingId;
      }

      id = R.id.lblFichaPonenteDescripcion;
      TextView lblFichaPonenteDescripcion = ViewBindings.findChildViewById(rootView, id);
      if (lblFichaPonenteDescripcion == null) {
        break missingId;
      }

      id = R.id.lblFichaPonenteDireccion;
      TextView lblFichaPonenteDireccion = ViewBindings.findChildViewById(rootView, id);
      if (lblFichaPonenteDireccion == null) {
        break missingId;
      }

      id = R.id.lblFichaPonenteEmpresa;
      TextView lblFichaPonenteEmpresa = ViewBindings.findChildViewById(rootView, id);
      if (lblFichaPonenteEmpresa == null) {
        break missingId;
      }

      id = R.id.lblFichaPonenteLinkedin;
      TextView lblFichaPonenteLinkedin = ViewBindings.findChildViewById(rootView, id);
      if (lblFichaPonenteLinkedin == null) {
        break missingId;
      }

      id = R.id.lblFichaPonenteLinkedinRotulo;
      TextView lblFichaPonenteLinkedinRotulo = ViewBindings.findChildViewById(rootView, id);
      if (lblFichaPonenteLinkedinRotulo == null) {
        break missingId;
      }

      id = R.id.lblFichaPonenteNombre;
      TextView lblFichaPonenteNombre = ViewBindings.findChildViewById(rootView, id);
      if (lblFichaPonenteNombre == null) {
        break missingId;
      }

      id = R.id.lblFichaPonenteTwitter;
      TextView lblFichaPonenteTwitter = ViewBindings.findChildViewById(rootView, id);
      if (lblFichaPonenteTwitter == null) {
        break missingId;
      }

      id = R.id.lblFichaPonenteTwitterRotulo;
      TextView lblFichaPonenteTwitterRotulo = ViewBindings.findChildViewById(rootView, id);
      if (lblFichaPonenteTwitterRotulo == null) {
        break missingId;
      }

      id = R.id.lblFichaPonenteWeb;
      TextView lblFichaPonenteWeb = ViewBindings.findChildViewById(rootView, id);
      if (lblFichaPonenteWeb == null) {
        break missingId;
      }

      id = R.id.llFichaPonenteConferencias;
      LinearLayout llFichaPonenteConferencias = ViewBindings.findChildViewById(rootView, id);
      if (llFichaPonenteConferencias == null) {
        break missingId;
      }

      // The root is cast only here, after all thirteen lookups, so a root that is not a
      // LinearLayout fails with ClassCastException even when every child exists.
      return new FragmentPonenteBinding((LinearLayout) rootView, fichaPonenteConferenciasContainer,
          imgFichaPonenteFoto, lblFichaPonenteCargo, lblFichaPonenteDescripcion,
          lblFichaPonenteDireccion, lblFichaPonenteEmpresa, lblFichaPonenteLinkedin,
          lblFichaPonenteLinkedinRotulo, lblFichaPonenteNombre, lblFichaPonenteTwitter,
          lblFichaPonenteTwitterRotulo, lblFichaPonenteWeb, llFichaPonenteConferencias);
    }
    // getResourceName turns the numeric id into its full resource name, so the message names the
    // missing view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
