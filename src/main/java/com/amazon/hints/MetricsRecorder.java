/*
 * Records single-count metric events through one shared instance. recordCounter gets a metrics
 * factory, which is created once and cached, creates an event from it, bumps the named counter by
 * one, attaches any string attributes and records it at NORMAL priority on the ANONYMOUS channel.
 * Failures in getting the factory or in creating or recording the event are logged rather than
 * thrown.
 */
package com.amazon.hints;

import android.content.Context;
import android.util.Log;

import com.amazon.client.metrics.common.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.common.Channel;
import com.amazon.client.metrics.common.MetricEvent;
import com.amazon.client.metrics.common.MetricsFactory;
import com.amazon.client.metrics.common.Priority;

import java.util.ArrayList;

class MetricsRecorder
{
  private Priority priority = Priority.NORMAL;
  private MetricsFactory metricsFactory;
  private Channel channel = Channel.ANONYMOUS;
  private static final String TAG = HintClient.TAG;
  /**
   * Eagerly created singleton; synchronized methods guard the cached factory across threads.
   */
  private static final MetricsRecorder INSTANCE = new MetricsRecorder();

  private MetricsRecorder()
  {
  }

  public static MetricsRecorder getInstance()
  {
    return INSTANCE;
  }

  /**
   * Uses the passed factory or falls back to the cached one; an IllegalArgumentException from
   * event creation is logged and yields null.
   */
  private synchronized MetricEvent createEvent(Context context, String attributesClassName, String groupName, MetricsFactory factoryInput)
  {
    MetricsFactory factory = factoryInput == null ? getMetricsFactory(context) : factoryInput;
    if (factory == null)
    {
      return null;
    }

    try
    {
      return factory.createMetricEvent(attributesClassName, groupName);
    }
    catch (IllegalArgumentException exception)
    {
      Log.e(TAG, "Metrics library not yet bound to service", exception);
    }

    return null;
  }

  /**
   * A failed lookup leaves the field null, so the next call tries again.
   */
  private synchronized MetricsFactory getMetricsFactory(Context context)
  {
    if (metricsFactory == null)
    {
      try
      {
        metricsFactory = AndroidMetricsFactoryImpl.getInstance(context);
      }
      catch (Throwable t)
      {
        Log.d(TAG, "Failed to get MetricsFactory instance");
      }
    }
    return metricsFactory;

  }

  /**
   * Skips quietly when either argument is null; any Throwable from recording is logged and not
   * rethrown.
   */
  private void recordEvent(MetricEvent event, MetricsFactory metricsFactory)
  {
    if (event == null || metricsFactory == null)
    {
      return;
    }

    try
    {
      metricsFactory.record(event, getPriority(), getChannel());
    }
    catch (Throwable ex)
    {
      Log.e(TAG, "Error logging event: ", ex);
    }
  }

  private Channel getChannel()
  {
    return channel;
  }

  /**
   * Counts a metric by one and records it immediately.
   */
  public synchronized boolean recordCounter(Context context, String attributesClassName, String groupName, String counterName, MetricsRecorder.MetricAttributes metricAttributes)
  {
    // One factory is fetched and passed on, so the event is created and recorded with the same
    // instance. Returns false when no event could be made, and true once recording was attempted,
    // even if recording itself failed.
    MetricsFactory factory = getMetricsFactory(context);

    MetricEvent event = createEvent(context, attributesClassName, groupName, factory);
    if (event == null)
    {
      return false;
    }
    event.incrementCounter(counterName, 1.0);

    if (metricAttributes != null)
    {
      for (MetricAttributes.MetricAttribute attr : metricAttributes.items)
      {
        event.addString(attr.getKey(), attr.getValue());
      }
    }

    recordEvent(event, factory);
    return true;
  }

  public Priority getPriority()
  {
    return priority;
  }

  static class MetricAttributes
  {
    public final ArrayList<MetricAttribute> items = new ArrayList<>();

    public MetricAttributes()
    {
    }

    public MetricAttributes add(String key, String value)
    {
      items.add(new MetricAttribute(key, value));
      return this;
    }

    static class MetricAttribute
    {
      private final String key;
      private final String value;

      public MetricAttribute(String key, String value)
      {
        this.key = key;
        this.value = value;
      }

      public String getKey()
      {
        return key;
      }

      public String getValue()
      {
        return value;
      }
    }
  }
}
