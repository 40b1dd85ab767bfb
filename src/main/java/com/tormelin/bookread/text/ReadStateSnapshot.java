package com.tormelin.bookread.text;

/**
 * Where the reader stands at one moment, handed to the position history.
 */
public class ReadStateSnapshot {
    public ReadPosition position;
}
