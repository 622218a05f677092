#!/usr/bin/env bash
# Build step run by Maven at generate-sources: puts the AARs' classes on the class path and runs
# Debian's aapt over the app's res and the AARs' res, generating R and the resource package that
# Robolectric's binary resource mode reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$(realpath -m "${1:-target}")
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

unpack_classes() { # aar, destination
  local x="$T/aar/$(basename "$1" .aar)"
  unzip -q -o "$1" -d "$x"
  [ -f "$x/classes.jar" ] && unzip -q -o "$x/classes.jar" -d "$2"
  for j in "$x"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$2"; done
  true
}

res_args=(-S src/main/res)
packages=com.prilevan.switcher:com.tc.library
for aar in "$T"/aars/main/*.aar; do
  case "$aar" in *rxlifecycle-android-lifecycle-*)
    # Built against the old android.arch.lifecycle types: jetifier rewrites them to AndroidX.
    java -cp "$T/jetifier/*" build/Jetify.java "$aar" "$T/aar/jetified.aar"
    aar="$T/aar/jetified.aar" ;;
  esac
  unpack_classes "$aar" "$T/classes"
  x="$T/aar/$(basename "$aar" .aar)"
  if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
    # aapt 1 rejects a format on an android: attribute inside a declare-styleable.
    sed -i -E 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' "$x"/res/values/values.xml
    res_args+=(-S "$x/res")
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)"
  fi
done
for aar in "$T"/aars/test/*.aar; do
  [ -f "$T/aars/main/$(basename "$aar")" ] || unpack_classes "$aar" "$T/test-classes"
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" "${res_args[@]}" \
  -J "$T/generated-sources/r" --custom-package com.welmero.ovh --extra-packages "$packages" \
  -F "$T/resources.ap_"
# com.huawei.hms.nearby.R is written by hand with fixed ids (res/values/public.xml pins them).
rm -f "$T/generated-sources/r/com/huawei/hms/nearby/R.java"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.welmero.ovh
PROPS
