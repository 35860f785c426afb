/*
 * Binds the settings views found in the given layout, fills them from the preferences at
 * construction, and writes them all back in one commit when saveSettings runs. The mode radio
 * buttons and OmegleMode share an index: button i in MODE_IDS stands for the mode with ordinal i.
 * A pick-interests button opens a dialog whose picks are appended to the likes text.
 */
package com.bt.myomegle.view;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.bt.myomegle.util.Util;
import com.obviro.anonymaz.R;

import org.nikki.omegle.core.OmegleMode;

import java.util.ArrayList;

/**
 * The session settings: the chat mode, the spy question, the interests and the language, read
 * from the preferences into the layout and saved back by saveSettings.
 */
public class SlideMenuScreen {
    private final RadioGroup modeGroup;
    private final EditText spyQuestion;
    private final CheckBox findInterest;
    private final EditText likes;
    private final EditText language;
    private final SharedPreferences prefs;

    /**
     * The order must match OmegleMode's ordinals, because getMode and saveSettings both index
     * across the two.
     */
    private static final int[] MODE_IDS = {R.id.modenormal, R.id.modespy, R.id.modespyquestion};

    public SlideMenuScreen(final Activity activity, View layout) {
        prefs = Util.getPrefs(activity);
        modeGroup = (RadioGroup) layout.findViewById(R.id.modegroup);
        spyQuestion = (EditText) layout.findViewById(R.id.spyquestion);
        findInterest = (CheckBox) layout.findViewById(R.id.findinterest);
        likes = (EditText) layout.findViewById(R.id.likes);
        language = (EditText) layout.findViewById(R.id.language);

        modeGroup.check(MODE_IDS[getMode(activity).ordinal()]);
        spyQuestion.setText(Util.getSpyQuestion(activity));
        findInterest.setChecked(Util.isFindInterest(activity));
        likes.setText(prefs.getString("likes", ""));
        language.setText(prefs.getString("language", ""));

        layout.findViewById(R.id.pickinterests).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterestsPickDialog.show(activity, new InterestsPickDialog.InterestsSelectionListener() {
                    @Override
                    public void onInterestsSelected(ArrayList<String> selections) {
                        // For example, a current "music" and the picks films and games give
                        // "music,films,games"; an empty side is dropped, so no stray comma
                        // appears.
                        String current = likes.getText().toString().trim();
                        String picked = TextUtils.join(",", selections);
                        likes.setText(current.isEmpty() ? picked : picked.isEmpty() ? current : current + "," + picked);
                        // Picking any interest turns interest matching on; an empty pick leaves
                        // the box as it was.
                        if (!selections.isEmpty()) {
                            findInterest.setChecked(true);
                        }
                    }
                });
            }
        });
    }

    /**
     * The saved mode; NORMAL until one is saved.
     */
    public static OmegleMode getMode(Activity activity) {
        // A stored name that is not an OmegleMode constant makes valueOf throw.
        return OmegleMode.valueOf(Util.getPrefs(activity).getString("mode", OmegleMode.NORMAL.name()));
    }

    public void saveSettings() {
        // If no button is checked, none of the ids match, so index 0 is saved.
        int index = 0;
        for (int i = 0; i < MODE_IDS.length; i++) {
            if (MODE_IDS[i] == modeGroup.getCheckedRadioButtonId()) {
                index = i;
            }
        }
        String language = this.language.getText().toString().trim();
        // Likes are normalised, so " music ,  films " is saved as "music,films"; an empty language
        // is saved as null, which SharedPreferences.Editor treats as removing the key.
        prefs.edit().putString("mode", OmegleMode.values()[index].name())
                .putString("spyquestion", spyQuestion.getText().toString())
                .putBoolean("findinterest", findInterest.isChecked())
                .putString("likes", likes.getText().toString().replaceAll("\\s*,\\s*", ",").trim())
                .putString("language", language.isEmpty() ? null : language)
                .commit();
    }
}
