/*
 * Holds four ad settings as public mutable fields, all set together by the constructor.
 */
package app.instant;

public class AdFlags {
    public boolean adEnabled;
    public boolean vipOnly;
    public int showCount;
    public boolean lazyLoad;

    public AdFlags(boolean ad, boolean vip, int count, boolean lazy){
        adEnabled = ad;
        vipOnly = vip;
        showCount = count;
        lazyLoad = lazy;
    }
}
