/*
 * Hosts the stop-me timer game as a full-screen activity. It inflates stopme_main, adds a
 * TimerFragment to its container on first creation, and preloads an interstitial ad that is shown
 * on back press once it has loaded. It also calls AppServer.checkServer at startup and answers
 * shouldShowAdmob from Util.shouldShowAd.
 */
package com.bt.myomegle.games.stopme;

import android.os.Bundle;
import android.view.WindowManager;

import com.bt.libsrc.AppServer;
import com.bt.libsrc.FrameActivity;
import com.bt.myomegle.util.Util;
import com.obviro.anonymaz.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends FrameActivity {

    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.stopme_main);

        // Only on a fresh start. After recreation the fragment manager restores the existing
        // TimerFragment, so adding it again would stack a second one.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.container, new TimerFragment())
                    .commit();
        }

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        loadAd();

        AppServer.checkServer("", this);

    }

    @Override
    public int getContentLayoutId(){
        return R.layout.stopme_main;
    }

    @Override
    public boolean shouldShowAdmob() {
        return Util.shouldShowAd(this);
    }

    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        // The ad appears only if loading has finished; otherwise the back press goes ahead without
        // it.
        if (interstitialAd != null && interstitialAd.isLoaded()){
            interstitialAd.show();
        }
        super.onBackPressed();
    }
}
