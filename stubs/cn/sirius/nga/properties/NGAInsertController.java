// Stand-in for the NGA ad SDK: a ready interstitial; cancelling or closing ends it once.
package cn.sirius.nga.properties;

public class NGAInsertController implements NGAdController {

    private final NGAInsertListener listener;
    private boolean ended;

    NGAInsertController(NGAInsertListener listener) {
        this.listener = listener;
    }

    @Override
    public void showAd() {
        listener.onShowAd();
    }

    public void cancelAd() {
        closeAd();
    }

    public void closeAd() {
        if (ended) return;
        ended = true;
        listener.onCloseAd();
    }
}
