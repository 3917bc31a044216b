/*
 * Loads product prices, buys products through MFSdk's billing call and reports completed purchases
 * to the script side as onTransactionCompleted events. Prices start in listenTransactionCompleted.
 * It parses a JSON array of product ids once per instance and passes them to initProduct, whose
 * callback fills mProductPriceMap and sets mIsProductReady. getProductPriceText reads the map only
 * after that flag is set. buyProduct needs init to have run. On success it makes up a random id
 * and a timestamp in seconds for processProduct.
 */
package com.eldavo.thirdplatform;

import android.util.Log;

import com.dorvafen.mfsdk.MFSdk;
import com.dorvafen.mfsdk.base.MF;
import com.dorvafen.mfsdk.listener.MPaymentCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;

public class ThirdPlatformPurchase {
  private static final String TAG = "ThirdPlatformPurchase";
  private ThirdPlatform mThirdPlatform;
  /**
   * Becomes true only in the price callback; until then getProductPriceText returns "" for every
   * id.
   */
  private boolean mIsProductReady = false;
  /**
   * The flag is set before parsing, so a second call is ignored even when the first held invalid
   * JSON.
   */
  private boolean mIsListenedTransactionCompleted = false;
  private Map<String, String> mProductPriceMap;

  public ThirdPlatformPurchase() {
  }

  public void init(ThirdPlatform thirdPlatform) {
    this.mThirdPlatform = thirdPlatform;
  }

  private void initProduct(String[] productIds) {
    Log.i(TAG, "initProduct");
    ArrayList<String> productList = new ArrayList<>();
    for (int i = 0; i < productIds.length; i++) {
      productList.add(productIds[i]);
    }


    MFSdk.getInstance().getManageSkuPriceInfo(mThirdPlatform.mActivity, productList, new MF.OnSkuPriceInfoCallback() {
      @Override
      public void onSuccess(Map<String, String> map) {
        mIsProductReady = true;
        mProductPriceMap = map;
      }

      @Override
      public void onField(Throwable throwable) {

      }
    });
  }

  private void processProduct(String productId, String orderId, String receipt, long timestamp) {
    // The event carries the product id, a fixed store name, the order id, the receipt, the time in
    // seconds and a trailing 0. The strings go into single-quoted literals unescaped.
    String runScript = String.format(
            "cc.director.emit('onTransactionCompleted', '%s', '%s', '%s', '%s', %d, %d);",
            productId,
            "googlePlay",
            orderId,
            receipt,
            timestamp,
            0);
    mThirdPlatform.safeRunScript(runScript);
  }

  public void restoreCompletedTransactions() {
    if (!mIsProductReady) return;
    return;
  }

  public void listenTransactionCompleted(String messageArray) {

    if (mIsListenedTransactionCompleted) {
      return;
    }
    mIsListenedTransactionCompleted = true;
    Log.i(TAG, "listenTransactionCompleted." + messageArray);
    String[] items = null;
    try {
      // A parse error leaves items null, so initProduct is skipped. Each element is stored as its
      // toString text, so [12] gives "12".
      JSONArray array = new JSONArray(messageArray);
      items = new String[array.length()];
      for (int i = 0; i < array.length(); i++) {
        String productId = array.get(i).toString();
        items[i] = productId;
      }
    } catch (JSONException e) {

    }
    if (items != null) {
      initProduct(items);
    }
  }

  public boolean isProductReady() {
    return mIsProductReady;
  }

  public void buyProduct(String productId, float price) {
    Log.i(TAG, "_buyProduct." + productId + " --- " + price);
    MFSdk.getInstance().googleBilling(mThirdPlatform.mActivity, productId, Float.toString(price), productId, new MPaymentCallback() {
      @Override
      public void onSuccess(final String productId) {
        Log.i(TAG, "_buyProduct successful." + productId);
        try {
          // The same random UUID serves as both order id and receipt. Dividing milliseconds by
          // 1000 gives whole seconds, so 123456789 ms reports 123456.
          String tid = UUID.randomUUID().toString();
          Date date = new Date();
          processProduct(productId, tid, tid, date.getTime() / 1000);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onFailed(int code, String message) {
        // A failure is only logged, and no event reaches the script side.
        Log.i(TAG, "_buyProduct fail." + code + " --- " + message);
      }
    });
  }

  public void buySubscribeProduct(String productId, float price) {
    Log.i(TAG, "_buySubscribeProduct." + productId);

  }

  public String getProductPriceText(String productId) {
    Log.i(TAG, "_getProductPriceText." + productId);
    String priceString = null;
    if (mIsProductReady) {
      priceString = mProductPriceMap.get(productId);
    }
    // An unknown id and prices not yet loaded both give "".
    if (priceString == null) {
      priceString = "";
    }
    return priceString;
  }

}
