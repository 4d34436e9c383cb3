#!/usr/bin/env bash
# Build step run by Maven (generate-sources), after the AARs were copied to target/aar (main)
# and target/aar-test (main and test). It puts each AAR's classes on the class path, links the
# libraries' and the app's resources with aapt2 into target/resources.ap_ (writing the R classes
# to target/generated-sources/r) and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$(pwd)
t=$top/target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar-unpacked" "$t/res-compiled" "$t/generated-sources/r"
mkdir -p "$t/aar-unpacked" "$t/res-compiled" "$t/generated-sources/r" "$t/classes" "$t/test-classes/com/android/tools"

# unpack AAR FILE CLASSES_DIR: the AAR into target/aar-unpacked, its jars into CLASSES_DIR
unpack() {
  local d=$t/aar-unpacked/$(basename "$1" .aar) j
  mkdir -p "$d"
  unzip -qo "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" '*.class' -d "$2"
  done
  return 0
}

overlays=()
packages=()
for aar in "$t"/aar/*.aar; do
  unpack "$aar" "$t/classes"
  d=$t/aar-unpacked/$(basename "$aar" .aar)
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    aapt2 compile --dir "$d/res" -o "$t/res-compiled/$(basename "$d").zip"
    overlays+=(-R "$t/res-compiled/$(basename "$d").zip")
  fi
  # a library whose R.txt names resources gets its own R class
  if [ -s "$d/R.txt" ]; then
    packages+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -n 1 | cut -d'"' -f2)")
  fi
done
for aar in "$t"/aar-test/*.aar; do
  [ -e "$t/aar/$(basename "$aar")" ] || unpack "$aar" "$t/test-classes"
done

# the ids that the given androidx.lifecycle.process.R holds keep their values
sed -n 's/.* int \([a-z_]*\) = \(0x[0-9a-f]*\);/com.meltemex:id\/\1 = \2/p' \
  src/main/java/androidx/lifecycle/process/R.java >"$t/stable-ids.txt"
aapt2 compile --dir src/main/res -o "$t/res-compiled/app.zip"
aapt2 link --stable-ids "$t/stable-ids.txt" --auto-add-overlay -I "$framework" --manifest src/main/AndroidManifest.xml \
  "${overlays[@]}" -R "$t/res-compiled/app.zip" \
  --java "$t/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -o "$t/resources.ap_"

cat >"$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$t/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_custom_package=com.meltemex
EOF
