/*
 * An abstract splash activity whose subclasses supply the image and the next activity. Each resume
 * runs the splash_image animation on the splashimage view. When the animation ends, it waits 1.5
 * seconds, then finishes and starts the next activity. Pausing clears the animation, and a null
 * drawable moves on to the next activity at once.
 */
package com.bt.libsrc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.bt.lib.R;

public abstract class SplashScreen extends Activity {
    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before any content is set, so this comes before
        // setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        if (getSplashDrawable() == null) {
            finish();
            startActivity(new Intent(this, getNextActivity()));
        }

        setContentView(R.layout.splashscreen);

        startSplashAnimation();

    }

    @Override
    protected void onPause() {
        super.onPause();
        ImageView iv = ((ImageView) findViewById(R.id.splashimage));
        // The drawable is set only on pause, so on first display the view shows whatever image the
        // layout gives it.
        iv.setImageDrawable(getSplashDrawable());
        iv.clearAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so on first launch the animation starts twice.
        // The isFinishing check stops the two delayed runnables from starting two activities.
        startSplashAnimation();
    }

    private void startSplashAnimation() {
        final ImageView iv = ((ImageView) findViewById(R.id.splashimage));

        Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.splash_image);

        iv.startAnimation(fadeIn);

        fadeIn.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                // Waits without holding the main thread; only the first wait moves on.
                iv.postDelayed(new Runnable() {
                    public void run() {
                        if (!isFinishing()) {
                            finish();
                            startActivity(new Intent(SplashScreen.this, getNextActivity()));
                        }
                    }
                }, 1500);

            }
        });
    }

    public abstract Drawable getSplashDrawable();

    public abstract Class getNextActivity();
}
