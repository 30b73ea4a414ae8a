package com.amazon.tv.alexaalerts.hint;

/** The interface to send hint update. */
public interface IHintUpdater {
    /**
     * Receives an empty string from HintRequester whenever no hint could be obtained.
     */
    void updateHint(String hint);
}
