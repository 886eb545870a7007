/*
 * Binds the item_record_pic layout, whose root is a SquareLayout holding an ImageView, three
 * ShapeTextViews and a plain background View. bind finds those five children by id in declaration
 * order. It either returns the finished binding through the private constructor or throws, naming
 * the first id it could not find.
 */
package tortenia.com.GPCamDemo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.view.ShapeTextView;

import tortenia.com.GPCamDemo.R;
import tortenia.com.geek.ui.widget.SquareLayout;

public final class ItemRecordPicBinding implements ViewBinding {
  /**
   * The view given to bind, cast to SquareLayout and returned by getRoot.
   */
  @NonNull
  private final SquareLayout rootView;

  @NonNull
  public final ImageView ivPic;

  @NonNull
  public final ShapeTextView tvDate;

  @NonNull
  public final ShapeTextView tvLocation;

  @NonNull
  public final ShapeTextView tvSize;

  @NonNull
  public final View viewBg;

  private ItemRecordPicBinding(@NonNull SquareLayout rootView, @NonNull ImageView ivPic,
      @NonNull ShapeTextView tvDate, @NonNull ShapeTextView tvLocation,
      @NonNull ShapeTextView tvSize, @NonNull View viewBg) {
    this.rootView = rootView;
    this.ivPic = ivPic;
    this.tvDate = tvDate;
    this.tvLocation = tvLocation;
    this.tvSize = tvSize;
    this.viewBg = viewBg;
  }

  @Override
  @NonNull
  public SquareLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecordPicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecordPicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only provides layout params during inflation; the view is attached with addView when
    // asked, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.item_record_pic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecordPicBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each break leaves id at the view being searched. For example, with ivPic and tvDate found
    // but tvLocation absent, id is R.id.tvLocation at the throw, and tvSize and viewBg are
    // skipped.
    missingId: {
      id = R.id.ivPic;
      ImageView ivPic = ViewBindings.findChildViewById(rootView, id);
      if (ivPic == null) {
        break missingId;
      }

      id = R.id.tvDate;
      // The lookup's result is assigned to ShapeTextView without a check, so an element with this
      // id of another View type throws ClassCastException here rather than producing null.
      ShapeTextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvLocation;
      ShapeTextView tvLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvLocation == null) {
        break missingId;
      }

      id = R.id.tvSize;
      ShapeTextView tvSize = ViewBindings.findChildViewById(rootView, id);
      if (tvSize == null) {
        break missingId;
      }

      id = R.id.viewBg;
      View viewBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBg == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root handed to bind is not a SquareLayout.
      return new ItemRecordPicBinding((SquareLayout) rootView, ivPic, tvDate, tvLocation, tvSize,
          viewBg);
    }
    // Converts the missing id into its package:id/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
