/*
 * Keeps app-wide state for the life of the process: chat and message counters saved to shared
 * preferences, the timeout value, the device's Android id, a lazily created analytics tracker and
 * a visibility flag. onCreate runs the subclass hook, initialises the message backend, restores
 * the counters and timeout, reads the id, and registers lifecycle callbacks, in that order. The
 * counters change only in memory until saveCounters or resetCounters writes them.
 */
package com.bt.myomegle;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.bt.myomegle.backend.BackendFactory;
import com.bt.myomegle.util.IConstants;
import com.bt.myomegle.util.MyLifeCycleHandler;
import com.bt.myomegle.util.Util;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import org.nikki.omegle.Omegle;

public class AutoOmegleApplication extends Application implements IConstants {
  /**
   * Static and measured in Omegle.tickMillis ticks, not milliseconds, once loadTimeout has run.
   */
  public static long nrTimeout = 180L;
  private int sentMessages;
  private int receivedMessages;
  private int totalChats;
  private int totalSpams;

  private boolean visible = true;

  /**
   * The preference is in minutes, default 30, and is converted to milliseconds: 30 gives
   * 1,800,000. The result is then divided by Omegle.tickMillis. Until this runs, nrTimeout stays 180.
   */
  public static void loadTimeout(SharedPreferences p) {
    nrTimeout = p.getInt("nrtimeout", 30) * 60 * 1000;
    nrTimeout = nrTimeout / Omegle.tickMillis;
  }

  public int getSentMessages() {
    return sentMessages;
  }

  public int getReceivedMessages() {
    return receivedMessages;
  }

  public int getTotalChats() {
    return totalChats;
  }

  public void incrementTotalSpams(){
    totalSpams++;
  }
  public void incrementTotalChats(){
    totalChats++;
  }
  public void incrementReceivedMessages(){
    receivedMessages++;
  }
  public void incrementSentMessages(){
    sentMessages++;
  }
  /**
   * commit writes synchronously on the calling thread, so the counters are stored when this
   * returns.
   */
  public void saveCounters(){
    Util.getPrefs(this).edit().putInt("totalnumchats",totalChats).
        putInt("receivedmsgs",receivedMessages).putInt("sentmsgs",sentMessages).putInt("totalspams",totalSpams).commit();
  }
  /**
   * Each stored value falls back to the current field, which is 0 on first start, so a key that is
   * missing leaves its counter unchanged.
   */
  public void loadCounters(){
    SharedPreferences p = Util.getPrefs(this);
    totalChats =p.getInt("totalnumchats",totalChats);
    receivedMessages =p.getInt("receivedmsgs",receivedMessages);
    sentMessages =p.getInt("sentmsgs",sentMessages);
    totalSpams =p.getInt("totalspams",totalSpams);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    setupHook();
    initBackend();
    loadCounters();
    loadTimeout(Util.getPrefs(this));
    fetchAndroidId();
    registerActivityLifecycleCallbacks(new MyLifeCycleHandler());
  }

  public void initBackend() {
    BackendFactory.getMessageBackend().init(this);
    Util.publishDefaultStatus(this);
  }

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
  }
  String androidId;

  /**
   * A null id triggers a fresh read, so if Settings returns null, every call reads it again.
   */
  public String getAndroidId() {
    if(androidId == null)
      fetchAndroidId();
    return androidId;
  }

  public void fetchAndroidId() {
    androidId = Settings.Secure.getString(getContentResolver(),
        Settings.Secure.ANDROID_ID);
  }

  /**
   * Hook for subclasses; does nothing by default.
   */
  public void setupHook(){
  }

  Tracker tracker;

  /**
   * Synchronized, so calls from several threads create the tracker only once; the same tracker is
   * returned after that.
   */
  public synchronized Tracker getTracker() {

    if (tracker == null) {
      GoogleAnalytics ga = GoogleAnalytics.getInstance(this);
      tracker = ga.newTracker("UA-XXXXXXXX-X");
      tracker.enableExceptionReporting(true);
      tracker.enableAdvertisingIdCollection(true);
    }
    return tracker;
  }

  public void resetCounters() {
    // Zeroes all four counters and writes them at once, so the stored values are cleared too.
    sentMessages= totalChats= receivedMessages=totalSpams = 0;
    saveCounters();
  }

  public int getTotalSpams() {
    return totalSpams;
  }

  public void setVisible(boolean visible) {
    System.out.println("App visible: " +visible);
    this.visible = visible;
  }

  public boolean isVisible() {
    return this.visible;
  }
}
