/*
 * Gives typed access to the navigation drawer header, a LinearLayout root with two image views,
 * three text views and a nested LinearLayout container. bind checks the six child IDs in the order
 * declared and constructs the binding only when every one resolves, while inflate builds the tree
 * and feeds it to bind.
 */
package com.norreria.withlogin2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norreria.withlogin2.R;

public final class NavHeaderMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView headerLogo;

  @NonNull
  public final TextView headerTitle;

  /**
   * Typed as LinearLayout, so a view of another class with this ID makes the assignment in bind
   * throw ClassCastException.
   */
  @NonNull
  public final LinearLayout headerTitleContainer;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView textView2;

  private NavHeaderMainBinding(@NonNull LinearLayout rootView, @NonNull ImageView headerLogo,
      @NonNull TextView headerTitle, @NonNull LinearLayout headerTitleContainer,
      @NonNull ImageView imageView, @NonNull TextView textView1, @NonNull TextView textView2) {
    this.rootView = rootView;
    this.headerLogo = headerLogo;
    this.headerTitle = headerTitle;
    this.headerTitleContainer = headerTitleContainer;
    this.imageView = imageView;
    this.textView1 = textView1;
    this.textView2 = textView2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the header root itself; if attachToParent is true,
    // parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.nav_header_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavHeaderMainBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      id = R.id.header_logo;
      ImageView headerLogo = ViewBindings.findChildViewById(rootView, id);
      if (headerLogo == null) {
        break missingId;
      }

      id = R.id.header_title;
      // Each lookup overwrites id before searching, so when the block is left the variable holds
      // exactly the ID that failed; for example a missing header_title leaves id equal to
      // R.id.header_title.
      TextView headerTitle = ViewBindings.findChildViewById(rootView, id);
      if (headerTitle == null) {
        break missingId;
      }

      id = R.id.header_title_container;
      LinearLayout headerTitleContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerTitleContainer == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.textView1;
      TextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      // The cast requires the header layout's root to be a LinearLayout; another root type throws
      // ClassCastException here even after all six children were found.
      return new NavHeaderMainBinding((LinearLayout) rootView, headerLogo, headerTitle,
          headerTitleContainer, imageView, textView1, textView2);
    }
    // getResourceName gives the package:type/name form, e.g. com.norreria.withlogin2:id/textView2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
