#!/usr/bin/env bash
# Unpacks the aars copied to target/aars, puts their classes into target/classes (the test-only ones of
# target/test-aars into target/test-classes), and compiles
# the app's and the libraries' resources with aapt into R classes and target/app.ap_ for Robolectric.
# Run from target/ by the pom: aapt.sh <project dir> <framework-res.apk>
set -euo pipefail
base=$1 framework=$2
mkdir -p aar classes generated-sources/r test-classes/com/android/tools
res=() pkgs=()
for a in aars/*.aar; do
  n=$(basename "$a" .aar)
  if [ ! -d "aar/$n" ]; then
    unzip -qo "$a" -d "aar/$n"
    [ -f "aar/$n/classes.jar" ] && unzip -qo "aar/$n/classes.jar" -x 'META-INF/*' -d classes
  fi
  if [ -d "aar/$n/res" ]; then
    res+=(-S "aar/$n/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "aar/$n/AndroidManifest.xml" | head -1)")
  fi
done
for a in test-aars/*.aar; do
  n=$(basename "$a" .aar)
  if [ ! -e "aars/$n.aar" ] && [ ! -d "aar/$n" ]; then
    unzip -qo "$a" -d "aar/$n"
    [ -f "aar/$n/classes.jar" ] && unzip -qo "aar/$n/classes.jar" -x 'META-INF/*' -d test-classes
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -I "$framework" -J generated-sources/r -F app.ap_ --extra-packages "$extra"
cat > test-classes/com/android/tools/test_config.properties <<EOT
android_resource_apk=$PWD/app.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.dralerex.cats
EOT
