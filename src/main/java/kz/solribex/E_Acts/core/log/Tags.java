/*
 * Holds the log tag passed to Log.e by the repositories and MyApplication.
 */
package kz.solribex.E_Acts.core.log;

public class Tags {
  public static final String ACTEH = "ACTEH";
}
