/*
 * Process-wide singleton, created when the class loads, holding one SoundPool. getPool builds the
 * pool on first use, allowing 16 simultaneous streams, and createPool replaces any current pool.
 */
package com.amazon.audio;

import android.media.SoundPool;

public class SoundPoolHolder {
   private static SoundPoolHolder instance = new SoundPoolHolder();
   private SoundPool pool;

   public static SoundPoolHolder getInstance() {
      return instance;
   }

   public void createPool() {
      this.pool = new SoundPool(16, 5, 0);
   }

   public SoundPool getPool() {
      if (this.pool == null) {
         this.createPool();
      }

      return this.pool;
   }
}
