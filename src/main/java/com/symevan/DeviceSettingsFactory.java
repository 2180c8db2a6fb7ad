package com.symevan;

/**
 * The pattern source for this phone. The callers name no phone that needs another one, so every
 * phone gets ChannelPatternNormal, and every call gives an equal source.
 */
final class DeviceSettingsFactory {

    private DeviceSettingsFactory() {
    }

    static AudioPatternSource createPatternSource() {
        return new ChannelPatternNormal();
    }

    /** True when the source offers more than one signal pair to fall back on. */
    static boolean hasAlternatePatterns() {
        return createPatternSource().getPatterns().length > 1;
    }
}
