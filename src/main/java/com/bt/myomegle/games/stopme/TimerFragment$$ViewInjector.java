/*
 * Binds TimerFragment's view fields for ButterKnife. inject looks up each required view by id in
 * the given source, casts it to the field's type and assigns it. reset sets the same ten fields
 * back to null. TimerFragment reaches these methods through ButterKnife.inject and
 * ButterKnife.reset, so this list must match its @InjectView fields.
 */
package com.bt.myomegle.games.stopme;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bt.emoji.R;

public class TimerFragment$$ViewInjector<T extends TimerFragment> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails, naming the quoted field, if an id is absent from the source view, and
   * castView likewise reports a view of the wrong type. Every id here must therefore exist in the
   * inflated layout.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The chronometer id comes from the R class imported above, while every other id comes from
    // com.obviro.anonymaz.R.
    view = finder.findRequiredView(source, R.id.chronometer, "field 'chronometer'");
    target.chronometer = (Chronometer) finder.castView(view, R.id.chronometer, "field 'chronometer'");
    view = finder.findRequiredView(source, com.obviro.anonymaz.R.id.targettxt, "field 'targettxt'");
    target.targettxt = (TextView) finder.castView(view, com.obviro.anonymaz.R.id.targettxt, "field 'targettxt'");
    view = finder.findRequiredView(source, com.obviro.anonymaz.R.id.resulttxt, "field 'resultTxt'");
    target.resultTxt = (TextView) finder.castView(view, com.obviro.anonymaz.R.id.resulttxt, "field 'resultTxt'");
    view = finder.findRequiredView(source, com.obviro.anonymaz.R.id.ratingBar, "field 'ratingBar'");
    target.ratingBar = (RatingBar) finder.castView(view, com.obviro.anonymaz.R.id.ratingBar, "field 'ratingBar'");
    view = finder.findRequiredView(source, com.obviro.anonymaz.R.id.scoreview, "field 'scoreView'");
    target.scoreView = (LinearLayout) finder.castView(view, com.obviro.anonymaz.R.id.scoreview, "field 'scoreView'");
    view = finder.findRequiredView(source, com.obviro.anonymaz.R.id.highscore, "field 'highscoretxt'");
    target.highscoretxt = (TextView) finder.castView(view, com.obviro.anonymaz.R.id.highscore, "field 'highscoretxt'");
    view = finder.findRequiredView(source, com.obviro.anonymaz.R.id.score, "field 'scoretxt'");
    target.scoretxt = (TextView) finder.castView(view, com.obviro.anonymaz.R.id.score, "field 'scoretxt'");
    view = finder.findRequiredView(source, com.obviro.anonymaz.R.id.numfivestars, "field 'fivestarstxt'");
    target.fivestarstxt = (TextView) finder.castView(view, com.obviro.anonymaz.R.id.numfivestars, "field 'fivestarstxt'");
    view = finder.findRequiredView(source, com.obviro.anonymaz.R.id.instructions, "field 'instructions'");
    target.instructions = (LinearLayout) finder.castView(view, com.obviro.anonymaz.R.id.instructions, "field 'instructions'");
    view = finder.findRequiredView(source, com.obviro.anonymaz.R.id.ratingtxt, "field 'ratingtxt'");
    target.ratingtxt = (TextView) finder.castView(view, com.obviro.anonymaz.R.id.ratingtxt, "field 'ratingtxt'");
  }

  /**
   * Reached from the fragment's onDestroyView, so the fragment stops holding references to views
   * that were torn down.
   */
  @Override public void reset(T target) {
    target.chronometer = null;
    target.targettxt = null;
    target.resultTxt = null;
    target.ratingBar = null;
    target.scoreView = null;
    target.highscoretxt = null;
    target.scoretxt = null;
    target.fivestarstxt = null;
    target.instructions = null;
    target.ratingtxt = null;
  }
}
