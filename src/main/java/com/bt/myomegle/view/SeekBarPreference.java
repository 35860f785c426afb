/*
 * Stores an integer preference that is chosen with a seek bar in a dialog. The constructor reads
 * the message, unit suffix, default and maximum from android-namespace attributes. The dialog view
 * is built in code with a message, a large value label and the bar, which starts at the persisted
 * value. Each bar movement updates the label, persists the value and notifies change listeners at
 * once.
 */
package com.bt.myomegle.view;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class SeekBarPreference extends DialogPreference
  implements SeekBar.OnSeekBarChangeListener
{
  private int currentValue = 0;
  private Context context;
  private int defaultValue;
  private String dialogMessage;
  private int maxValue;
  private TextView messageView;
  private SeekBar seekBar;
  private TextView valueView;
  private String unitSuffix;

  public SeekBarPreference(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.context = context;
    dialogMessage = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "dialogMessage");
    // The android "text" attribute is used as a unit appended to the shown value; for example, 30
    // with the suffix "%" shows "30%".
    unitSuffix = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
    defaultValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "defaultValue", 0);
    // Without a max attribute the bar runs from 0 to 100.
    maxValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 100);
  }

  @Override
  protected View onCreateDialogView()
  {
    LinearLayout.LayoutParams params;
    LinearLayout layout = new LinearLayout(context);
    layout.setOrientation(LinearLayout.VERTICAL);
    layout.setPadding(6, 6, 6, 6);
    messageView = new TextView(context);
    if (dialogMessage != null)
    {
    	 messageView.setText(dialogMessage);
    }
    layout.addView(messageView);
    valueView = new TextView(context);
    valueView.setGravity(Gravity.CENTER_HORIZONTAL);
    valueView.setTextSize(32f);
    params = new LinearLayout.LayoutParams(           		
    		LinearLayout.LayoutParams.FILL_PARENT,             		
    		LinearLayout.LayoutParams.WRAP_CONTENT            	
    		);
    layout.addView(valueView, params);
    seekBar = new SeekBar(context);
    seekBar.setOnSeekBarChangeListener(this);
    layout.addView(seekBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    // The stored value is read each time the dialog is built, falling back to the XML default when
    // nothing is stored yet.
    if (shouldPersist())
    {
      currentValue = getPersistedInt(defaultValue);
    }
    seekBar.setMax(maxValue);
    seekBar.setProgress(currentValue);
    return layout;
  }

  @Override
  protected void onBindDialogView(View v)
  {
    super.onBindDialogView(v);
    // The max and progress are applied again at bind time, so the bar reflects currentValue as set
    // by onSetInitialValue.
    seekBar.setMax(maxValue);
    seekBar.setProgress(currentValue);
  }

  @Override
  protected void onSetInitialValue(boolean restore, Object defaultValue)
  {
    super.onSetInitialValue(restore, defaultValue);
    if (restore)
    {
      // Restoring uses the stored value, or 0 when this preference does not persist. Otherwise the
      // default passed in must be an Integer.
      currentValue = shouldPersist() ? getPersistedInt(this.defaultValue) : 0;
    }
    else
    {
      currentValue = ((Integer)defaultValue).intValue();
    }
  }

  @Override
  public void onProgressChanged(SeekBar seek, int newValue, boolean fromTouch)
  {
    String t = String.valueOf(newValue);
    valueView.setText(unitSuffix == null ? t : t.concat(unitSuffix));
    if (shouldPersist())
    {
      // The value is persisted on every change, so it is stored while the bar moves, before the
      // dialog is closed.
      persistInt(newValue);
    }
    // The listener's return value is ignored, so a listener cannot veto the change.
    callChangeListener(new Integer(newValue));
  }

  @Override
  public void onStartTrackingTouch(SeekBar seek)
  {
  }

  @Override
  public void onStopTrackingTouch(SeekBar seek)
  {    
  }
}
