// Stand-in for the NGA ad SDK: the handle of a ready ad.
package cn.sirius.nga.properties;

public interface NGAdController {
    void showAd();
}
