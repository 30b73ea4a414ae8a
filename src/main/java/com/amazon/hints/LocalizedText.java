package com.amazon.hints;

/**
 * One hint caption in one locale: the caption text, its description and, when the service sends
 * one, the title for audio-video devices.
 */
public class LocalizedText
{
  private final String text;
  private final String description;
  private final String avtTitle;

  LocalizedText(String text, String description, String avtTitle)
  {
    this.text = text;
    this.description = description;
    this.avtTitle = avtTitle;
  }

  public String getText()
  {
    return this.text;
  }
}
