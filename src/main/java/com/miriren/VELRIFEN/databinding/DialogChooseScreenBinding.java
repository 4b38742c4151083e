/*
 * Gives typed access to the four TextViews of the dialog_choose_screen layout under a
 * ConstraintLayout root. inflate builds the view tree and may attach it to a parent. bind resolves
 * the child views by id, stopping at the first one it cannot find. The private constructor is
 * reached only through bind, so no instance exists unless all four views were found.
 */
package com.miriren.VELRIFEN.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miriren.VELRIFEN.R;

public final class DialogChooseScreenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvFour;

  @NonNull
  public final TextView tvThree;

  @NonNull
  public final TextView tvThreeH;

  private DialogChooseScreenBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvCancel,
      @NonNull TextView tvFour, @NonNull TextView tvThree, @NonNull TextView tvThreeH) {
    this.rootView = rootView;
    this.tvCancel = tvCancel;
    this.tvFour = tvFour;
    this.tvThree = tvThree;
    this.tvThreeH = tvThreeH;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChooseScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a standalone root, with no parent and nothing attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChooseScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is done separately below, so the root
    // is never added twice.
    View root = inflater.inflate(R.layout.dialog_choose_screen, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChooseScreenBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // The id variable is updated before each lookup. For example, if tv_cancel is found but
      // tv_four is not, the block exits with id holding R.id.tv_four, and that name is reported.
      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_four;
      TextView tvFour = ViewBindings.findChildViewById(rootView, id);
      if (tvFour == null) {
        break missingId;
      }

      id = R.id.tv_three;
      TextView tvThree = ViewBindings.findChildViewById(rootView, id);
      if (tvThree == null) {
        break missingId;
      }

      id = R.id.tv_three_h;
      TextView tvThreeH = ViewBindings.findChildViewById(rootView, id);
      if (tvThreeH == null) {
        break missingId;
      }

      // Reached only when all four lookups returned non-null views; the cast fails if the layout
      // root is not a ConstraintLayout.
      return new DialogChooseScreenBinding((ConstraintLayout) rootView, tvCancel, tvFour, tvThree,
          tvThreeH);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view fails immediately instead of leaving a null field behind a @NonNull
    // annotation.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
