// Stand-in for the NGA ad SDK: the callbacks of a rewarded video, which also tells its completion.
package cn.sirius.nga.properties;

public interface NGAVideoListener extends NGAdListener {
    void onCompletedAd();
}
