/*
 * Wraps the fragment_docs layout, a RelativeLayout that holds a single ListView. inflate builds
 * the tree and passes its root to bind. bind finds the list by id and returns a binding that holds
 * both the root and the list. If the list is missing, bind throws a NullPointerException that
 * names the id.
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

public final class FragmentDocsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView lvDocs;

  private FragmentDocsBinding(@NonNull RelativeLayout rootView, @NonNull ListView lvDocs) {
    this.rootView = rootView;
    this.lvDocs = lvDocs;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDocsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDocsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_docs, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDocsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.lvDocs;
      ListView lvDocs = ViewBindings.findChildViewById(rootView, id);
      // Breaking out keeps id at R.id.lvDocs, so the message reads Missing required view with ID:
      // followed by that id's full resource name.
      if (lvDocs == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RelativeLayout, even when the list
      // was found.
      return new FragmentDocsBinding((RelativeLayout) rootView, lvDocs);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
