/*
 * Binds RulesFragment's views and click handlers from an inflated layout, and clears them again.
 * inject looks up each required view by id, casts it to the field's widget type, and wires the
 * add-filter, cancel and save buttons to the fragment's methods. reset nulls the view fields so
 * the fragment keeps no views after its view is destroyed.
 */
package com.bt.myomegle.view;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obviro.anonymaz.R;

public class RulesFragment$$ViewInjector<T extends RulesFragment>
  implements ButterKnife.Injector<T>
{
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source)
  {
    // findRequiredView fails with the quoted field description if the id is not in the layout.
    // castView fails the same way if the view is not of the expected widget type.
    target.mGreaterthan = ((CheckBox)finder.castView((View)finder.findRequiredView(source, R.id.greaterthan, "field 'mGreaterthan'"), R.id.greaterthan, "field 'mGreaterthan'"));
    target.mGreaterLimit = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.greaterLimit, "field 'mGreaterLimit'"), R.id.greaterLimit, "field 'mGreaterLimit'"));
    target.mContains = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.contains, "field 'mContains'"), R.id.contains, "field 'mContains'"));
    target.mFiltertxt = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.filtertxt, "field 'mFiltertxt'"), R.id.filtertxt, "field 'mFiltertxt'"));
    // One lookup serves both the addFilter field and its click handler, so the view found here is
    // reused for both below.
    View view = (View)finder.findRequiredView(source, R.id.addfilter, "field 'addFilter' and method 'onNewFilterClicked'");
    target.addFilter = ((Button)finder.castView(view, R.id.addfilter, "field 'addFilter'"));
    // A debouncing listener keeps a rapid double tap from running the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clicked)
      {
        target.onNewFilterClicked();
      }
    });
    target.spamListView = ((ListView)finder.castView((View)finder.findRequiredView(source, R.id.listView, "field 'spamListView'"), R.id.listView, "field 'spamListView'"));
    target.mNofiltertxt = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.nofiltertxt, "field 'mNofiltertxt'"), R.id.nofiltertxt, "field 'mNofiltertxt'"));
    ((View)finder.findRequiredView(source, R.id.cancel, "method 'onCancel'")).setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clicked)
      {
        target.onCancel();
      }
    });
    ((View)finder.findRequiredView(source, R.id.save, "method 'saveRules'")).setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clicked)
      {
        target.saveRules();
      }
    });
  }
  
  @Override
  public void reset(T target)
  {
    // Only the fields are cleared; cancel and save are bound only to methods, so they have no
    // field to reset.
    target.mGreaterthan = null;
    target.mGreaterLimit = null;
    target.mContains = null;
    target.mFiltertxt = null;
    target.addFilter = null;
    target.spamListView = null;
    target.mNofiltertxt = null;
  }
}
