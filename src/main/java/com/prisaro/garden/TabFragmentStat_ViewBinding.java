/*
 * Assigns TabFragmentStat's progress bar and two text views from a layout by id, throwing if any
 * is missing or of another type. unbind nulls them again and throws if called twice.
 */
package com.prisaro.garden;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TabFragmentStat_ViewBinding implements Unbinder {
  private TabFragmentStat target;

  @UiThread
  public TabFragmentStat_ViewBinding(TabFragmentStat target, View source) {
    this.target = target;

    target.prgStat = Utils.findRequiredViewAsType(source, R.id.prgStat, "field 'prgStat'", ProgressBar.class);
    target.txtProgress = Utils.findRequiredViewAsType(source, R.id.txtProgress, "field 'txtProgress'", TextView.class);
    target.txtProgressText = Utils.findRequiredViewAsType(source, R.id.txtProgressText, "field 'txtProgressText'", TextView.class);
  }

  @Override
  public void unbind() {
    TabFragmentStat target = this.target;
    // target doubles as the bound flag; clearing it here lets a repeat call be caught above.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.prgStat = null;
    target.txtProgress = null;
    target.txtProgressText = null;
  }
}
