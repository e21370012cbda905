/*
 * Stand-in for the in-app billing service, which is not rebuilt here. There is no store: purchase
 * buys nothing and no product is owned, unless a test's own call adds it to "owned".
 */
package billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class BillingProcessor {
    public static final Set<String> owned = new HashSet<String>();

    public BillingProcessor(Context context) {
    }

    public boolean purchase(Activity activity, String productId) {
        Log.i("billing", productId + " not bought: no store");
        return false;
    }

    public boolean isPurchased(String productId) {
        return owned.contains(productId);
    }
}
