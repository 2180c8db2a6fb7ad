package com.symevan;

import com.symevan.utils.AudioUtils;

/**
 * Two rows of full-scale opposite samples, positive-first then negative-first. Note that Short.MIN_VALUE is
 * one step further from zero than Short.MAX_VALUE.
 */
public final class ChannelPatternNormal implements AudioPatternSource {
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
      short[][] patterns = new short[2][2];
      patterns[0] = new short[]{Short.MAX_VALUE, Short.MIN_VALUE};
      patterns[1] = new short[]{Short.MIN_VALUE, Short.MAX_VALUE};
      return patterns;
   }

   @Override
   public final int[] getFallbackRates() {
      return new int[]{8000};
   }
}
