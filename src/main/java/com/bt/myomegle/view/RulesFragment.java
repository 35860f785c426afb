/*
 * Shows a dialog for editing spam filter rules: a list of filter texts, plus a checkbox and a
 * numeric limit for the greater-than rule. On creation it binds the views, loads the saved filters
 * and preferences, and hands the filter list to an in-memory adapter that the add and delete
 * actions change. Nothing is written until saveRules stores the checkbox, the limit and the whole
 * filter list, marks rules as checked and closes the dialog. Cancel closes the dialog and the
 * edits are lost.
 */
package com.bt.myomegle.view;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bt.myomegle.model.SpamFilterText;
import com.bt.myomegle.util.Util;
import com.obviro.anonymaz.R;

import java.util.ArrayList;

public class RulesFragment extends DialogFragment
{

	@InjectView(R.id.greaterthan) CheckBox				mGreaterthan;
	@InjectView(R.id.greaterLimit) EditText				mGreaterLimit;
	@InjectView(R.id.contains) TextView					mContains;
	@InjectView(R.id.filtertxt) EditText				mFiltertxt;
	@InjectView(R.id.addfilter) Button					addFilter;
	@InjectView(R.id.listView) ListView					spamListView;
	@InjectView(R.id.nofiltertxt) TextView				mNofiltertxt;


	/**
	 * Backs the filter list with the list passed in, not a copy; saveRules later reads that same
	 * list through the filters field.
	 */
	class SpamFilterTextAdapter<T extends SpamFilterText> extends BaseAdapter
	{

		ArrayList<SpamFilterText> filters = new ArrayList<SpamFilterText>();


		public SpamFilterTextAdapter(ArrayList<SpamFilterText> filters)
		{
			this.filters = filters;
		}


		public void addFilter(SpamFilterText filter)
		{
			// New filters go to index 0, so the latest one shows at the top.
			filters.add(0, filter);
			notifyDataSetChanged();
		}

		public void removeFilter(int position)
		{
			filters.remove(position);
			notifyDataSetChanged();
		}

		@Override
		public int getCount()
		{
			return filters.size();
		}


		public SpamFilterText getFilter(int position)
		{
			return filters.get(position);
		}

		@Override
		public Object getItem(int position)
		{
			return getFilter(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.spamtextitem, null);
				// The holder is built once per inflated row and is reused through the tag when the
				// list recycles the row.
				convertView.setTag(new ViewHolder(convertView));
			}
			SpamFilterText filter = getFilter(position);
			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.mSpamtext.setText(filter.text);
			// The delete button carries the row's current position, refreshed on every bind, so a
			// click removes whatever item this row shows now.
			holder.mDeleteBtn.setTag(position);


			return convertView;
		}


		class ViewHolder
		{

			@InjectView(R.id.spamtext) TextView		mSpamtext;
			@InjectView(R.id.deletebtn) ImageButton	mDeleteBtn;


			ViewHolder(View view)
			{
				ButterKnife.inject(this, view);

				mDeleteBtn.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						removeFilter((Integer) v.getTag());
						// After the last filter is removed the empty-list message comes back;
						// initView and onNewFilterClicked are the places that hide it.
						if (filters.isEmpty())
						{
							mNofiltertxt.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.ruleslayout, null);
		// The views must be bound before initView, which uses them straight away.
		ButterKnife.inject(this, v);
		initView(v, inflater);
		return v;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		getDialog().setTitle("Edit Rules");
	}

	private void initView(View v, LayoutInflater inflater)
	{
		Activity activity = getActivity();
		ArrayList<SpamFilterText> texts = Util.loadFilters(activity);
		spamListView.setAdapter(new SpamFilterTextAdapter(texts));
		// The empty-list message is hidden only when saved filters exist; with none it keeps the
		// visibility set in the layout.
		if (texts.size() > 0)
		{
			mNofiltertxt.setVisibility(View.GONE);
		}
		SharedPreferences prefs = Util.getPrefs(activity);
		mGreaterthan.setChecked(prefs.getBoolean("greaterthan", false));
		int limit = prefs.getInt("greaterlimit", 0);
		// A stored limit of 0 means none, so the field is left blank; saveRules turns a blank
		// field back into 0.
		if (limit > 0)
		{
			mGreaterLimit.setText(String.valueOf(limit));
		}
		mFiltertxt.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// && binds tighter than ||, so this matches Done, or an Enter key press (IME_NULL
				// with a non-null down event). The key-up of the same press is ignored, so one
				// press adds one filter.
				if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL && event != null && event.getAction() == KeyEvent.ACTION_DOWN)
				{
					onNewFilterClicked();
				}
				// Every editor action is reported as handled, whether or not a filter was added.
				return true;
			}
		});

	}

	@OnClick(R.id.addfilter)
	public void onNewFilterClicked()
	{
		String text = mFiltertxt.getText().toString();
		// Blank or whitespace-only text is ignored, but accepted text is stored untrimmed.
		if (text.trim().length() < 1) {return;}

		SpamFilterText filter = new SpamFilterText(text, 1);
		((SpamFilterTextAdapter) spamListView.getAdapter()).addFilter(filter);
		mNofiltertxt.setVisibility(View.GONE);
		mFiltertxt.setText("");
	}

	@OnClick(R.id.cancel)
	public void onCancel()
	{
		dismiss();
	}


	@OnClick(R.id.save)
	protected void saveRules()
	{
		Activity activity = getActivity();
		Integer integer = Integer.valueOf(0);
		try
		{
			// Any parse failure stores 0: an empty field or "12a" gives 0, while "12" gives 12.
			integer = Integer.parseInt(mGreaterLimit.getText().toString());
		}
		catch (Exception e)
		{
			integer = Integer.valueOf(0);
		}

		// commit writes the preferences synchronously, before the filter list is saved.
		Util.getPrefs(activity).edit().putBoolean("greaterthan", mGreaterthan.isChecked()).putInt("greaterlimit", integer).commit();
		Util.saveFilters(((SpamFilterTextAdapter<SpamFilterText>) spamListView.getAdapter()).filters, getActivity());
		// Saved filters turn checking on, as adding one from a chat does.
		Util.setRulesChecked(activity);
		dismiss();
	}


	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		ButterKnife.reset(this);
	}
}
