package com.bt.libsrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import com.bt.myomegle.AppHost;
import com.bt.myomegle.MainActivity;
import com.bt.myomegle.util.Util;
import com.google.android.gms.ads.AdView;
import com.obviro.anonymaz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric tests of the app's web screens and its ad banner. They cover the log search menu
 * item and its toolbar search, WebViewActivity's link rules read from intent extras, and where the
 * banner sits, or whether it exists, depending on preferences and purchase state. Each scenario
 * starts with AppHost.launch and reads its results from the shadows of the web views and
 * activities.
 */
@RunWith(RobolectricTestRunner.class)
public class WebAndAdsTest {

    @Test
    public void theLogSearchLoadsTheSiteSearchAndBackGoesBack() throws Exception {
        MainActivity main = AppHost.launch().get();
        // Menu item 6 opens the log search screen; idle lets the page load run.
        shadowOf(main).clickMenuItem(6);
        AppHost.idle();
        WebView page = (WebView) main.findViewById(R.id.wv);
        assertEquals("http://logs.omegle.com/", shadowOf(page).getLastLoadedUrl());
        // Both web screens turn off saved passwords.
        assertFalse(page.getSettings().getSavePassword());

        // A log page opened from the list: back returns to the list.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://logs.omegle.com/123");
        // The client loads a page of the same site in this web view instead of starting another
        // activity.
        assertEquals("http://logs.omegle.com/123", shadowOf(page).getLastLoadedUrl());
        // Both pages loaded, as the phone's web view would record them.
        shadowOf(page).pushEntryToHistory("http://logs.omegle.com/");
        shadowOf(page).pushEntryToHistory("http://logs.omegle.com/123");
        // With history present, back must go back inside the web view exactly once rather than
        // leave the screen.
        main.onBackPressed();
        assertEquals(1, shadowOf(page).getGoBackInvocations());

        SearchView search = (SearchView) ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().getItem(0).getActionView();
        search.setQuery("hello world", true);
        // The space in the query becomes a plus, and the search is limited to the log site.
        assertEquals("http://www.google.com/?#q=site:logs.omegle.com+hello+world&safe=off", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void theWebScreenLoadsRefreshesAndSendsRuleLinksOutside() throws Exception {
        MainActivity main = AppHost.launch().get();
        // openWebView only starts an intent; the test adds the rule extras to that intent and
        // builds WebViewActivity from it.
        BTUtil.openWebView(main, "http://example.com/start");
        Intent intent = shadowOf(main).getNextStartedActivity();
        intent.putExtra("containsANDRules", new String[]{"zedge", "dl"});
        intent.putExtra("notcontainsANDRules", new String[]{"private"});
        intent.putExtra("checkONLoad", true);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView page = (WebView) web.findViewById(R.id.wv);
        assertEquals("http://example.com/start", shadowOf(page).getLastLoadedUrl());
        assertFalse(page.getSettings().getSavePassword());

        shadowOf(web).clickMenuItem(R.id.webrefresh);
        // The refresh menu item reloads the current page once.
        assertEquals(1, shadowOf(page).getReloadInvocations());

        // A link that contains every containsAND word and no notcontainsAND word is sent to
        // another activity instead of being loaded.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://example.com/dl/zedge/tone");
        assertEquals("http://example.com/dl/zedge/tone", shadowOf(web).getNextStartedActivity().getDataString());
        // A link missing a required word stays in the page and starts nothing.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://example.com/other");
        assertEquals("http://example.com/other", shadowOf(page).getLastLoadedUrl());
        assertNull(shadowOf(web).getNextStartedActivity());
        // One excluded word is enough to block the outside launch, even when both required words
        // are present.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://example.com/dl/zedge/private");
        assertNull(shadowOf(web).getNextStartedActivity());

        // A matching resource: its video when it names one, else the page itself.
        shadowOf(page).getWebViewClient().onLoadResource(page, "http://example.com/dl/zedge/v?docid=abc&x=1");
        assertEquals("http://m.youtube.com/watch?v=abc", shadowOf(web).getNextStartedActivity().getDataString());
        shadowOf(page).getWebViewClient().onLoadResource(page, "http://example.com/dl/zedge/v?a=1&b=2");
        // Without a docid, the activity opens the start address it was given.
        assertEquals("http://example.com/start", shadowOf(web).getNextStartedActivity().getDataString());
    }

    @Test
    public void theChatShowsItsBannerUntilAdsAreRemoved() throws Exception {
        MainActivity main = AppHost.launch().get();
        // The banner is found by the fixed id 1433 and must be an AdView.
        View ad = main.findViewById(1433);
        assertTrue(ad instanceof AdView);
        // By default the banner is aligned to the top of its parent.
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) ad.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_TOP]);

        // The store answers unpaid: the banner stays.
        shadowOf(main).clickMenuItem(7);
        AppHost.idle();
        assertEquals(View.VISIBLE, main.findViewById(1433).getVisibility());
        // Reading with a default of true shows that purchased was stored as false, not just
        // missing.
        assertFalse(Util.getPrefs(main).getBoolean("purchased", true));

        // At the bottom when so set, and none once paid.
        Util.getPrefs(main).edit().putBoolean("adposition", true).commit();
        main = AppHost.launch().get();
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) main.findViewById(1433).getLayoutParams())
                .getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        // Once the app is purchased, a new launch creates no view with that id at all.
        Util.setPurchased(main, true);
        main = AppHost.launch().get();
        assertNull(main.findViewById(1433));
    }
}
