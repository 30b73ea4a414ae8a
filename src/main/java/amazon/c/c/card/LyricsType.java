package amazon.c.c.card;

/** The enumerated lyrics types. */
public enum LyricsType
{
  /** Explicit lyrics. */
  EXPLICIT("explicitLyrics"),

  /** Non-explicit lyrics. */
  NON_EXPLICIT("nonExplicitLyrics"),

  /** Unfiltered lyrics. */
  UNFILTERED("unfilteredLyrics"),

  /** Unknown lyrics. */
  UNKNOWN("unknown");

  // Store the string.
  private final String mString;

  // Private constructor.
  private LyricsType(String string)
  {
    mString = string;
  }

  // Used to convert from string to enum type.
  public static LyricsType parse(String value)
  {
    // Never returns null: a null or unmatched input gives UNKNOWN. Matching uses the backing
    // strings ignoring case, not the constant names, so "EXPLICIT" itself does not match.
    LyricsType result = UNKNOWN;

    if (value != null) {
      for (LyricsType type : LyricsType.values()) {
        if (type.toString().equalsIgnoreCase(value)) {
          result = type;
          break;
        }
      }
    }

    return result;
  }

  // Get the internal string associated with constant.
  @Override
  public String toString()
  {
    return mString;
  }
}
