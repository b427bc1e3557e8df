/*
 * Wires the About dialog's two buttons to their handler methods and detaches them again on unbind.
 * The constructor looks up each button in the inflated view and installs a debouncing listener
 * that forwards to the target. unbind may run only once and drops both the listeners and the view
 * references.
 */
package com.prisaro.garden;

import android.view.View;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DialogAbout_ViewBinding implements Unbinder {
  private DialogAbout target;

  private View btnNoAds;

  private View btnCloseAbout;

  public DialogAbout_ViewBinding(DialogAbout target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the layout has no view with this id; the string names the bound
    // method in that error.
    view = Utils.findRequiredView(source, R.id.btnNoAds, "method 'btnNoAdsClick'");
    btnNoAds = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnNoAdsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCloseAbout, "method 'btnCloseAboutClick'");
    btnCloseAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnCloseAboutClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, because target is nulled on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners keeps the buttons from holding the dialog through the anonymous
    // classes after unbind.
    btnNoAds.setOnClickListener(null);
    btnNoAds = null;
    btnCloseAbout.setOnClickListener(null);
    btnCloseAbout = null;
  }
}
