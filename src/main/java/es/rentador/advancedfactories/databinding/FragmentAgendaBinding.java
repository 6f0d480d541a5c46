/*
 * Wraps the fragment_agenda layout, a RelativeLayout root with one ListView. The inflate methods
 * build the view tree and pass its root to bind. bind finds the list by id and returns a binding
 * that holds both the root and the list, so callers use the lvAgenda field instead of calling
 * findViewById.
 */
package es.rentador.advancedfactories.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import es.rentador.advancedfactories.R;

public final class FragmentAgendaBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView lvAgenda;

  private FragmentAgendaBinding(@NonNull RelativeLayout rootView, @NonNull ListView lvAgenda) {
    this.rootView = rootView;
    this.lvAgenda = lvAgenda;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAgendaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAgendaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the root is returned rather than the parent, then
    // attaches by hand below.
    View root = inflater.inflate(R.layout.fragment_agenda, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAgendaBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labelled block gives every failed lookup one error path below, and id still holds the id
    // that was being searched when the break happens.
    missingId: {
      id = R.id.lvAgenda;
      ListView lvAgenda = ViewBindings.findChildViewById(rootView, id);
      if (lvAgenda == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root of the given view is not a RelativeLayout,
      // even when the list was found.
      return new FragmentAgendaBinding((RelativeLayout) rootView, lvAgenda);
    }
    // getResourceName gives the full name, so a missing list yields the message Missing required
    // view with ID: <package>:id/lvAgenda.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
