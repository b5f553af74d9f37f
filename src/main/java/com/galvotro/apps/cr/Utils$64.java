/*
 * Gson type token for a map from strings to lists of PatientNoteFieldModel. The subclass keeps the
 * generic type available at runtime for deserialization.
 */
package com.galvotro.apps.cr;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

final class Utils$64 extends TypeToken<Map<String, List<PatientNoteFieldModel>>> {
}
