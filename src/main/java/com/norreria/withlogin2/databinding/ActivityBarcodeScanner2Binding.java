/*
 * Wraps the inflated barcode scanner layout, a FrameLayout root holding a ScannerOverlayView and a
 * CameraX PreviewView, so callers reach both views through final fields instead of repeated
 * lookups. The inflate methods build the view tree and hand it to bind, which resolves each child
 * by ID in a fixed order and throws if any is absent.
 */
package com.norreria.withlogin2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norreria.withlogin2.R;
import com.norreria.withlogin2.ScannerOverlayView;

public final class ActivityBarcodeScanner2Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ScannerOverlayView overlay;

  @NonNull
  public final PreviewView previewView;

  private ActivityBarcodeScanner2Binding(@NonNull FrameLayout rootView,
      @NonNull ScannerOverlayView overlay, @NonNull PreviewView previewView) {
    this.rootView = rootView;
    this.overlay = overlay;
    this.previewView = previewView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBarcodeScanner2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBarcodeScanner2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the returned view is the layout's own root; parent, when
    // given, only supplies layout parameters, and the explicit addView below does the attaching.
    View root = inflater.inflate(R.layout.activity_barcode_scanner2, parent, false);
    // A true attachToParent with a null parent reaches addView on null and throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBarcodeScanner2Binding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      id = R.id.overlay;
      ScannerOverlayView overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.previewView;
      PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a FrameLayout.
      return new ActivityBarcodeScanner2Binding((FrameLayout) rootView, overlay, previewView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
