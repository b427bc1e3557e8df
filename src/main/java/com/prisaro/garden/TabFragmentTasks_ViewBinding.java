/*
 * Assigns TabFragmentTasks' period label, task list and background image from a layout by id, and
 * wires the next and previous buttons to setNextPeriod and setPrevPeriod. unbind nulls the fields,
 * detaches both listeners and throws if run twice. Each lookup throws if the id is missing or the
 * view has the wrong type.
 */
package com.prisaro.garden;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TabFragmentTasks_ViewBinding implements Unbinder {
  private TabFragmentTasks target;

  /**
   * Both button views are kept so unbind can remove their click listeners.
   */
  private View nextPeriod;

  private View prevPeriod;

  @UiThread
  public TabFragmentTasks_ViewBinding(final TabFragmentTasks target, View source) {
    this.target = target;

    View view;
    target.currentPeriod = Utils.findRequiredViewAsType(source, R.id.currentPeriod, "field 'currentPeriod'", TextView.class);
    target.lvTasks = Utils.findRequiredViewAsType(source, R.id.lvTasks, "field 'lvTasks'", ListView.class);
    target.imgTasksBg = Utils.findRequiredViewAsType(source, R.id.imgTasksBg, "field 'imgTasksBg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.nextPeriod, "method 'setNextPeriod'");
    nextPeriod = view;
    // The debouncing listener drops rapid repeat taps on the period buttons.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setNextPeriod();
      }
    });
    view = Utils.findRequiredView(source, R.id.prevPeriod, "method 'setPrevPeriod'");
    prevPeriod = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setPrevPeriod();
      }
    });
  }

  @Override
  public void unbind() {
    TabFragmentTasks target = this.target;
    // target doubles as the bound flag; a second call finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.currentPeriod = null;
    target.lvTasks = null;
    target.imgTasksBg = null;

    nextPeriod.setOnClickListener(null);
    nextPeriod = null;
    prevPeriod.setOnClickListener(null);
    prevPeriod = null;
  }
}
