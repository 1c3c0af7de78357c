#!/bin/sh
# Unpacks the AARs that maven-dependency-plugin copied to target/aars: their classes go to
# target/classes, their res/ and ours are linked by aapt into R classes and target/res.apk, which
# Robolectric's binary resource mode reads through test_config.properties.
cd target || exit 1
mkdir -p aar generated-sources/r test-classes/com/android/tools
S="" P=""
for a in aars/*.aar; do
  d=aar/$(basename "$a" .aar)
  rm -rf "$d" && unzip -qo "$a" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d classes; fi
  if [ -d "$d/res" ]; then
    S="$S -S $d/res"
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
  fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${P#:}" \
  -J generated-sources/r -F res.apk &&
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$(cd .. && pwd)/src/main/AndroidManifest.xml" "$(pwd)/res.apk" com.lansano.fertility \
  > test-classes/com/android/tools/test_config.properties
