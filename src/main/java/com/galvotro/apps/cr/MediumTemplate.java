package com.galvotro.apps.cr;

/**
 * Text style of notification titles: the font family and the size in sp that
 * Utils.createStyledStringForTextOnly applies.
 */
public class MediumTemplate {
    static final String TYPEFACE_KEY_NOTIFICATIONS = "sans-serif-medium";
    static final int FONT_SIZE_KEY_NOTIFICATIONS = 16;
}
