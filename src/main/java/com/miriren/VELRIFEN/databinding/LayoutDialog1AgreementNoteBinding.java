/*
 * Binds the layout_dialog1_agreement_note layout to seven final view fields under a
 * ConstraintLayout root. These are six TextViews, btnAgress, btnDisagress, tvContent, tvForward,
 * tvNote and tvTitle, plus a ScrollView. inflate creates the tree and passes the root to bind.
 * bind looks up each id in a fixed sequence and only then calls the private constructor, so a
 * partial binding is never built. Any missing view raises NullPointerException naming that id.
 */
package com.miriren.VELRIFEN.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miriren.VELRIFEN.R;

public final class LayoutDialog1AgreementNoteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnAgress;

  @NonNull
  public final TextView btnDisagress;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvForward;

  @NonNull
  public final TextView tvNote;

  @NonNull
  public final TextView tvTitle;

  private LayoutDialog1AgreementNoteBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnAgress, @NonNull TextView btnDisagress, @NonNull ScrollView scrollView,
      @NonNull TextView tvContent, @NonNull TextView tvForward, @NonNull TextView tvNote,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnAgress = btnAgress;
    this.btnDisagress = btnDisagress;
    this.scrollView = scrollView;
    this.tvContent = tvContent;
    this.tvForward = tvForward;
    this.tvNote = tvNote;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDialog1AgreementNoteBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached root, leaving attachment to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDialog1AgreementNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false for attach keeps the inflater from adding the root itself, so the optional
    // addView below is the only attachment. With attachToParent true, parent must be non-null, or
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.layout_dialog1_agreement_note, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs whether or not the root was attached, so a missing view fails in both cases.
    return bind(root);
  }

  @NonNull
  public static LayoutDialog1AgreementNoteBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // The order of checks sets which id is reported. For example, if tv_content and tvTitle are
      // both missing, btn_agress, btn_disagress and scrollView pass, then the block exits at
      // tv_content.
      id = R.id.btn_agress;
      TextView btnAgress = ViewBindings.findChildViewById(rootView, id);
      if (btnAgress == null) {
        break missingId;
      }

      id = R.id.btn_disagress;
      TextView btnDisagress = ViewBindings.findChildViewById(rootView, id);
      if (btnDisagress == null) {
        break missingId;
      }

      // This id and tvTitle below use camel case, while the others use underscores; each must
      // match the layout exactly.
      id = R.id.scrollView;
      // The ScrollView is looked up by its own id like the other children; a view with this id of
      // another class throws ClassCastException on assignment.
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_forward;
      TextView tvForward = ViewBindings.findChildViewById(rootView, id);
      if (tvForward == null) {
        break missingId;
      }

      id = R.id.tv_note;
      TextView tvNote = ViewBindings.findChildViewById(rootView, id);
      if (tvNote == null) {
        break missingId;
      }

      // The last check; passing it means all seven views were found.
      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Cast of the root to ConstraintLayout; a layout with a different top-level type throws
      // ClassCastException here.
      return new LayoutDialog1AgreementNoteBinding((ConstraintLayout) rootView, btnAgress,
          btnDisagress, scrollView, tvContent, tvForward, tvNote, tvTitle);
    }
    // The id left from the failed lookup is converted to its resource name for a readable error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
