/*
 * Supplies the wakeword for a context; a null or empty result fails the hint fetch.
 */
package com.amazon.hints;

import android.content.Context;

public abstract interface WakewordProvider
{
  public abstract String getWakeword(Context context);
}
