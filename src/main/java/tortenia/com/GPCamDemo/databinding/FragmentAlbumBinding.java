/*
 * Gives typed access to the seven child views of the fragment_album layout, whose root is a
 * LinearLayout. Both inflate overloads feed the inflated root to bind. bind looks the children up
 * in declaration order and stops at the first absent one, throwing with its resource name.
 * Otherwise it builds the instance through the private constructor.
 */
package tortenia.com.GPCamDemo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tortenia.com.GPCamDemo.R;
import tortenia.com.stickygridheadersshix.StickyGridHeadersGridView;

public final class FragmentAlbumBinding implements ViewBinding {
  /**
   * The same view that bind received, cast to LinearLayout and returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout RelativeTop;

  /**
   * The lookup in bind assigns its result to this type without a check, so the element with id
   * asset_grid must be a StickyGridHeadersGridView or a subclass, or bind throws
   * ClassCastException.
   */
  @NonNull
  public final StickyGridHeadersGridView assetGrid;

  @NonNull
  public final LinearLayout llAnim;

  @NonNull
  public final LinearLayout llEmpshow;

  @NonNull
  public final Button ok;

  @NonNull
  public final Button picturePhone;

  @NonNull
  public final Button pictureRemote;

  /**
   * Private, so only bind creates instances, after every view has passed its null check.
   */
  private FragmentAlbumBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout RelativeTop, @NonNull StickyGridHeadersGridView assetGrid,
      @NonNull LinearLayout llAnim, @NonNull LinearLayout llEmpshow, @NonNull Button ok,
      @NonNull Button picturePhone, @NonNull Button pictureRemote) {
    this.rootView = rootView;
    this.RelativeTop = RelativeTop;
    this.assetGrid = assetGrid;
    this.llAnim = llAnim;
    this.llEmpshow = llEmpshow;
    this.ok = ok;
    this.picturePhone = picturePhone;
    this.pictureRemote = pictureRemote;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAlbumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAlbumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent only to get its layout params; attaching is left to addView so bind
    // always receives the layout's root. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_album, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAlbumBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A break leaves id holding the id just searched. For example, a missing ll_empshow exits
    // after three successful lookups with id equal to R.id.ll_empshow, and the throw below reports
    // that name.
    missingId: {
      id = R.id.Relative_top;
      RelativeLayout RelativeTop = ViewBindings.findChildViewById(rootView, id);
      if (RelativeTop == null) {
        break missingId;
      }

      id = R.id.asset_grid;
      StickyGridHeadersGridView assetGrid = ViewBindings.findChildViewById(rootView, id);
      if (assetGrid == null) {
        break missingId;
      }

      id = R.id.ll_anim;
      LinearLayout llAnim = ViewBindings.findChildViewById(rootView, id);
      if (llAnim == null) {
        break missingId;
      }

      id = R.id.ll_empshow;
      LinearLayout llEmpshow = ViewBindings.findChildViewById(rootView, id);
      if (llEmpshow == null) {
        break missingId;
      }

      id = R.id.ok;
      Button ok = ViewBindings.findChildViewById(rootView, id);
      if (ok == null) {
        break missingId;
      }

      id = R.id.picture_phone;
      Button picturePhone = ViewBindings.findChildViewById(rootView, id);
      if (picturePhone == null) {
        break missingId;
      }

      id = R.id.picture_remote;
      Button pictureRemote = ViewBindings.findChildViewById(rootView, id);
      if (pictureRemote == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if bind is given a view that is not a
      // LinearLayout.
      return new FragmentAlbumBinding((LinearLayout) rootView, RelativeTop, assetGrid, llAnim,
          llEmpshow, ok, picturePhone, pictureRemote);
    }
    // Converts the failing id to a name of the form package:id/entry for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
