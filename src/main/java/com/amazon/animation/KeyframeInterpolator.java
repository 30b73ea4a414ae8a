/*
 * Evaluates keyframed tensors into flat float tables. For each tensor, blendAll finds the keyframe
 * pair around each key point's x time, then mixes the interpolated keyframe blocks, weighted by
 * each point's y, into the tensor's slice of the WeightTable, and clears the key points
 * afterwards. The segment found for each key point is saved in the table and used as the starting
 * search position on the next call. applyUnblended instead copies keyframe 0 of each input at
 * weight 1.
 */
package com.amazon.animation;

import app.model.Subgraph;
import app.model.Tensor;

import com.amazon.core.cache.Interpolation;

public class KeyframeInterpolator {
   private static final Tensor scratch = new Tensor();
   /**
    * Two keyframe indices per key point slot for eight slots, matching KeyPointBuffer's capacity;
    * fractions holds one blend fraction per slot.
    */
   private static final int[] indices = new int[16];
   private static final float[] fractions = new float[8];

   // Finds the keyframe pair around the given time, starting at the previous position when possible
   private static void findSegment(float time, int start, int slot, int[] outIndices, float[] outFractions, Tensor tensor) {
      // A starting keyframe later than the requested time would skip the answer, so the search
      // restarts at the first keyframe.
      if (tensor.getStrides(start) > time) {
         start = 0;
      }

      // getNameOffset() serves as the keyframe count and getStrides(i) as the time of keyframe i.
      int count = tensor.getNameOffset();

      for(int i = start; i < count - 1; ++i) {
         int current = tensor.getStrides(i);
         int next = tensor.getStrides(i + 1);
         if ((float)current == time) {
            outIndices[slot * 2] = i;
            outIndices[slot * 2 + 1] = i;
            outFractions[slot] = 0.0F;
            return;
         }

         // Example: keyframe times 10 and 20 with time 15 give indices i and i + 1 and fraction
         // (15 - 10) / (20 - 10) = 0.5.
         if ((float)current < time && (float)next > time) {
            outIndices[slot * 2] = i;
            outIndices[slot * 2 + 1] = i + 1;
            outFractions[slot] = (time - (float)current) / ((float)next - (float)current);
            return;
         }

         if ((float)next == time) {
            outIndices[slot * 2] = i + 1;
            outIndices[slot * 2 + 1] = i + 1;
            outFractions[slot] = 0.0F;
            return;
         }
      }

      // Any time that no pair matches or brackets, such as one after the last keyframe, falls
      // through to the last keyframe with fraction 0.
      outIndices[slot * 2] = tensor.getNameOffset() - 1;
      outIndices[slot * 2 + 1] = tensor.getNameOffset() - 1;
      outFractions[slot] = 0.0F;
   }

   private static void blendChannel(int channel, Tensor tensor, KeyPointBuffer keyPoints, WeightTable table) {
      int offset = table.getOffset(channel);
      float[] values = table.getValues();
      int count = keyPoints.size();

      for(int i = 0; i < count; ++i) {
         findSegment(keyPoints.getX(i), table.getWeight(channel, i), i, indices, fractions, tensor);
         // The lower keyframe index is saved so the next blend for this slot starts its search
         // there.
         table.setWeight(channel, i, indices[i * 2]);
      }

      // Rank 1 skips this branch; any other rank takes it.
      if (needsClamp(tensor.getRank())) {
         float firstWeight = keyPoints.getY(0);
         // A single key point at full weight needs no keyframe 0 term.
         if (count == 1 && firstWeight == 1.0F) {
            interpolateInto(tensor, indices[0], indices[1], fractions[0], firstWeight, values, offset);
         } else {
            // the weight not covered by the key points goes to the first keyframe
            float remaining = 1.0F;

            for(int i = 0; i < count; ++i) {
               remaining -= keyPoints.getY(i);
            }

            // Example: y weights 0.3 and 0.5 leave 0.2, so the slice becomes 0.2 times keyframe 0
            // plus 0.3 and 0.5 of the two interpolated values. This call overwrites the slice, so
            // it must come before the accumulations.
            interpolateInto(tensor, 0, 0, 0.0F, remaining, values, offset);

            for(int i = 0; i < count; ++i) {
               accumulateInto(tensor, indices[i * 2], indices[i * 2 + 1], fractions[i], keyPoints.getY(i), values, offset);
            }
         }
      } else {
         // The first key point overwrites the slice and the rest add to it, so the weights are
         // used as given, with no share for keyframe 0.
         interpolateInto(tensor, indices[0], indices[1], fractions[0], keyPoints.getY(0), values, offset);

         for(int i = 1; i < count; ++i) {
            accumulateInto(tensor, indices[i * 2], indices[i * 2 + 1], fractions[i], keyPoints.getY(i), values, offset);
         }
      }

   }

   public static void applyUnblended(Subgraph subgraph, WeightTable table) {
      int count = subgraph.getOutputCount();

      for(int i = 0; i < count; ++i) {
         interpolateInto(subgraph.getInput(scratch, i), 0, 0, 0.0F, 1.0F, table.getValues(), table.getOffset(i));
      }

   }

   public static void blendAll(Subgraph subgraph, KeyPointBuffer keyPoints, WeightTable table) {
      int count = subgraph.getTensorCount();

      for(int i = 0; i < count; ++i) {
         blendChannel(i, subgraph.getTensor(scratch, i), keyPoints, table);
      }

      keyPoints.clear();
   }

   private static void interpolateInto(Tensor tensor, int from, int to, float fraction, float weight, float[] out, int offset) {
      // Each keyframe block holds getFlags() * getBufferIndex() values, and keyframe k starts at k
      // * size in getQuantizationScales; WeightTable uses the same size as the slice length.
      int size = tensor.getFlags() * tensor.getBufferIndex();
      // Equal indices mean an exact keyframe hit, so no lerp is needed.
      if (from == to) {
         int base = from * size;

         for(int i = 0; i < size; ++i) {
            out[offset + i] = tensor.getQuantizationScales(base + i) * weight;
         }
      } else {
         int fromBase = from * size;
         int toBase = to * size;

         for(int i = 0; i < size; ++i) {
            float blended = Interpolation.lerp(tensor.getQuantizationScales(fromBase + i), tensor.getQuantizationScales(toBase + i), fraction);
            out[offset + i] = blended * weight;
         }
      }

   }

   private static boolean needsClamp(int rank) {
      boolean clamp = true;
      switch(rank) {
      case 0:
      default:
         clamp = true;
         break;
      case 1:
         clamp = false;
      }

      return clamp;
   }

   /**
    * Works like interpolateInto but adds into out instead of overwriting it.
    */
   private static void accumulateInto(Tensor tensor, int from, int to, float fraction, float weight, float[] out, int offset) {
      int size = tensor.getFlags() * tensor.getBufferIndex();
      if (from == to) {
         int base = from * size;

         for(int i = 0; i < size; ++i) {
            out[offset + i] += tensor.getQuantizationScales(base + i) * weight;
         }
      } else {
         int fromBase = from * size;
         int toBase = to * size;

         for(int i = 0; i < size; ++i) {
            float blended = Interpolation.lerp(tensor.getQuantizationScales(fromBase + i), tensor.getQuantizationScales(toBase + i), fraction);
            out[offset + i] += blended * weight;
         }
      }

   }
}
