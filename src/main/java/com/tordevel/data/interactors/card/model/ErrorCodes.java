/*
 * Holds shared integer error-code constants, with UNKNOWN set to -1.
 */
package com.tordevel.data.interactors.card.model;

public class ErrorCodes {
  public static final int ERROR_NO_SLOTOS = 601;
  public static final int ERROR_NAME_EXIST = 603;
  public static final int UNKNOWN = -1;
}
