#!/usr/bin/env bash
# Android resource step, run by Maven in generate-sources (pom.xml):
# unpacks the AARs that maven-dependency-plugin copied to TARGET/aar, puts their classes on the
# class path (TARGET/classes; androidx.test ones in TARGET/test-classes), compiles src/main/res with
# the AARs' resources through Debian's aapt into TARGET/app.ap_, writes R.java for the app and for
# every library package, and writes the Robolectric test_config.properties that points at them.
set -euo pipefail
TARGET=$1
BASE=$(cd "$(dirname "$0")/.." && pwd)
AAPT=${AAPT:-aapt}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
X=$TARGET/aar-x
mkdir -p "$X" "$TARGET/classes" "$TARGET/test-classes" "$TARGET/generated-sources/r"
res_dirs=()
packages=()
for aar in "$TARGET"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$X/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    case "$name" in androidx.test.*) out=$TARGET/test-classes ;; *) out=$TARGET/classes ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
    done
    touch "$dir/.done"
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
  case "$name" in
    com.android.support.*|android.arch.*|androidx.test.*) ;;  # their attrs clash with androidx: classes only
    *) [ -d "$dir/res" ] && res_dirs+=(-S "$dir/res") ;;
  esac
done
extra=$(printf '%s\n' "${packages[@]}" | grep -v '^com.galvotro.apps.crshared$' | sort -u | paste -sd: -)
assets=()
[ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")
"$AAPT" package -f -m --auto-add-overlay -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${res_dirs[@]}" "${assets[@]}" -I "$FRAMEWORK" \
  -J "$TARGET/generated-sources/r" -F "$TARGET/app.ap_" --custom-package com.galvotro.apps.crshared \
  --extra-packages "$extra"
mkdir -p "$TARGET/test-classes/com/android/tools"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$TARGET/app.ap_
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_custom_package=com.galvotro.apps.crshared
PROPS
