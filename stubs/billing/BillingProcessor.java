/*
 * Stand-in for the in-app billing service, which is not rebuilt here. There is no store: purchase
 * buys nothing and no product is owned.
 */
package billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class BillingProcessor {
    public BillingProcessor(Context context) {
    }

    public boolean purchase(Activity activity, String productId) {
        Log.i("billing", productId + " not bought: no store");
        return false;
    }

    public boolean isPurchased(String productId) {
        return false;
    }
}
