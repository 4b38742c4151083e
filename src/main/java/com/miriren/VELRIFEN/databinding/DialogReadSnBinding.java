/*
 * Binds the dialog_read_sn layout, whose children are one ImageView and two TextViews, to final
 * typed fields. The caller either inflates through inflate, which then calls bind, or passes an
 * existing root straight to bind. bind checks each required id in turn and throws as soon as one
 * is absent. So a binding that is returned always has every field set.
 */
package com.miriren.VELRIFEN.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miriren.VELRIFEN.R;

public final class DialogReadSnBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgHint;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvHint;

  private DialogReadSnBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgHint,
      @NonNull TextView tvCancel, @NonNull TextView tvHint) {
    this.rootView = rootView;
    this.imgHint = imgHint;
    this.tvCancel = tvCancel;
    this.tvHint = tvHint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogReadSnBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates a detached root with no parent-supplied layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogReadSnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is false, so only an explicit addView attaches the root. A null parent
    // combined with attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_read_sn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogReadSnBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.img_hint;
      // findChildViewById searches the root's descendants by id, and the result is typed to the
      // declared variable. A view with this id but a different class fails the assignment with
      // ClassCastException.
      ImageView imgHint = ViewBindings.findChildViewById(rootView, id);
      if (imgHint == null) {
        break missingId;
      }

      // Reached only once img_hint was found; a missing tv_cancel exits with id set to
      // R.id.tv_cancel.
      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_hint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      // The root itself is cast to ConstraintLayout, so the layout must use that type at its top
      // level.
      return new DialogReadSnBinding((ConstraintLayout) rootView, imgHint, tvCancel, tvHint);
    }
    // The resource name for id makes the failure message point to the exact missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
