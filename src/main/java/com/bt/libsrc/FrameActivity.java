/*
 * A base activity that wraps each subclass's layout in a shared frame and, unless shouldShowAdmob
 * is overridden to return false, appends a smart banner ad. onCreate inflates the frame, swaps the
 * subclass's content layout into its view stub, optionally builds and loads the ad, and only then
 * sets the frame as the content view. onDestroy releases the ad.
 */
package com.bt.libsrc;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.bt.lib.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public abstract class FrameActivity extends Activity {
    private static String emptyText = "";

    public static boolean adFlag = false;

    String extra = null;

    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater layoutInflater = getLayoutInflater();

        ViewGroup viewContainer = (ViewGroup) layoutInflater.inflate(
                getFrameLayoutId(), null);

        // The frame layout must contain a ViewStub with id viewstub. Inflating replaces the stub,
        // so it can be inflated only once.
        ViewStub stub = (ViewStub) viewContainer.findViewById(R.id.viewstub);
        stub.setLayoutResource(getContentLayoutId());
        stub.inflate();


        if (shouldShowAdmob()) {
            System.out.println("Showing only admob");
            adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            // The unit id comes from the ADMOB_PUBLISHER_ID manifest meta-data, and the emulator
            // is registered as a test device.
            adView.setAdUnitId(BTUtil.getAdmobPublisherId(this));


            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .build();

            // Start loading the ad in the background.
            adView.loadAd(adRequest);

            viewContainer.addView(adView);
        }

        setContentView(viewContainer);
    }

    @Override
    protected void onDestroy() {
        // The banner stops loading and lets the activity go.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    public boolean shouldShowAdmob() {
        return true;
    }

    public int getFrameLayoutId() {
        return R.layout.addown_frame;
    }

    public abstract int getContentLayoutId();
}
