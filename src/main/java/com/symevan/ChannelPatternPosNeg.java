/*
 * Supplies fixed AudioPatternSource values: channel layouts left then right, sample rates 8000,
 * 22050 and 16000 in that order, and a single fallback rate of 8000.
 */
package com.symevan;

import com.symevan.utils.AudioUtils;

public final class ChannelPatternPosNeg implements AudioPatternSource {
   @Override
   public final int[] getChannelLayouts() {
      return new int[]{AudioUtils.CHANNEL_LEFT, AudioUtils.CHANNEL_RIGHT};
   }

   @Override
   public final int[] getSampleRates() {
      return new int[]{8000, 22050, 16000};
   }

   @Override
   public final short[][] getPatterns() {
      // Both rows start at zero and then reach positive or negative full scale.
      short[][] patterns = new short[2][2];
      patterns[0] = new short[]{0, Short.MAX_VALUE};
      patterns[1] = new short[]{0, Short.MIN_VALUE};
      return patterns;
   }

   @Override
   public final int[] getFallbackRates() {
      return new int[]{8000};
   }
}
