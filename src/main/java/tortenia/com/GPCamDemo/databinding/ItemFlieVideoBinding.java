/*
 * Binds the item_flie_video layout, a FrameLayout root holding an ImageView and two TextViews.
 * bind takes flItem straight from the root and looks up the other three views by id, throwing with
 * the first missing one's resource name. The inflate overloads feed it a freshly inflated root.
 */
package tortenia.com.GPCamDemo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tortenia.com.GPCamDemo.R;

public final class ItemFlieVideoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The same object as rootView, since bind fills both from the root.
   */
  @NonNull
  public final FrameLayout flItem;

  @NonNull
  public final ImageView ivVideo;

  @NonNull
  public final TextView tvSize;

  @NonNull
  public final TextView tvTime;

  private ItemFlieVideoBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout flItem,
      @NonNull ImageView ivVideo, @NonNull TextView tvSize, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.flItem = flItem;
    this.ivVideo = ivVideo;
    this.tvSize = tvSize;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFlieVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFlieVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with false so the result is this layout's root; addView attaches it only on request
    // and then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_flie_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFlieVideoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The lookups search only below the root, so the root is cast here instead of looked up. The
      // cast runs before any lookup and throws ClassCastException if the root is not a
      // FrameLayout.
      FrameLayout flItem = (FrameLayout) rootView;

      id = R.id.iv_video;
      ImageView ivVideo = ViewBindings.findChildViewById(rootView, id);
      if (ivVideo == null) {
        break missingId;
      }

      id = R.id.tv_size;
      TextView tvSize = ViewBindings.findChildViewById(rootView, id);
      if (tvSize == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // Passes the root twice, once as rootView and once as flItem.
      return new ItemFlieVideoBinding((FrameLayout) rootView, flItem, ivVideo, tvSize, tvTime);
    }
    // For example, with iv_video and tv_size present but tv_time absent, id is R.id.tv_time here,
    // and the message carries its package:id/tv_time name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
