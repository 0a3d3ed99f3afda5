#!/usr/bin/env bash
# Build step run by Maven: unpacks the AARs into target/classes, makes R with Debian's aapt from
# src/main/res and the AARs' res, and writes Robolectric's test config.
set -e
cd target
res=() pkgs=
for a in aar/*.aar; do
  d=${a%.aar}
  rm -rf "$d" && unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d classes; done
  [ -d "$d/res" ] || continue
  res+=(-S "$d/res")
  pkgs+=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml"):
done
# Debian's aapt (Android 10) knows neither <id name=".."/> nor the API 31 attribute android:lStar
grep -rlE --include='*.xml' '<id name=|"android:lStar"' aar | xargs -r sed -i -E \
  -e 's/<id name=("[^"]*") *\/>/<item type="id" name=\1\/>/g' \
  -e 's/<attr name="android:lStar" *\/>/<attr name="android_lStar" format="float"\/>/g'
mkdir -p r classes/com/android/tools
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -J r -F res.apk -S ../src/main/res "${res[@]}" --extra-packages "${pkgs%:}"
javac -nowarn -d classes $(find r -name '*.java')
printf 'android_resource_apk=%s/res.apk\nandroid_merged_manifest=%s/src/main/AndroidManifest.xml\n' "$PWD" "${PWD%/target}" \
  > classes/com/android/tools/test_config.properties
