// Stand-in: Unity Ads SCAR ad type. The ad kinds signals are collected for.
package formats;

public enum AdType {
    BANNER,
    INTERSTITIAL,
    REWARDED
}
