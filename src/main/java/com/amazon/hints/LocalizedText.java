/*
 * Holds a hint's text, description and avtTitle for one locale, fixed at construction; only the
 * text can be read.
 */
package com.amazon.hints;

/**
 * One hint's caption in one locale.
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
    return text;
  }
}
