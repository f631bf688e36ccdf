/*
 * Holds typed references to the nine views of the face registration layout: a button, a
 * FaceOverlayView, two mask views, an image overlay, a progress bar, two text views and a CameraX
 * PreviewView, all under a FrameLayout root. inflate builds the view tree and passes it to bind,
 * which resolves each child by ID in the order listed and builds the object only when all are
 * found. The first missing ID stops the remaining lookups and becomes the exception message, so a
 * layout missing both tvStatus and viewFinder reports tvStatus.
 */
package com.norreria.withlogin2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norreria.withlogin2.FaceOverlayView;
import com.norreria.withlogin2.R;

public final class ActivityRegisterBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnRegisterFace;

  @NonNull
  public final FaceOverlayView godEyeView;

  /**
   * Typed only as View, so a view of any class with this ID satisfies the lookup.
   */
  @NonNull
  public final View maskBottom;

  @NonNull
  public final View maskTop;

  @NonNull
  public final ImageView overlayFace;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvMatrixCode;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final PreviewView viewFinder;

  private ActivityRegisterBinding(@NonNull FrameLayout rootView, @NonNull Button btnRegisterFace,
      @NonNull FaceOverlayView godEyeView, @NonNull View maskBottom, @NonNull View maskTop,
      @NonNull ImageView overlayFace, @NonNull ProgressBar progressBar,
      @NonNull TextView tvMatrixCode, @NonNull TextView tvStatus, @NonNull PreviewView viewFinder) {
    this.rootView = rootView;
    this.btnRegisterFace = btnRegisterFace;
    this.godEyeView = godEyeView;
    this.maskBottom = maskBottom;
    this.maskTop = maskTop;
    this.overlayFace = overlayFace;
    this.progressBar = progressBar;
    this.tvMatrixCode = tvMatrixCode;
    this.tvStatus = tvStatus;
    this.viewFinder = viewFinder;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout's root rather than parent, and a
    // non-null parent is used only for the root's layout parameters.
    View root = inflater.inflate(R.layout.activity_register, parent, false);
    // When attachToParent is true, parent must not be null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      id = R.id.btnRegisterFace;
      Button btnRegisterFace = ViewBindings.findChildViewById(rootView, id);
      if (btnRegisterFace == null) {
        break missingId;
      }

      id = R.id.godEyeView;
      // The generic lookup's result is cast to FaceOverlayView at this assignment, so a view of
      // another class with this ID throws ClassCastException instead of reaching the null check.
      FaceOverlayView godEyeView = ViewBindings.findChildViewById(rootView, id);
      if (godEyeView == null) {
        break missingId;
      }

      id = R.id.maskBottom;
      View maskBottom = ViewBindings.findChildViewById(rootView, id);
      if (maskBottom == null) {
        break missingId;
      }

      id = R.id.maskTop;
      View maskTop = ViewBindings.findChildViewById(rootView, id);
      if (maskTop == null) {
        break missingId;
      }

      id = R.id.overlayFace;
      ImageView overlayFace = ViewBindings.findChildViewById(rootView, id);
      if (overlayFace == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvMatrixCode;
      TextView tvMatrixCode = ViewBindings.findChildViewById(rootView, id);
      if (tvMatrixCode == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.viewFinder;
      PreviewView viewFinder = ViewBindings.findChildViewById(rootView, id);
      if (viewFinder == null) {
        break missingId;
      }

      // Passing every view in one constructor call keeps all fields final and non-null once an
      // instance exists.
      return new ActivityRegisterBinding((FrameLayout) rootView, btnRegisterFace, godEyeView,
          maskBottom, maskTop, overlayFace, progressBar, tvMatrixCode, tvStatus, viewFinder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
