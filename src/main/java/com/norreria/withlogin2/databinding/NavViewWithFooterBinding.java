/*
 * Wraps the nav_view_with_footer layout: a LinearLayout root with a footer TextView and a
 * NavigationView menu. The inflate methods build the view tree and pass it to bind. bind finds
 * both children by id and either returns a binding holding them or throws, naming the first id it
 * could not find. All references are fixed once in the private constructor.
 */
package com.norreria.withlogin2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norreria.withlogin2.R;
import com.google.android.material.navigation.NavigationView;

public final class NavViewWithFooterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView navFooter;

  @NonNull
  public final NavigationView navigationMenu;

  private NavViewWithFooterBinding(@NonNull LinearLayout rootView, @NonNull TextView navFooter,
      @NonNull NavigationView navigationMenu) {
    this.rootView = rootView;
    this.navFooter = navFooter;
    this.navigationMenu = navigationMenu;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavViewWithFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavViewWithFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false makes root the layout's own top view rather than the
    // parent. Attaching is then done by hand, so parent must be non-null whenever attachToParent
    // is true.
    View root = inflater.inflate(R.layout.nav_view_with_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavViewWithFooterBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing id is reported after the block.
    int id;
    missingId: {
      id = R.id.nav_footer;
      TextView navFooter = ViewBindings.findChildViewById(rootView, id);
      if (navFooter == null) {
        break missingId;
      }

      id = R.id.navigation_menu;
      NavigationView navigationMenu = ViewBindings.findChildViewById(rootView, id);
      if (navigationMenu == null) {
        break missingId;
      }

      return new NavViewWithFooterBinding((LinearLayout) rootView, navFooter, navigationMenu);
    }
    // id still holds the last id tried. If the footer is found but the menu is not, id is
    // R.id.navigation_menu and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
