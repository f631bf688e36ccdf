/*
 * Binds the badge layout used for a navigation menu item: a FrameLayout root with a single
 * TextView for the badge text. With only one child to find, bind checks it directly instead of
 * using the labeled block the other bindings use.
 */
package com.norreria.withlogin2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norreria.withlogin2.R;

public final class NavMenuItemBadgeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView badgeText;

  private NavMenuItemBadgeBinding(@NonNull FrameLayout rootView, @NonNull TextView badgeText) {
    this.rootView = rootView;
    this.badgeText = badgeText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavMenuItemBadgeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavMenuItemBadgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The badge root is returned unattached; pass attachToParent true only with a non-null parent,
    // because addView is called on it.
    View root = inflater.inflate(R.layout.nav_menu_item_badge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavMenuItemBadgeBinding bind(@NonNull View rootView) {
    int id = R.id.badge_text;
    TextView badgeText = ViewBindings.findChildViewById(rootView, id);
    if (badgeText == null) {
      // The message names the ID, for example com.norreria.withlogin2:id/badge_text.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Reached only when badge_text was found; the cast then requires the root to be a FrameLayout.
    return new NavMenuItemBadgeBinding((FrameLayout) rootView, badgeText);
  }
}
