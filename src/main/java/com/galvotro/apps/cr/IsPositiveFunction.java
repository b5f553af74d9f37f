/*
 * Function that returns true only for values greater than zero; 0 and negative numbers give false.
 */
package com.galvotro.apps.cr;

import androidx.annotation.NonNull;
import androidx.arch.core.util.Function;

public final class IsPositiveFunction implements Function<Integer, Boolean> {
  public static final IsPositiveFunction instance = new IsPositiveFunction();

  @Override
  public Boolean apply(@NonNull Integer input) {
    // Unboxing means a null input throws NullPointerException.
    return input > 0;
  }

  private IsPositiveFunction() {
  }
}
