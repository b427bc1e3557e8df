/*
 * Fills TabFragmentNotice's bound view fields from a layout and wires the add button to
 * btnAddNewNoticeClick; unbind reverses both. Each lookup throws if the id is missing or the view
 * has the wrong type.
 */
package com.prisaro.garden;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TabFragmentNotice_ViewBinding implements Unbinder {
  private TabFragmentNotice target;

  /**
   * Kept so unbind can remove the click listener.
   */
  private View btnAddNewNotice;

  @UiThread
  public TabFragmentNotice_ViewBinding(final TabFragmentNotice target, View source) {
    this.target = target;

    View view;
    target.lvNotices = Utils.findRequiredViewAsType(source, R.id.lvNotices, "field 'lvNotices'", ListView.class);
    target.imgNoticesBg = Utils.findRequiredViewAsType(source, R.id.imgNoticesBg, "field 'imgNoticesBg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btnAddNewNotice, "method 'btnAddNewNoticeClick'");
    btnAddNewNotice = view;
    // Clicks go through DebouncingOnClickListener, which drops rapid repeats.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnAddNewNoticeClick();
      }
    });
  }

  @Override
  public void unbind() {
    TabFragmentNotice target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvNotices = null;
    target.imgNoticesBg = null;

    btnAddNewNotice.setOnClickListener(null);
    btnAddNewNotice = null;
  }
}
