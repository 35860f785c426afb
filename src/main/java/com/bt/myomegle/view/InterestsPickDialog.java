/*
 * Lets the user pick interests from several categories in one dialog. Each file under the
 * interests asset folder becomes a page in a ViewPager: its lines fill a multiple-choice ListView,
 * and its name minus the first character becomes the page title. A search box filters the page
 * being shown by prefix. Taps toggle strings in selectedInterests, which maps a page index to that
 * page's picks. On OK the picks of all pages are joined and handed to the
 * InterestsSelectionListener set by show.
 */
package com.bt.myomegle.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.bt.myomegle.util.Util;
import com.obviro.anonymaz.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class InterestsPickDialog extends DialogFragment implements AdapterView.OnItemClickListener {

    /**
     * childViews, interestsList and interestNames are parallel by page index, so entry i of each
     * describes the same category.
     */
    ArrayList<ListView> childViews = new ArrayList<ListView>();
    ArrayList<ArrayList<String>> interestsList = new ArrayList<ArrayList<String>>();
    /**
     * Keyed by page index. A page has no entry until its first tap, which is why readers check for
     * null.
     */
    HashMap<Integer, ArrayList<String>> selectedInterests = new HashMap<Integer, ArrayList<String>>();
    private ViewPager mViewPager;
    private InterestsListAdapter mPagerAdapter;
    String[] interestNames;
    InterestsSelectionListener selectionListener;


    public static void show(Activity c,
                                           InterestsSelectionListener listener) {

        // DialogFragment.show() will take care of adding the fragment
        // in a transaction.  We also want to remove any currently showing
        // dialog, so make our own transaction and take care of that here.
        FragmentTransaction ft = c.getFragmentManager()
                .beginTransaction();
        Fragment prev = c.getFragmentManager()
                .findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        InterestsPickDialog td = new InterestsPickDialog();
        td.selectionListener = listener;
        td.show(ft, "dialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).
                setTitle("Pick Interests").setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                okClicked();
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        View view = getActivity().getLayoutInflater().inflate(R.layout.interestspick, null);
        initView(view);
        builder.setView(view);

        return builder.create();
    }

    protected void okClicked() {
        // Picks are joined in the map's iteration order, which HashMap leaves unspecified, so the
        // result is not grouped by page order. The same string picked on two pages appears twice.
        ArrayList<String> intrests = new ArrayList<String>();
        for (ArrayList<String> ints : selectedInterests.values()) {
            intrests.addAll(ints);
        }
        // A dialog recreated by the system has lost its listener, and the screen it filled in.
        if (selectionListener != null) {
            selectionListener.onInterestsSelected(intrests);
        }
    }

    private void initView(View v) {
        EditText etText = (EditText) v.findViewById(R.id.searchtxt);
        etText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filterResults(s.toString());
            }
        });

        // Order matters here. interestNames must be filled before the pager adapter is attached,
        // because its page count reads interestNames.length. populateInterestLists then builds the
        // ListViews the adapter hands out as pages.
        fetchInterests();

        mPagerAdapter = new InterestsListAdapter();
        mViewPager = (ViewPager) v.findViewById(R.id.pager);
        mViewPager.setAdapter(mPagerAdapter);

        populateInterestLists();
    }

    private void populateInterestLists() {
        for (ArrayList<String> temp : interestsList) {
            ListView mInterests = new ListView(getActivity());
            mInterests.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            initInterests(mInterests, temp);
            mInterests.setOnItemClickListener(this);
            childViews.add(mInterests);
        }
    }

    void fetchInterests() {
        try {
            String files[] = getActivity().getAssets().list("interests");
            interestNames = new String[files.length];
            int i = 0;
            for (String f : files) {
                // The first character of each file name is dropped for the title, while the file
                // is read under its full name; for example, a file named 2Sports gives the title
                // Sports.
                interestNames[i++] = f.substring(1, f.length());
                //Reading file into the list
                interestsList.add(Util.readLines(getActivity().getAssets().open("interests" + File.separator + f)));
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected void filterResults(String text) {
        int curPage = mViewPager.getCurrentItem();
        ListView curListView = childViews.get(curPage);
        ArrayList<String> intrests = interestsList.get(curPage);
        ArrayList<String> curPageSels = selectedInterests.get(curPage);
        // With text, the page shows the existing picks first, then each other item whose
        // upper-cased form starts with the upper-cased text. For example, picks [Magic] and text
        // ma over [Maths, Music, Magic] give [Magic, Maths].
        if (text.length() > 0) {
            ArrayList<String> filteredIntrests = new ArrayList<String>();
            String uText = text.toUpperCase();
            for (String s : intrests) {

                if ((s.toUpperCase().startsWith(uText)) &&
                        !(curPageSels != null && curPageSels.contains(s)))
                    filteredIntrests.add(s);
            }
            if (curPageSels != null) {
                filteredIntrests.addAll(0, curPageSels);
            }
            initInterests(curListView, filteredIntrests);
        } else {
            // With the box cleared, the page's full list is reordered in place so the picks move
            // to the front. This changes interestsList itself, so the new order carries into later
            // filters.
            if (curPageSels != null) {
                intrests.removeAll(curPageSels);
                intrests.addAll(0, curPageSels);
            }
            initInterests(curListView, intrests);
        }
        // Setting a new adapter clears the list's check marks. Because the picks always sit at the
        // front of the rebuilt list, checking rows 0 to size-1 restores them.
        if (curPageSels != null) preCheckSelections(curListView, curPageSels.size());

    }

    private void preCheckSelections(ListView curListView, int size) {
        for (int i = 0; i < size; i++) {
            curListView.setItemChecked(i, true);
        }
    }

    private void initInterests(ListView curListView,
                               ArrayList<String> intrests) {
        ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_multiple_choice, intrests);
        curListView.setAdapter(listAdapter);

    }

    private void processSelection(String s) {
        int curPage = mViewPager.getCurrentItem();
        // Toggles s in the current page's picks and creates the list on first use. In
        // multiple-choice mode the ListView also toggles its own check mark on the same tap.
        ArrayList<String> curSelections = new ArrayList<String>();
        if (selectedInterests.get(curPage) != null) {
            curSelections = selectedInterests.get(curPage);
        }
        if (curSelections.contains(s)) curSelections.remove(s);
        else curSelections.add(s);

        selectedInterests.put(curPage, curSelections);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The clicked string is read from the adapter, so a row position in a filtered list still
        // maps to the right interest.
        processSelection(parent.getAdapter().getItem(position).toString());
    }

    /**
     * Pages are the prebuilt ListViews themselves. instantiateItem returns the view as its key,
     * which is why isViewFromObject compares the view with the key directly.
     */
    class InterestsListAdapter extends PagerAdapter {

        public InterestsListAdapter() {

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(childViews.get(position));
            return childViews.get(position);
        }

        @Override
        public int getCount() {
            return interestNames.length;
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            return v.equals(o);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view. It stays in childViews with its adapter and check marks, and
            // instantiateItem adds it back later.
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return interestNames[position];
        }

    }

    public interface InterestsSelectionListener {
        public void onInterestsSelected(ArrayList<String> selections);
    }
}
