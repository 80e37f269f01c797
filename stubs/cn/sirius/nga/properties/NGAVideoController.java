// Stand-in for the NGA ad SDK: a ready rewarded video, which plays through at once when shown.
package cn.sirius.nga.properties;

public class NGAVideoController implements NGAdController {

    private final NGAVideoListener listener;

    NGAVideoController(NGAVideoListener listener) {
        this.listener = listener;
    }

    @Override
    public void showAd() {
        listener.onShowAd();
        listener.onCompletedAd();
        listener.onCloseAd();
    }
}
