package com.symevan;

/**
 * The audio settings a calibration tries: channels, recording rates, command signal pairs and
 * power tone frequencies.
 */
public interface AudioPatternSource {
    int[] getChannelLayouts();

    int[] getSampleRates();

    /** Pairs of sample values: the level of a start or 1 bit, then the level of a 0 bit. */
    short[][] getPatterns();

    /** Power tone frequencies in Hz. */
    int[] getFallbackRates();
}
