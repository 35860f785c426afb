/*
 * Single-method callback that receives one boolean flag, mIsPremium.
 */
package com.bt.myomegle.newdesign;

public interface OnPurchaseFinishedListener {
  void onPurchaseComplete(boolean mIsPremium);
}
