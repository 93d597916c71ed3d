package com.galrodor.app.c;

/**
 * Holds only the _all constant, 0; nothing else in these files reads it.
 */
public class BR {
  public static final int _all = 0;
}
