/*
 * Shows one web page in a WebView that is set up entirely from the launching Intent: the url or
 * inline HTML, the user agent, the cache mode, back handling, url filter rules and an optional
 * dialog. onCreate reads the extras, stores the rule arrays that matchesRules checks later, and
 * starts the load. The MyClient callbacks then decide, for each navigation or resource, whether a
 * url is handed to an external app through openInBrowser. The loading flag, set and cleared by
 * those callbacks, decides what the back key does and whether the options menu shows stop or
 * refresh.
 */
package com.bt.libsrc;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.bt.lib.R;

public class WebViewActivity extends FrameActivity{

  public static final String[] ringtoneSiteKeywords = {"dl","zedge","ringtone"};
  public static final String[] googleImageKeywords = {"images","google"};
  WebView webView;
  boolean loading;
  /**
   * Overwritten from the "shouldurloverloading" extra; when false, every navigation is left to the
   * WebView and no rule is checked.
   */
  boolean shouldOverrideUrlLoading = true;
  /**
   * Static, so one value is shared by every instance of this activity; shouldShowAdmob returns it.
   */
  public static boolean backAllowed=true;

  private ProgressDialog progressDialog;
  /**
   * When true, every resource a page loads is tested against the rules in onLoadResource, not only
   * top-level navigations.
   */
  boolean checkOnLoad =false;
  private String url;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Window features must be requested before any content view is set, so this runs ahead of
    // super.onCreate.
    this.getWindow().requestFeature(Window.FEATURE_PROGRESS);
    this.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);

    super.onCreate(savedInstanceState);

    webView = (WebView) findViewById(com.bt.lib.R.id.wv);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setSupportZoom(true);
    webView.getSettings().setBuiltInZoomControls(true);
    webView.getSettings().setAllowFileAccess(false);
    webView.getSettings().setSaveFormData(true);
    webView.getSettings().setSavePassword(false);

    webView.getSettings().setDomStorageEnabled(true);
    webView.setWebViewClient(new MyClient());

    progressDialog = ProgressDialog.show(this, "Loading..", "Please wait while we load the page!");

    webView.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onProgressChanged(WebView view, int progress) {

        WebViewActivity.this.setTitle("Loading...");
        // WebView progress runs 0 to 100 and window progress runs 0 to 10000, so 45 becomes 4500.
        WebViewActivity.this.setProgress(progress * 100);

        if(progress == 100) {
          WebViewActivity.this.setTitle(getResources().getString(getApplicationInfo().labelRes));
        }
        // The dialog closes once progress passes 80, for example at 85, rather than waiting for
        // 100; onPageStarted shows it again for the next page.
        if (progressDialog.isShowing()&&progress>80) {
          try {
            progressDialog.dismiss();
          }
          catch (Exception e) {
            e.printStackTrace();
          }

        }
      }
    });
    url = getIntent().getStringExtra("URL");
    String agent = getIntent().getStringExtra("useragent");
    // The cache mode extra, default 0, is applied only when back navigation is enabled.
    backEnabled = getIntent().getBooleanExtra("backEnabled",true);
    if(backEnabled)
      webView.getSettings().setCacheMode(getIntent().getIntExtra("cachemode",0));

    shouldOverrideUrlLoading = getIntent().getBooleanExtra("shouldurloverloading",true);
    checkOnLoad = getIntent().getBooleanExtra("checkONLoad", false);

    if (agent != null) {
      webView.getSettings().setUserAgentString(agent);
    }
    // The rules must be in place before the first load, because the client callbacks call
    // matchesRules; a missing extra leaves an array null, which matches nothing.
    loadFilterRules();
    String data =  getIntent().getStringExtra("data");

    // With a "data" extra, that HTML is shown and url serves only as its base URL for relative
    // links.
    if (data == null)
      webView.loadUrl(url);
    else
      webView.loadDataWithBaseURL(url, data, "text/html", "UTF-8", null);

    showTitleDialog();
  }

  private void showTitleDialog() {
    String title = getIntent().getStringExtra("title");
    String text = getIntent().getStringExtra("text");
    String key = getIntent().getStringExtra("key");
    // The dialog appears only when all three extras are present.
    if (title != null && text != null && key != null) {
      BTUtil.showSimpleDialog(WebViewActivity.this, title, text, key);
    }
  }

  private void loadFilterRules() {
    containsAndRules = getIntent().getStringArrayExtra("containsANDRules");
    notContainsAndRules = getIntent().getStringArrayExtra("notcontainsANDRules");
  }

  @Override
  public int getContentLayoutId() {
    return com.bt.lib.R.layout.webview;
  }
  @Override
  public void onCreateContextMenu(ContextMenu menu, View v,
                                  ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);
    WebView.HitTestResult result = webView.getHitTestResult();
    MenuItem.OnMenuItemClickListener handler = new MenuItem.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(MenuItem item) {
        System.out.println("Save image clicked..");
        return true;

      }
    };
    if (result.getType() == WebView.HitTestResult.IMAGE_TYPE ||
        result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
      menu.setHeaderTitle(result.getExtra());
      menu.add(0, 8, 0, "Save Image")
          .setOnMenuItemClickListener(handler);
    }

  }
  class MyClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      if(!shouldOverrideUrlLoading)
        return false;
      System.out.println("shouldoverrideloading: "+url);
      loading = true;

      // A matching url is sent to an external app, and the method then returns false, which leaves
      // the load to the WebView; a url that does not match is loaded here explicitly and true is
      // returned.
      if (matchesRules(url)) {
        openInBrowser(url);
      }
      else {
        view.loadUrl(url);
        return true;
      }
      return false;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      loading = false;
      Toast.makeText(getApplicationContext(), "Oh no! " + description, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      loading = false;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
      super.onLoadResource(view, url);
      // A matching resource url is first passed through resolveYoutubeUrl, so the external app
      // receives either the built watch url or the activity's starting url.
      if(checkOnLoad) {
        if(matchesRules(url))
          openInBrowser(resolveYoutubeUrl(url));
      }

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      // When the activity started on an images.google page and a navigation leaves it, the new url
      // goes to an external app and the WebView steps back, so it stays on the results page.
      if(WebViewActivity.this.url!= null &&
          WebViewActivity.this.url.contains("images.google") &&
          !url.contains("images.google")) {
        openInBrowser(url);
        if(webView.canGoBack())
          webView.goBack();
      }
      else {
        super.onPageStarted(view, url, favicon);
        loading = true;
      }
      // This runs in both branches, so the dialog reappears at each page start until
      // onProgressChanged dismisses it.
      progressDialog.show();
    }
  }
  /**
   * Takes the text between "docid=" and the next '&': for "x?docid=abc&y=1", start is 8, end is
   * 11, and the result ends in "v=abc".
   */
  public String resolveYoutubeUrl(String url) {
    int start = url.indexOf("docid=") + "docid=".length();
    int end =  url.indexOf('&',start);
    // Without docid, indexOf gives -1 and start is 5: fall back to the page's url.
    if(start >= "docid=".length() && end>0)
      return "http://m.youtube.com/watch?v="+url.substring( start,end);
    return this.url;
  }
  /**
   * The system picks the app for the ACTION_VIEW intent; startActivity throws if no app can handle
   * the uri.
   */
  public void openInBrowser(String url) {
    Intent i = new Intent();
    i.setAction(Intent.ACTION_VIEW);
    i.setData(Uri.parse(url));
    startActivity(i);
  }
  private boolean backEnabled;
  private String[] containsAndRules;
  private String[] notContainsAndRules;

  @Override
  public void onBackPressed() {
    // While a page is loading, the first press only stops it; the next press goes back in history
    // when allowed, and otherwise closes the activity.
    if(webView != null && loading){
      loading = false;
      webView.stopLoading();
      Toast.makeText(getApplicationContext(), "Stopped by user", Toast.LENGTH_SHORT).show();
    }
    else if(backEnabled && webView != null && webView.canGoBack())
      webView.goBack();
    else
      super.onBackPressed();
  }
  /**
   * Every contains rule must occur in the url, and no not-contains rule may. When both arrays are
   * non-empty, both must hold. Null or empty arrays give false.
   * Example: rules {"zedge","dl"} match ".../dl/zedge/x".
   */
  public boolean matchesRules(String url) {
    boolean openInExternal = false;
    if( containsAndRules != null && containsAndRules.length>0){
      openInExternal = true;
      for(String rule : containsAndRules){
        if (!url.contains(rule)) {
          openInExternal = false;
          break;
        }
      }
    }
    if(notContainsAndRules != null && notContainsAndRules.length>0){
      // With no contains rules this starts true, so the not-contains rules alone decide: rules
      // {"zedge"} match ".../dl/x". If contains rules were given and failed, the value stays
      // false.
      openInExternal = openInExternal || containsAndRules == null || containsAndRules.length == 0;
      for(String rule : notContainsAndRules){
        if (url.contains(rule)) {
          openInExternal = false;
          break;
        }
      }
    }
    return openInExternal;
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // This runs each time the menu is prepared, so only one of stop or refresh is visible,
    // matching loading at that moment.
    menu.findItem(R.id.webstop).setVisible(loading);
    menu.findItem(R.id.webrefresh).setVisible(!loading);
    return true;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.webmenu, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if(R.id.webback == item.getItemId()){
      // The back item closes the activity rather than moving back in the page history.
      finish();

    }else if(R.id.webrefresh == item.getItemId()){
      if(webView != null)
        webView.reload();
    }
    else if(R.id.webstop == item.getItemId()){

      if(webView != null)
        webView.stopLoading();
    }
    return true;
  }

  @Override
  public boolean shouldShowAdmob() {
    return backAllowed;
  }
}
