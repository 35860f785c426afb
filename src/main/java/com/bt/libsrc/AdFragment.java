/*
 * Builds a fragment's view by inflating a frame layout, filling its view stub with the subclass's
 * content layout and, when ads are enabled, appending a smart-banner ad to the frame. Subclasses
 * supply the content layout id and set up the finished view; the frame layout and ad switch can be
 * overridden, but any frame must contain a ViewStub with id viewstub.
 */
package com.bt.libsrc;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.bt.lib.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public abstract class AdFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle b) {
		// initView receives the whole frame root, not just the stubbed content, so id lookups also
		// see the frame and ad.
		View v = wrapAdView(inflater);
		View richContentView = v;
		initView(richContentView);
		return v;
	}

	public View wrapAdView(LayoutInflater inflater) {
		ViewGroup root = (ViewGroup) inflater.inflate(
				getFrameLayout(), null);
		ViewStub vs = (ViewStub) root.findViewById(R.id.viewstub);
		vs.setLayoutResource(getInflateId());
		vs.inflate();
		if (isAdShown()) {
			System.out.println("Showing only admob");
			AdView adview = new AdView(getActivity());
			adview.setAdSize(AdSize.SMART_BANNER);
			adview.setAdUnitId(BTUtil.getAdmobIdOrDefault(getActivity(), BTUtil.getAdmobPublisherId(getActivity())));
			AdRequest adRequest = new AdRequest.Builder().build();
			adview.loadAd(adRequest);
			// addView puts the ad after the stubbed content as the root's last child.
			root.addView(adview);
		}
		return root;
	}

	public boolean isAdShown() {
		return BTUtil.shouldShowAdmob((Context) getActivity());
	}

	public int getFrameLayout() {
		return R.layout.addown_frame;
	}

	public abstract int getInflateId();

	public abstract void initView(View richContentView);
}
