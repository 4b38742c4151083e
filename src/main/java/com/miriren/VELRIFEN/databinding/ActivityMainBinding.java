/*
 * View binding for the activity_main layout, built the same way as the other screens' bindings.
 * inflate creates the tree unattached, attaches it to the parent only when asked, and passes the
 * root to bind. bind resolves the twenty child views by id and builds the instance only when every
 * lookup succeeds, so callers can use the public fields without null checks. The fields are final
 * and set once, which ties one binding to one inflated tree; a new tree needs a new bind.
 */
package com.miriren.VELRIFEN.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miriren.VELRIFEN.R;

/**
 * Holds the ScrollView root of activity_main with the preview, the style list, the four sliders
 * with their labels and reset icons, and the buttons; bind fails unless every one is present.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final RecyclerView hscvStyle;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView imgResetContrast;

  @NonNull
  public final ImageView imgResetDensity;

  @NonNull
  public final ImageView imgResetLuminance;

  @NonNull
  public final ImageView imgResetShake;

  @NonNull
  public final SeekBar skbContrast;

  @NonNull
  public final SeekBar skbDensity;

  @NonNull
  public final SeekBar skbLuminance;

  @NonNull
  public final SeekBar skbShake;

  @NonNull
  public final TextView tvAbout;

  @NonNull
  public final TextView tvAuthorize;

  @NonNull
  public final TextView tvChoosePic;

  @NonNull
  public final TextView tvChooseScreen;

  @NonNull
  public final TextView tvContrast;

  @NonNull
  public final TextView tvDensity;

  @NonNull
  public final TextView tvLuminance;

  @NonNull
  public final TextView tvRecognize;

  @NonNull
  public final TextView tvShake;

  @NonNull
  public final TextView tvVersion;

  /**
   * Private and reached only from bind, after all twenty lookups have returned non-null views. The
   * argument order must match bind's call exactly: many parameters share a type, so a swap would
   * still compile.
   */
  private ActivityMainBinding(@NonNull ScrollView rootView, @NonNull RecyclerView hscvStyle,
      @NonNull ImageView image, @NonNull ImageView imgResetContrast,
      @NonNull ImageView imgResetDensity, @NonNull ImageView imgResetLuminance,
      @NonNull ImageView imgResetShake, @NonNull SeekBar skbContrast, @NonNull SeekBar skbDensity,
      @NonNull SeekBar skbLuminance, @NonNull SeekBar skbShake, @NonNull TextView tvAbout,
      @NonNull TextView tvAuthorize, @NonNull TextView tvChoosePic,
      @NonNull TextView tvChooseScreen, @NonNull TextView tvContrast, @NonNull TextView tvDensity,
      @NonNull TextView tvLuminance, @NonNull TextView tvRecognize, @NonNull TextView tvShake,
      @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.hscvStyle = hscvStyle;
    this.image = image;
    this.imgResetContrast = imgResetContrast;
    this.imgResetDensity = imgResetDensity;
    this.imgResetLuminance = imgResetLuminance;
    this.imgResetShake = imgResetShake;
    this.skbContrast = skbContrast;
    this.skbDensity = skbDensity;
    this.skbLuminance = skbLuminance;
    this.skbShake = skbShake;
    this.tvAbout = tvAbout;
    this.tvAuthorize = tvAuthorize;
    this.tvChoosePic = tvChoosePic;
    this.tvChooseScreen = tvChooseScreen;
    this.tvContrast = tvContrast;
    this.tvDensity = tvDensity;
    this.tvLuminance = tvLuminance;
    this.tvRecognize = tvRecognize;
    this.tvShake = tvShake;
    this.tvVersion = tvVersion;
  }

  /**
   * Returns the same root that was passed to bind, narrowed to ScrollView, the type bind cast it
   * to.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent: the root gets no layout params from a parent and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached even when a parent is given, so the parent only supplies
    // layout params and the explicit addView below decides attachment; attachToParent true with a
    // null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so a missing view throws while the root is already in the parent.
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // Twenty views are looked up in field order; the first that is absent ends the block, and its
    // id is the one reported.
    missingId: {
      // A null from findChildViewById means no view under the root has this id. A view with the id
      // but a different type fails at the generic assignment with ClassCastException.
      id = R.id.hscv_style;
      RecyclerView hscvStyle = ViewBindings.findChildViewById(rootView, id);
      if (hscvStyle == null) {
        break missingId;
      }

      // Each lookup overwrites id before testing it, which is what lets the code after the block
      // report exactly the id that failed.
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.img_reset_contrast;
      ImageView imgResetContrast = ViewBindings.findChildViewById(rootView, id);
      if (imgResetContrast == null) {
        break missingId;
      }

      id = R.id.img_reset_density;
      ImageView imgResetDensity = ViewBindings.findChildViewById(rootView, id);
      if (imgResetDensity == null) {
        break missingId;
      }

      id = R.id.img_reset_luminance;
      ImageView imgResetLuminance = ViewBindings.findChildViewById(rootView, id);
      if (imgResetLuminance == null) {
        break missingId;
      }

      id = R.id.img_reset_shake;
      ImageView imgResetShake = ViewBindings.findChildViewById(rootView, id);
      if (imgResetShake == null) {
        break missingId;
      }

      // The SeekBar lookups follow the six ids above, so a layout missing both a reset icon and a
      // slider reports the icon.
      id = R.id.skb_contrast;
      SeekBar skbContrast = ViewBindings.findChildViewById(rootView, id);
      if (skbContrast == null) {
        break missingId;
      }

      id = R.id.skb_density;
      SeekBar skbDensity = ViewBindings.findChildViewById(rootView, id);
      if (skbDensity == null) {
        break missingId;
      }

      id = R.id.skb_luminance;
      SeekBar skbLuminance = ViewBindings.findChildViewById(rootView, id);
      if (skbLuminance == null) {
        break missingId;
      }

      id = R.id.skb_shake;
      SeekBar skbShake = ViewBindings.findChildViewById(rootView, id);
      if (skbShake == null) {
        break missingId;
      }

      id = R.id.tv_about;
      TextView tvAbout = ViewBindings.findChildViewById(rootView, id);
      if (tvAbout == null) {
        break missingId;
      }

      id = R.id.tv_authorize;
      TextView tvAuthorize = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthorize == null) {
        break missingId;
      }

      id = R.id.tv_choose_pic;
      TextView tvChoosePic = ViewBindings.findChildViewById(rootView, id);
      if (tvChoosePic == null) {
        break missingId;
      }

      id = R.id.tv_choose_screen;
      TextView tvChooseScreen = ViewBindings.findChildViewById(rootView, id);
      if (tvChooseScreen == null) {
        break missingId;
      }

      id = R.id.tv_contrast;
      TextView tvContrast = ViewBindings.findChildViewById(rootView, id);
      if (tvContrast == null) {
        break missingId;
      }

      id = R.id.tv_density;
      TextView tvDensity = ViewBindings.findChildViewById(rootView, id);
      if (tvDensity == null) {
        break missingId;
      }

      id = R.id.tv_luminance;
      TextView tvLuminance = ViewBindings.findChildViewById(rootView, id);
      if (tvLuminance == null) {
        break missingId;
      }

      id = R.id.tv_recognize;
      TextView tvRecognize = ViewBindings.findChildViewById(rootView, id);
      if (tvRecognize == null) {
        break missingId;
      }

      id = R.id.tv_shake;
      TextView tvShake = ViewBindings.findChildViewById(rootView, id);
      if (tvShake == null) {
        break missingId;
      }

      // R.id.tv_version is the same id the other screen bindings look up. Each lookup is confined
      // to the root it is given, so those views do not collide.
      id = R.id.tv_version;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // Requires a ScrollView root; any other root type throws ClassCastException.
      return new ActivityMainBinding((ScrollView) rootView, hscvStyle, image, imgResetContrast,
          imgResetDensity, imgResetLuminance, imgResetShake, skbContrast, skbDensity, skbLuminance,
          skbShake, tvAbout, tvAuthorize, tvChoosePic, tvChooseScreen, tvContrast, tvDensity,
          tvLuminance, tvRecognize, tvShake, tvVersion);
    }
    // getResourceName gives the full name of the id in package:type/entry form, so a layout
    // without the image view fails with a message ending in id/image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
