/*
 * Robolectric tests of Util.checkSpam, which takes a message and its position in the chat and
 * returns null when the message passes, or a reason string when it is blocked. The rules helper
 * saves a filter list for the shared test application's context. The checkrules, greaterthan and
 * greaterlimit preferences turn the checks on, and the tests set them before checking.
 */
package com.bt.myomegle.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.bt.myomegle.model.SpamFilterText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SpamRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Wraps each text in a SpamFilterText with 1 as its second argument and saves the list; with
     * no arguments it saves an empty list.
     */
    private void rules(String... filters) {
        ArrayList<SpamFilterText> list = new ArrayList<SpamFilterText>();
        for (String f : filters) {
            list.add(new SpamFilterText(f, 1));
        }
        Util.saveFilters(list, context);
    }

    @Test
    public void nothingIsFilteredUntilRulesAreOn() {
        rules("hello");
        // With checkrules false, the "hello" rule lets the message through. setRulesChecked turns
        // checking back on, and the match then ignores case and reports the rule upper-cased.
        Util.getPrefs(context).edit().putBoolean("checkrules", false).commit();
        assertNull(Util.checkSpam(context, "hello there", 1));
        Util.setRulesChecked(context);
        assertEquals("Contains HELLO", Util.checkSpam(context, "Hello there", 1));

        // Rules on, but no filters saved yet.
        Util.saveFilters(null, context);
        context.deleteFile("filters");
        assertNull(Util.checkSpam(context, "hello there", 1));
    }

    @Test
    public void theLengthLimitHoldsOnlyForTheFirstMessage() {
        rules();
        Util.setRulesChecked(context);
        // With a limit of 5, six characters in message 1 are blocked, five pass, and six pass in
        // message 2, because the length check looks only at the first message.
        Util.getPrefs(context).edit().putBoolean("greaterthan", true).putInt("greaterlimit", 5).commit();
        assertEquals("Greater than 5", Util.checkSpam(context, "123456", 1));
        assertNull(Util.checkSpam(context, "12345", 1));
        assertNull(Util.checkSpam(context, "123456", 2));
    }

    @Test
    public void wordsMatchWholeWordsAndLongPhrasesTheWholeMessage() {
        // Short rules match whole words only, so "sussex" passes, and "a.b(" is taken literally,
        // so "axb(" passes. The long phrase matches only a message equal to it, ignoring case.
        // Message 3 is still checked, and message 4 is not.
        rules("sex", "this is a very long spam line", "a.b(");
        Util.setRulesChecked(context);
        assertEquals("Contains SEX", Util.checkSpam(context, "any sex here", 2));
        assertNull(Util.checkSpam(context, "sussex", 2));
        // Characters of a pattern in a word are plain characters.
        assertNull(Util.checkSpam(context, "axb(", 2));
        assertEquals("Spam Filtered", Util.checkSpam(context, "This is a very long spam line", 3));
        assertNull(Util.checkSpam(context, "well this is a very long spam line", 3));
        // Past the third message the filters rest.
        assertNull(Util.checkSpam(context, "sex", 4));
    }
}
