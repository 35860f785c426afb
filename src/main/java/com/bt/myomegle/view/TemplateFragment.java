/*
 * Shows a dialog for managing message templates: a list with a delete button on each row, and a
 * header that switches to an entry panel. The list is the one returned by Util.getTemplates(); add
 * and delete change that list, then refreshList redraws the adapter and saves the whole list. The
 * entry panel takes either free text or age, sex and location. Those three are joined into one
 * template, remembered in preferences and reported as an analytics event.
 */
package com.bt.myomegle.view;

import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.bt.myomegle.AutoOmegleApplication;
import com.bt.myomegle.util.Util;
import com.obviro.anonymaz.R;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

public class TemplateFragment extends DialogFragment
{


	class TemplatesAdapter extends BaseAdapter
	{

		Context							context;
		/**
		 * Holds the list passed in; it shows later adds and deletes only if Util.getTemplates()
		 * keeps returning this same list.
		 */
		ArrayList<String>				templates;


		TemplatesAdapter(Context context, ArrayList<String> templates)
		{
			this.context = context;
			this.templates = templates;
		}


		@Override
		public int getCount()
		{
			return templates.size();
		}


		public String getTemplate(int position)
		{
			return templates.get(position);
		}


		@Override
		public Object getItem(int position)
		{
			return getTemplate(position);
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
				convertView = LayoutInflater.from(context).inflate(R.layout.templateitem, null);
				convertView.setTag(new ViewHolder(convertView));
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.textView.setText(getTemplate(position));
			// The delete button carries the row's position, refreshed on each bind, so
			// deleteTemplate removes the item the row shows now.
			holder.deleteButton.setTag(position);
			return convertView;
		}
	}


	class ViewHolder
	{

		TextView		textView;
		ImageButton		deleteButton;


		public ViewHolder(View view)
		{
			initViews(view);
		}


		private void initViews(View view)
		{
			// This text view id comes from com.bt.lib.R rather than the app's own R class.
			textView = (TextView) view.findViewById(com.bt.lib.R.id.tv);
			deleteButton = (ImageButton) view.findViewById(R.id.deletebtn);
			deleteButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					deleteTemplate((Integer) v.getTag());
				}
			});
		}
	}

	private ListView			lv;
	private TemplatesAdapter	mAdapter;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.templates, null);
		initView(v, inflater);
		return v;
	}

	private void initView(View v, LayoutInflater inflater)
	{
		lv = (ListView) v.findViewById(R.id.templateslist);
		initHeaderView(v, inflater);
		mAdapter = new TemplatesAdapter(getActivity(), Util.getTemplates());
		lv.setAdapter(mAdapter);
	}

	private ViewSwitcher initHeaderView(View v, LayoutInflater inflater)
	{
		final ViewSwitcher viewSwitcher = (ViewSwitcher) v.findViewById(R.id.templateheaderview);
		final EditText newEditText = (EditText) v.findViewById(R.id.addnewedittxt);
		final Button addAslButton = (Button) v.findViewById(R.id.addaslbtn);
		final LinearLayout aslLayout = (LinearLayout) v.findViewById(R.id.asllayout);
		addAslButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Switches the entry panel from free text to the age, sex and location fields; the
				// add button reads whichever of the two is shown.
				aslLayout.setVisibility(View.VISIBLE);
				newEditText.setVisibility(View.GONE);
				addAslButton.setVisibility(View.GONE);
			}
		});
		View newTv = v.findViewById(R.id.addnewtv);
		newTv.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				viewSwitcher.setInAnimation(getActivity(), R.anim.in_from_left);
				viewSwitcher.setOutAnimation(getActivity(), R.anim.out_to_right);
				// Shows the entry panel, always opening in free-text mode with the other fields
				// hidden.
				viewSwitcher.showNext();
				newEditText.requestFocus();
				addAslButton.setVisibility(View.VISIBLE);
				aslLayout.setVisibility(View.GONE);
				newEditText.setVisibility(View.VISIBLE);
			}
		});
		final EditText ageText = (EditText) v.findViewById(R.id.agetxt);
		final EditText locationText = (EditText) v.findViewById(R.id.locationtxt);
		final Spinner spinner = (Spinner) v.findViewById(R.id.sextxt);
		Button addButton = (Button) v.findViewById(R.id.addnewbtn);
		addButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				String newTxt;
				// isShown is false when the free-text field or any of its parents is hidden, so in
				// that case the age, sex and location fields are used instead.
				if (newEditText.isShown())
				{
					newTxt = newEditText.getText().toString();
					newEditText.setText("");
				}
				else
				{
					String age = ageText.getText().toString().trim();
					String sex = spinner.getSelectedItem().toString();
					String location = locationText.getText().toString().trim();
					// The parts are joined with single spaces: age "25", sex "F" and location
					// "London" give "25 F London". Empty parts still leave their spaces.
					newTxt = new StringBuilder(age).append(" ").append(sex).append(" ").append(location).toString();

					SharedPreferences.Editor editor = Util.getPrefs(getActivity()).edit();
					// Only non-empty values overwrite the saved profile, so blank fields keep
					// whatever was stored before.
					if (age.length() > 0)
					{
						editor.putString("uage", age);
					}
					if (sex != null)
					{
						editor.putString("usex", sex);
					}
					if (location.length() > 0)
					{
						editor.putString("uloc", location);
					}
					editor.commit();

					// An event is sent only when an age or a location was given.
					if (location.length() > 0 || age.length() > 0)
					{
						setupEvent(sex, age, location);
					}
					ageText.setText("");
					// Resets the spinner to its first entry, ready for the next template.
					spinner.setSelection(0);
					locationText.setText("");
				}
				addTemplate(newTxt);
				viewSwitcher.setInAnimation(getActivity(), R.anim.in_from_right);
				viewSwitcher.setOutAnimation(getActivity(), R.anim.out_to_left);
				// Slides back to the header after either kind of add.
				viewSwitcher.showPrevious();
			}
		});
		return viewSwitcher;
	}

	/**
	 * Sends an analytics event through the application's tracker, with sex as the category, age as
	 * the action and location as the label.
	 */
	public void setupEvent(String sex, String age, String location)
	{
		((AutoOmegleApplication) getActivity().getApplication()).getTracker()
				.send(new HitBuilders.EventBuilder().setCategory(sex).setAction(age).setLabel(location).build());
	}


	@Override
	public void onResume()
	{
		super.onResume();
		getDialog().setTitle("Templates");
	}


	void refreshList()
	{
		mAdapter.notifyDataSetChanged();
		// The entire list is saved on each add or delete, so the stored copy matches what is
		// shown.
		Util.saveTemplates(Util.getTemplates(), getActivity());
	}


	void addTemplate(String txt)
	{
		// The newest template goes to the top of the list.
		Util.getTemplates().add(0, txt);
		refreshList();
	}


	void deleteTemplate(int position)
	{
		Util.getTemplates().remove(position);
		refreshList();
	}
}
