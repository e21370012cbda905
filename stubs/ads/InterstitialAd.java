/*
 * Stand-in for an interstitial ad service, which is not rebuilt here. There is no ad network to
 * ask, so every load reports that no ad is available and nothing is ever shown.
 */
package ads;

import android.content.Context;

public class InterstitialAd {
    public interface Listener {
        void onAdLoaded();

        void onError(String message);
    }

    private Listener listener;

    public InterstitialAd(Context context) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void load() {
        listener.onError("No ad available");
    }

    public void show() {
    }
}
