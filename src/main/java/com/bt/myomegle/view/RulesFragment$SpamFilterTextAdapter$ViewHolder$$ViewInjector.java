/*
 * Fills the list row holder's text and delete-button fields from a row view. It fails with the
 * quoted field name if either id is missing or has the wrong type, and reset nulls both fields
 * again.
 */
package com.bt.myomegle.view;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obviro.anonymaz.R;

public class RulesFragment$SpamFilterTextAdapter$ViewHolder$$ViewInjector<T extends RulesFragment.SpamFilterTextAdapter.ViewHolder>
  implements ButterKnife.Injector<T>
{
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source)
  {
    target.mSpamtext = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.spamtext, "field 'mSpamtext'"), R.id.spamtext, "field 'mSpamtext'"));
    target.mDeleteBtn = ((ImageButton)finder.castView((View)finder.findRequiredView(source, R.id.deletebtn, "field 'mDeleteBtn'"), R.id.deletebtn, "field 'mDeleteBtn'"));
  }
  
  @Override
  public void reset(T target)
  {
    target.mSpamtext = null;
    target.mDeleteBtn = null;
  }
}
