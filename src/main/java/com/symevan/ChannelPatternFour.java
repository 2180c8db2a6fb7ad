/*
 * Supplies fixed AudioPatternSource values: channel layouts left then right, sample rates 8000,
 * 22050 and 16000 in that order, a single fallback rate of 8000, and four sample rows.
 */
package com.symevan;

import com.symevan.utils.AudioUtils;

public final class ChannelPatternFour implements AudioPatternSource {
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
      // Each pair of rows is ChannelPatternAltFour's pair in reverse order: positive-first before
      // negative-first, and zero with negative before zero with positive.
      short[][] patterns = new short[4][2];
      patterns[0] = new short[]{Short.MAX_VALUE, Short.MIN_VALUE};
      patterns[1] = new short[]{Short.MIN_VALUE, Short.MAX_VALUE};
      patterns[2] = new short[]{0, Short.MIN_VALUE};
      patterns[3] = new short[]{0, Short.MAX_VALUE};
      return patterns;
   }

   @Override
   public final int[] getFallbackRates() {
      return new int[]{8000};
   }
}
