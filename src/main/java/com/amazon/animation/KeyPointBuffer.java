/*
 * Holds up to eight (x, y) key points in parallel arrays. add returns false once eight are stored
 * and keeps nothing more, and clear only resets the count, so later adds overwrite the old values.
 */
package com.amazon.animation;

public class KeyPointBuffer {
   private int count;
   private final float[] xs;
   private final float[] ys;

   KeyPointBuffer() {
      this.count = 0;
      this.xs = new float[8];
      this.ys = new float[8];
   }

   float getX(int index) {
      return this.xs[index];
   }

   int size() {
      return this.count;
   }

   public boolean add(float x, float y) {
      if (this.count >= 8) {
         return false;
      } else {
         this.xs[this.count] = x;
         this.ys[this.count] = y;
         ++this.count;
         return true;
      }
   }

   float getY(int index) {
      return this.ys[index];
   }

   void clear() {
      this.count = 0;
   }
}
