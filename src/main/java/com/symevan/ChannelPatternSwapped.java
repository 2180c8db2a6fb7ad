/*
 * Supplies fixed AudioPatternSource values: channel layouts right then left, sample rates 8000,
 * 22050 and 16000 in that order, and a single fallback rate of 8000.
 */
package com.symevan;

import com.symevan.utils.AudioUtils;

public final class ChannelPatternSwapped implements AudioPatternSource {
   @Override
   public final int[] getChannelLayouts() {
      return new int[]{AudioUtils.CHANNEL_RIGHT, AudioUtils.CHANNEL_LEFT};
   }

   @Override
   public final int[] getSampleRates() {
      return new int[]{8000, 22050, 16000};
   }

   @Override
   public final short[][] getPatterns() {
      // Zero first, then negative and then positive full scale.
      short[][] patterns = new short[2][2];
      patterns[0] = new short[]{0, Short.MIN_VALUE};
      patterns[1] = new short[]{0, Short.MAX_VALUE};
      return patterns;
   }

   @Override
   public final int[] getFallbackRates() {
      return new int[]{8000};
   }
}
