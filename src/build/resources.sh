#!/bin/bash
# Unpacks the AARs that Maven copied, puts their classes on the class path, links their resources
# and the app's with aapt2 into target/resources.ap_ and R, and writes Robolectric's test config.
set -e
T=$PWD/target
rm -rf "$T/aar" "$T/flat"
mkdir -p "$T/aar" "$T/flat" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"
pkgs=""
links=()
for a in "$T"/aars/*.aar "$T"/test-aars/*.aar; do
  n=$(basename "$a" .aar)
  d="$T/aar/$n"
  [ -d "$d" ] && continue
  unzip -qo "$a" -d "$d"
  out="$T/classes"
  [ "$(dirname "$a")" = "$T/test-aars" ] && out="$T/test-classes"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$out"
  done
  [ "$out" = "$T/classes" ] || continue
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    aapt2 compile --dir "$d/res" -o "$T/flat/$n.zip"
    links+=(-R "$T/flat/$n.zip")
  fi
  [ -d "$d/assets" ] && [ -n "$(ls -A "$d/assets")" ] && links+=(-A "$d/assets")
done
aapt2 compile --dir src/main/res -o "$T/flat/app.zip"
aapt2 link -o "$T/resources.ap_" -I /usr/share/android-framework-res/framework-res.apk \
  --manifest src/main/AndroidManifest.xml --warn-manifest-validation --auto-add-overlay --java "$T/generated-sources/r" \
  --extra-packages "${pkgs#:}" "${links[@]}" -R "$T/flat/app.zip"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<CONF
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.renlera.qrcodereader.barcodegenerator.qrscannerapp
CONF
