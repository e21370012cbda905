package PrisaNia.com.audiorestore.BrothersActivitiesNew;

import android.app.Activity;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import ads.InterstitialAd;
import billing.BillingProcessor;

/**
 * Base of the screens that carry billing and interstitial ads.
 */
public class all_ads extends AppCompatActivity {
    public BillingProcessor bp;
    private boolean premium;

    public void initbilling() {
        bp = new BillingProcessor(this);
    }

    public void laucnhpurchase(Activity activity) {
        premium = bp.isPurchased("com.prisania.audiorecoveryappnewwithoutads");
    }

    public void loadInterstitialfb(Activity activity, int i) {
        final InterstitialAd ad = new InterstitialAd(activity);
        ad.setListener(new InterstitialAd.Listener() {
            @Override
            public void onAdLoaded() {
                // Premium buys no ads. The load ends after onCreate has asked billing.
                if (!premium) ad.show();
            }

            @Override
            public void onError(String message) {
                Log.e("ads", message);
            }
        });
        ad.load();
    }
}
