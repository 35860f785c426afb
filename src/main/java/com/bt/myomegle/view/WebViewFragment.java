/*
 * Shows a web page in a full-screen WebView and adds an action-bar search that looks up chat logs
 * through a web search. The page comes from the fragment's "url" argument, which is kept in a
 * static field, so a later instance without arguments reloads the last page. Every link is loaded
 * inside the same WebView, and page progress drives the activity's progress bar.
 */
package com.bt.myomegle.view;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.SearchView;

import com.bt.myomegle.util.IConstants;
import com.obviro.anonymaz.R;

public class WebViewFragment extends Fragment  implements SearchView.OnQueryTextListener, IConstants
{

	protected WebView	wv;

	static final String			REDIRECT_URI	= "redirect_uri";
	static final int			webback			= R.id.webback;
	/**
	 * This field is static, so it is shared by every instance of the fragment, including one that
	 * is recreated without arguments.
	 */
	protected static String		weburl;
	private MenuItem searchMenuItem;
	/**
	 * When true, the next finished page clears the history, so Back cannot return past that page.
	 */
	boolean loadHomePage = false;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.webview, null);
		initWebView(v);
		return v;
	}


	public boolean goBack()
	{
		// Back is refused on pages whose URL contains "google", which leaves the caller to handle
		// it; true means the WebView consumed the Back.
		if (wv != null && wv.canGoBack() && !wv.getUrl().contains("google"))
		{
			wv.goBack();
			return true;
		}
		return false;
	}

	private void initWebView(View v)
	{
		wv = (WebView) v.findViewById(R.id.wv);

		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setSupportZoom(true);
		wv.getSettings().setBuiltInZoomControls(true);
		wv.getSettings().setAllowFileAccess(true);
		wv.getSettings().setSaveFormData(true);
		wv.getSettings().setSavePassword(false);
		wv.getSettings().setDomStorageEnabled(true);
		wv.setWebViewClient(new MyClient());
		wv.setWebChromeClient(new WebChromeClient()
		{

			@Override
			public void onProgressChanged(WebView view, int progress)
			{
				if (getActivity() != null)
				{
					int setProgress = progress;
					if (progress > 95)
						setProgress = 100;

					// Activity progress runs from 0 to 10000, hence the scale of 100. Anything
					// above 95 is rounded up so the bar fills; for example, 97 becomes 10000.
					getActivity().setProgress(setProgress * 100);
				}
			}

		});

		loadUrl();
	}

	protected void loadUrl()
	{
		if (getArguments() != null)
		{
			// Without arguments, the previous static URL is reused.
			weburl = getArguments().getString("url");
		}
		System.out.println("WEBURL: " + weburl);
		wv.loadUrl(weburl);
	}

	protected void refreshSelected()
	{
		if (wv != null)
			wv.reload();
	}

	class MyClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			System.out.println("URL:" + url);
			// Returning true keeps navigation inside this WebView; about:blank requests are
			// swallowed and load nothing.
			if (!"about:blank".equals(url))
			{
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			super.onPageStarted(view, url, favicon);
		}


		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
			if (loadHomePage)
			{
				view.clearHistory();
				loadHomePage = false;
			}
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		SearchView searchView = new SearchView(getActivity());
		searchView.setQueryHint("Search logs");
		searchView.setOnQueryTextListener(this);
		setSearchTextColour(searchView);
		searchMenuItem = menu.add("Search");
		searchMenuItem.setActionView(searchView);
		searchMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
	}
	
	private void setSearchTextColour(SearchView searchView)
	{
		// Finds the search box's inner text field by its platform resource name, so its text can
		// show white with a light grey hint.
		int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
		EditText textView = (EditText) searchView.findViewById(id);
		textView.setTextColor(Color.WHITE);
		textView.setHintTextColor(Color.LTGRAY);
	}
	
	@Override
	public boolean onQueryTextSubmit(String query)
	{
		//site:logs.omegle.com 12 female usa
		StringBuffer buff = new StringBuffer("http://www.google.com/?#q=site:logs.omegle.com");
		// Spaces become '+' and other special characters are encoded. For example "hello world"
		// gives "...site:logs.omegle.com+hello+world&safe=off".
		String things = Uri.encode(query, " ").replace(' ', '+');
		buff.append("+").append(things).append("&safe=off");
		// Collapsing closes the search field before the results page loads.
		searchMenuItem.collapseActionView();
		wv.loadUrl(buff.toString());
		// Returning false lets the SearchView's default submit handling still run.
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText)
	{
		return false;
	}



}
