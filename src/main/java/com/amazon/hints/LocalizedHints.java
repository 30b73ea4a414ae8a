/*
 * Maps locale keys to localized text case-insensitively by lowercasing keys once and each lookup's
 * Locale.toString(), so a key "en_US" is stored as "en_us" and found for Locale.US.
 */
package com.amazon.hints;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LocalizedHints
{
  private String domain;
  private Map<String, LocalizedText> hintsByLocale;

  LocalizedHints(String domain, Map<String, LocalizedText> hintsByLocale)
  {
    if ((domain == null) || (hintsByLocale == null))
    {
      throw new IllegalArgumentException("Arguments cannot be null");
    }

    this.domain = domain;
    this.hintsByLocale = new HashMap<>(hintsByLocale.size());

    for (String locale : hintsByLocale.keySet())
    {
      // Keys differing only in case collapse to one entry, and which value wins depends on HashMap
      // iteration order.
      this.hintsByLocale.put(locale.toLowerCase(), hintsByLocale.get(locale));
    }
  }

  public LocalizedText forLocale(Locale locale)
  {
    if (locale == null)
    {
      return null;
    }

    return this.hintsByLocale.get(locale.toString().toLowerCase());
  }
}
