/*
 * Binds the gp_record_file_activity layout, whose ConstraintLayout root holds a Lottie animation
 * view, a RecyclerView, a TitleBar and a NoScrollViewPager. The inflate overloads pass the
 * inflated root to bind. bind finds those four children in order and throws, naming the first one
 * that is absent. Otherwise it stores them through the private constructor.
 */
package tortenia.com.GPCamDemo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.hjq.bar.TitleBar;

import tortenia.com.GPCamDemo.R;
import tortenia.com.geek.ui.widget.NoScrollViewPager;

public final class GpRecordFileActivityBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to ConstraintLayout and exposed through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LottieAnimationView lavLoading;

  @NonNull
  public final RecyclerView rvTab;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final NoScrollViewPager vpRecord;

  private GpRecordFileActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView lavLoading, @NonNull RecyclerView rvTab,
      @NonNull TitleBar titleBar, @NonNull NoScrollViewPager vpRecord) {
    this.rootView = rootView;
    this.lavLoading = lavLoading;
    this.rvTab = rvTab;
    this.titleBar = titleBar;
    this.vpRecord = vpRecord;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GpRecordFileActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GpRecordFileActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is done with addView afterwards, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.gp_record_file_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GpRecordFileActivityBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // If lavLoading is absent, the first check breaks with id equal to R.id.lavLoading, and the
    // other three views are never searched.
    missingId: {
      id = R.id.lavLoading;
      LottieAnimationView lavLoading = ViewBindings.findChildViewById(rootView, id);
      if (lavLoading == null) {
        break missingId;
      }

      id = R.id.rvTab;
      RecyclerView rvTab = ViewBindings.findChildViewById(rootView, id);
      if (rvTab == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.vpRecord;
      NoScrollViewPager vpRecord = ViewBindings.findChildViewById(rootView, id);
      if (vpRecord == null) {
        break missingId;
      }

      // The cast throws ClassCastException when bind receives a root that is not a
      // ConstraintLayout, even if all four children were found.
      return new GpRecordFileActivityBinding((ConstraintLayout) rootView, lavLoading, rvTab,
          titleBar, vpRecord);
    }
    // Reports the missing view by its package:id/entry resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
