/*
 * Holder for a calendar's name, id and display name; toString returns only name, so text rendering
 * shows that field.
 */
package com.galvotro.apps.cr;

public class AppCalendar {
  public String name;
  public String id;
  public String displayName;

  public AppCalendar(String name, String id, String displayName) {
      this.name = name;
      this.id = id;
      this.displayName = displayName;
  }

  @Override
  public String toString() {
      return name ;
  }
}
