/*
 * Looks up each required view in the source by resource id, casts it to the type of the matching
 * field and stores it on the target fragment. It also attaches debounced click listeners that call
 * the fragment's send, emoji, connect, save and attach handlers. inject must run on an inflated
 * layout, as ChatFragment.onCreateView does, and reset clears the same fields when the view goes
 * away so the fragment keeps no widgets of a destroyed view.
 */
package com.bt.myomegle.newdesign;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bt.emoji.EmojiconEditText;
import com.obviro.anonymaz.R;

/**
 * Typed on T so that any subclass of ChatFragment can reuse the same bindings.
 */
public class ChatFragment$$ViewInjector<T extends ChatFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView raises an error that carries the quoted description when the id is missing,
    // so a layout without one of these views fails at inject time rather than later with a null
    // field.
    view = (View) finder.findRequiredView(source, R.id.lv, "field 'lv'");
    target.lv = (ListView) finder.castView(view, R.id.lv, "field 'lv'");
    view = (View) finder.findRequiredView(source, R.id.msgtxt, "field 'msgTxt'");
    target.msgTxt = (EmojiconEditText) finder.castView(view, R.id.msgtxt, "field 'msgTxt'");
    view = (View) finder.findRequiredView(source, R.id.statustxt, "field 'statusTxt'");
    target.statusTxt = (TextView) finder.castView(view, R.id.statustxt, "field 'statusTxt'");
    view = (View) finder.findRequiredView(source, R.id.statusindicator, "field 'statusIndicator'");
    target.statusIndicator = (ImageView) finder.castView(view, R.id.statusindicator, "field 'statusIndicator'");
    view = (View) finder.findRequiredView(source, R.id.statustxtcontrol, "field 'statusTxtControl'");
    // Kept as a plain View, so no cast is needed.
    target.statusTxtControl = view;
    view = (View) finder.findRequiredView(source, R.id.recaptchaimage, "field 'recaptchaImage'");
    target.recaptchaImage = (ImageView) finder.castView(view, R.id.recaptchaimage, "field 'recaptchaImage'");
    // The send id comes from a different R class than the other ids. One lookup serves both the
    // field and the click handler, which is why the description names both.
    view = (View) finder.findRequiredView(source, com.obviro.anony.R.id.send, "field 'sendbtn' and method 'sendClicked'");
    target.sendbtn = (ImageButton) finder.castView(view, com.obviro.anony.R.id.send, "field 'sendbtn'");
    // The debouncing listener drops a repeated click that arrives right after an accepted one, so
    // a quick double tap on send does not send twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.sendClicked();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.smiley, "field 'templatebtn' and method 'showEmoji'");
    target.templatebtn = (ImageButton) finder.castView(view, R.id.smiley, "field 'templatebtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.showEmoji();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.connectbtn, "field 'connectbtn' and method 'connectClicked'");
    target.connectbtn = (Button) finder.castView(view, R.id.connectbtn, "field 'connectbtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.connectClicked();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.chatcontrolswitcher, "field 'controlsswitch'");
    target.controlsswitch = (ViewSwitcher) finder.castView(view, R.id.chatcontrolswitcher, "field 'controlsswitch'");
    view = (View) finder.findRequiredView(source, R.id.savebtn, "field 'savebtn' and method 'confirmAndSave'");
    target.savebtn = (Button) finder.castView(view, R.id.savebtn, "field 'savebtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.confirmAndSave();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.swipeview, "field 'swipeView'");
    target.swipeView = (SwipeRefreshLayout) finder.castView(view, R.id.swipeview, "field 'swipeView'");
    // The attach button has no field, only a click handler, so reset has nothing to clear for it.
    view = (View) finder.findRequiredView(source, R.id.attach, "method 'showAttach'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.showAttach();
        }
      });
  }

  /**
   * Nulls the twelve fields that inject set. Listeners already placed on the views are not removed
   * here.
   */
  @Override public void reset(T target) {
    target.lv = null;
    target.msgTxt = null;
    target.statusTxt = null;
    target.statusIndicator = null;
    target.statusTxtControl = null;
    target.recaptchaImage = null;
    target.sendbtn = null;
    target.templatebtn = null;
    target.connectbtn = null;
    target.controlsswitch = null;
    target.savebtn = null;
    target.swipeView = null;
  }
}
