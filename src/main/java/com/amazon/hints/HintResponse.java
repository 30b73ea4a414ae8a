/*
 * Holds the hint groups of a response for one domain; a null array becomes an empty one, so
 * getHints never returns null.
 */
package com.amazon.hints;

public class HintResponse
{
  private final String domain;
  private final LocalizedHints[] hints;

  HintResponse(String domain, LocalizedHints[] hints)
  {
    this.domain = domain;

    if (hints == null)
    {
      this.hints = new LocalizedHints[0];
    }
    else
    {
      this.hints = hints;
    }
  }

  public LocalizedHints[] getHints()
  {
    return this.hints;
  }
}
