package seu.magicfilter.utils;

/** Stand-in for MagicFilter's MagicFilterType: which image filter to apply. */
public enum MagicFilterType {
    NONE,
    BEAUTY
}
