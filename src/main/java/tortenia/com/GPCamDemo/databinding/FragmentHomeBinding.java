/*
 * Gives typed access to the views of the fragment_home layout, including the custom
 * CameraAnimatorView and MyTextView widgets. The inflate overloads create the layout and pass its
 * root to bind. bind finds ten child views by id in a fixed order and takes the eleventh, topView,
 * from the root itself. The first child that cannot be found aborts binding with an exception
 * naming its id.
 */
package tortenia.com.GPCamDemo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tortenia.com.GPCamDemo.R;
import tortenia.com.view.CameraAnimatorView;
import tortenia.com.view.MyTextView;

public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CameraAnimatorView cameraView;

  @NonNull
  public final LinearLayout imbtnView;

  @NonNull
  public final ImageView ivConnectWifi;

  @NonNull
  public final LinearLayout llBottomItem;

  @NonNull
  public final LinearLayout llHomestart;

  @NonNull
  public final LinearLayout llHomevideo;

  @NonNull
  public final RelativeLayout topRelativeLayout;

  /**
   * Refers to the same object as rootView, since bind fills both from the root; changes made
   * through either affect one view.
   */
  @NonNull
  public final LinearLayout topView;

  @NonNull
  public final MyTextView toptitle;

  @NonNull
  public final TextView tvConnect1;

  @NonNull
  public final TextView tvConnect2;

  /**
   * Private, so bind is the only path to an instance, and each child view stored here was checked
   * non-null.
   */
  private FragmentHomeBinding(@NonNull LinearLayout rootView,
      @NonNull CameraAnimatorView cameraView, @NonNull LinearLayout imbtnView,
      @NonNull ImageView ivConnectWifi, @NonNull LinearLayout llBottomItem,
      @NonNull LinearLayout llHomestart, @NonNull LinearLayout llHomevideo,
      @NonNull RelativeLayout topRelativeLayout, @NonNull LinearLayout topView,
      @NonNull MyTextView toptitle, @NonNull TextView tvConnect1, @NonNull TextView tvConnect2) {
    this.rootView = rootView;
    this.cameraView = cameraView;
    this.imbtnView = imbtnView;
    this.ivConnectWifi = ivConnectWifi;
    this.llBottomItem = llBottomItem;
    this.llHomestart = llHomestart;
    this.llHomevideo = llHomevideo;
    this.topRelativeLayout = topRelativeLayout;
    this.topView = topView;
    this.toptitle = toptitle;
    this.tvConnect1 = tvConnect1;
    this.tvConnect2 = tvConnect2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root's XML layout params are not applied and the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with false so the result is the layout root rather than parent; attaching happens
    // through addView, which needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before every search, so after a break it names the view that was missing.
    // For example, if cameraView and imbtn_view are found but iv_connect_wifi is not, the block
    // exits with id equal to R.id.iv_connect_wifi.
    missingId: {
      id = R.id.cameraView;
      // findChildViewById searches only below rootView, never the root itself.
      CameraAnimatorView cameraView = ViewBindings.findChildViewById(rootView, id);
      if (cameraView == null) {
        break missingId;
      }

      id = R.id.imbtn_view;
      LinearLayout imbtnView = ViewBindings.findChildViewById(rootView, id);
      if (imbtnView == null) {
        break missingId;
      }

      id = R.id.iv_connect_wifi;
      ImageView ivConnectWifi = ViewBindings.findChildViewById(rootView, id);
      if (ivConnectWifi == null) {
        break missingId;
      }

      id = R.id.ll_bottom_item;
      LinearLayout llBottomItem = ViewBindings.findChildViewById(rootView, id);
      if (llBottomItem == null) {
        break missingId;
      }

      id = R.id.ll_homestart;
      LinearLayout llHomestart = ViewBindings.findChildViewById(rootView, id);
      if (llHomestart == null) {
        break missingId;
      }

      id = R.id.ll_homevideo;
      LinearLayout llHomevideo = ViewBindings.findChildViewById(rootView, id);
      if (llHomevideo == null) {
        break missingId;
      }

      id = R.id.top_relativeLayout;
      RelativeLayout topRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (topRelativeLayout == null) {
        break missingId;
      }

      // Taken from the root rather than looked up, because the lookups search only below the root.
      // It needs no null check, but it throws ClassCastException before the later lookups if the
      // root is not a LinearLayout.
      LinearLayout topView = (LinearLayout) rootView;

      id = R.id.toptitle;
      MyTextView toptitle = ViewBindings.findChildViewById(rootView, id);
      if (toptitle == null) {
        break missingId;
      }

      id = R.id.tv_connect1;
      TextView tvConnect1 = ViewBindings.findChildViewById(rootView, id);
      if (tvConnect1 == null) {
        break missingId;
      }

      id = R.id.tv_connect2;
      TextView tvConnect2 = ViewBindings.findChildViewById(rootView, id);
      if (tvConnect2 == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeed; rootView is passed both as the root and as
      // topView, so getRoot and topView return the same view.
      return new FragmentHomeBinding((LinearLayout) rootView, cameraView, imbtnView, ivConnectWifi,
          llBottomItem, llHomestart, llHomevideo, topRelativeLayout, topView, toptitle, tvConnect1,
          tvConnect2);
    }
    // getResourceName yields a package:id/entry name, giving the exception a readable identifier
    // for the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
