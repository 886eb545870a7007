/*
 * Holds typed references to the views of the activity_about layout, so callers need not look each
 * one up by id. Both inflate overloads create the layout and pass its root to bind. bind finds all
 * fourteen child views in a fixed order and builds the instance through the private constructor.
 * If the root is not a ConstraintLayout or lacks any of those children, bind throws instead of
 * returning a partial binding.
 */
package tortenia.com.GPCamDemo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tortenia.com.GPCamDemo.R;

public final class ActivityAboutBinding implements ViewBinding {
  /**
   * Root of the inflated tree, kept private and exposed only through getRoot; it is the same view
   * that bind received, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icLogo;

  @NonNull
  public final ImageView imgCheck;

  @NonNull
  public final ImageView imgYhxy;

  @NonNull
  public final ImageView imgYszc;

  @NonNull
  public final ImageButton imgbtnMenu;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RelativeLayout rlBar;

  @NonNull
  public final RelativeLayout rlCheck;

  @NonNull
  public final RelativeLayout rlYh;

  @NonNull
  public final RelativeLayout rlYs;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvVersion;

  @NonNull
  public final View viewLine1;

  @NonNull
  public final View viewLine2;

  /**
   * Private, so bind is the only way to build an instance, and every field has passed bind's null
   * check before it is stored.
   */
  private ActivityAboutBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icLogo,
      @NonNull ImageView imgCheck, @NonNull ImageView imgYhxy, @NonNull ImageView imgYszc,
      @NonNull ImageButton imgbtnMenu, @NonNull ImageView ivBack, @NonNull RelativeLayout rlBar,
      @NonNull RelativeLayout rlCheck, @NonNull RelativeLayout rlYh, @NonNull RelativeLayout rlYs,
      @NonNull TextView tvTitle, @NonNull TextView tvVersion, @NonNull View viewLine1,
      @NonNull View viewLine2) {
    this.rootView = rootView;
    this.icLogo = icLogo;
    this.imgCheck = imgCheck;
    this.imgYhxy = imgYhxy;
    this.imgYszc = imgYszc;
    this.imgbtnMenu = imgbtnMenu;
    this.ivBack = ivBack;
    this.rlBar = rlBar;
    this.rlCheck = rlCheck;
    this.rlYh = rlYh;
    this.rlYs = rlYs;
    this.tvTitle = tvTitle;
    this.tvVersion = tvVersion;
    this.viewLine1 = viewLine1;
    this.viewLine2 = viewLine2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout params from the XML are not applied and the view
   * is left unattached.
   */
  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with false so that parent only supplies layout params and the returned view
    // is the layout's own root, not the parent; attaching is done separately with addView. When
    // attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its id in id before searching, so a break leaves id naming the first
    // missing view. For example, if icLogo is found but img_check is not, the block exits at the
    // second check with id equal to R.id.img_check, and the remaining twelve lookups never run.
    missingId: {
      id = R.id.icLogo;
      // findChildViewById searches the children of rootView, so the root itself never satisfies
      // this or any later lookup.
      ImageView icLogo = ViewBindings.findChildViewById(rootView, id);
      if (icLogo == null) {
        break missingId;
      }

      id = R.id.img_check;
      ImageView imgCheck = ViewBindings.findChildViewById(rootView, id);
      if (imgCheck == null) {
        break missingId;
      }

      id = R.id.img_yhxy;
      ImageView imgYhxy = ViewBindings.findChildViewById(rootView, id);
      if (imgYhxy == null) {
        break missingId;
      }

      id = R.id.img_yszc;
      ImageView imgYszc = ViewBindings.findChildViewById(rootView, id);
      if (imgYszc == null) {
        break missingId;
      }

      id = R.id.imgbtn_menu;
      ImageButton imgbtnMenu = ViewBindings.findChildViewById(rootView, id);
      if (imgbtnMenu == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.rlBar;
      RelativeLayout rlBar = ViewBindings.findChildViewById(rootView, id);
      if (rlBar == null) {
        break missingId;
      }

      id = R.id.rl_check;
      RelativeLayout rlCheck = ViewBindings.findChildViewById(rootView, id);
      if (rlCheck == null) {
        break missingId;
      }

      id = R.id.rl_yh;
      RelativeLayout rlYh = ViewBindings.findChildViewById(rootView, id);
      if (rlYh == null) {
        break missingId;
      }

      id = R.id.rl_ys;
      RelativeLayout rlYs = ViewBindings.findChildViewById(rootView, id);
      if (rlYs == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      id = R.id.viewLine1;
      View viewLine1 = ViewBindings.findChildViewById(rootView, id);
      if (viewLine1 == null) {
        break missingId;
      }

      id = R.id.viewLine2;
      View viewLine2 = ViewBindings.findChildViewById(rootView, id);
      if (viewLine2 == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeed; the cast throws ClassCastException if the
      // view passed to bind is not a ConstraintLayout.
      return new ActivityAboutBinding((ConstraintLayout) rootView, icLogo, imgCheck, imgYhxy,
          imgYszc, imgbtnMenu, ivBack, rlBar, rlCheck, rlYh, rlYs, tvTitle, tvVersion, viewLine1,
          viewLine2);
    }
    // Turns the numeric id into its resource name, of the form package:id/img_check, so the
    // exception names the missing view rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
