package com.prilevan.switcher;

/**
 * Data binding variable ids; 0 stands for all properties at once.
 */
public class BR {
  public static final int _all = 0;

  public static final int vm = 1;
}
