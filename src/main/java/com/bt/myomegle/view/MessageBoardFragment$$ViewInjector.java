/*
 * Binds the message board layout's views to the fragment's fields and wires two click handlers,
 * then clears those fields again on reset. inject looks up each view by id in source, casts it to
 * the field's type and stores it on target. reset nulls the same nine fields so the fragment keeps
 * no views once its view is gone.
 */
package com.bt.myomegle.view;

import android.view.View;

import butterknife.ButterKnife;

import com.obviro.anonymaz.R;

public class MessageBoardFragment$$ViewInjector<T extends com.bt.myomegle.view.MessageBoardFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a layout lacking any of these ids fails here with the quoted
    // field name in the message.
    view = finder.findRequiredView(source, R.id.statustxt, "field 'statustxt'");
    target.statustxt = finder.castView(view, R.id.statustxt, "field 'statustxt'");
    view = finder.findRequiredView(source, R.id.lv, "field 'lv'");
    target.lv = finder.castView(view, R.id.lv, "field 'lv'");
    view = finder.findRequiredView(source, R.id.swipeview, "field 'swipeview'");
    target.swipeview = finder.castView(view, R.id.swipeview, "field 'swipeview'");
    view = finder.findRequiredView(source, R.id.msgtxt, "field 'msgtxt'");
    target.msgtxt = finder.castView(view, R.id.msgtxt, "field 'msgtxt'");
    // This id comes from a different R class than the others; the same view both fills send and
    // forwards clicks to sendClicked.
    view = finder.findRequiredView(source, com.obviro.anony.R.id.send, "field 'send' and method 'sendClicked'");
    target.send = finder.castView(view, com.obviro.anony.R.id.send, "field 'send'");
    // The debouncing listener ignores rapid repeat clicks until the first one is handled, so a
    // double tap sends once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clicked
        ) {
          target.sendClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.sidemenu, "field 'sidemenu'");
    target.sidemenu = finder.castView(view, R.id.sidemenu, "field 'sidemenu'");
    view = finder.findRequiredView(source, R.id.ad, "field 'ad'");
    target.ad = finder.castView(view, R.id.ad, "field 'ad'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.sendimg, "field 'sendImage' and method 'showPickOptions'");
    target.sendImage = finder.castView(view, R.id.sendimg, "field 'sendImage'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clicked
        ) {
          target.showPickOptions();
        }
      });
  }

  /**
   * Nulls exactly the fields set by inject; the fragment's callbacks test swipeview and lv for
   * null to detect this state.
   */
  @Override public void reset(T target) {
    target.statustxt = null;
    target.lv = null;
    target.swipeview = null;
    target.msgtxt = null;
    target.send = null;
    target.sidemenu = null;
    target.ad = null;
    target.progressBar = null;
    target.sendImage = null;
  }
}
