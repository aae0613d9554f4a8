package seu.magicfilter.utils;

/**
 * Stand-in for MagicFilter's FilterFactory. The GPU filters (their shaders) are not part of this
 * build, so there is no filter for any type: the answer is always null, which callers take as
 * "draw the frame unfiltered". The result type is whatever renderer type the caller keeps.
 */
public final class FilterFactory {

    private FilterFactory() {
    }

    public static <T> T createFilter(MagicFilterType type) {
        return null;
    }
}
