#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (target/aars-test for test-only ones) onto the class
# paths, and links the app's resources with theirs through Debian's aapt: R classes for the app and every
# library, the resource package and Robolectric's test_config.properties.
set -eu
root=$(pwd); t=$root/target; app=com.torsavel.BlueRide_DriverApp
rm -rf "$t/aar" "$t/res-app" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
libres=(); pkgs=()
for f in "$t"/aars/*.aar "$t"/aars-test/*.aar; do
  [ -f "$f" ] || continue
  n=$(basename "$f" .aar); d=$t/aar/$n; out=$t/classes
  case "$f" in "$t"/aars-test/*) [ -f "$t/aars/$n.aar" ] && continue; out=$t/test-classes;; esac
  mkdir -p "$d"; unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi; done
  [ "$out" = "$t/classes" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
  # The old support libraries (for Pusher Beams) re-declare androidx attrs: their R comes from the set below.
  if [ -d "$d/res" ] && [[ $n != com.android.support.* ]]; then
    # aapt v1 rejects some published library XML: re-declared framework attrs, <id> tags, ids used before declared.
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g; s/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="\1"/g; s/<id name="([^"]*)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
    libres+=(-S "$d/res")
  fi
done
# aapt v1 has no navigation type: graphs go in as xml resources, and R gets a navigation class naming the same ids.
cp -r src/main/res "$t/res-app"
if [ -d "$t/res-app/navigation" ]; then
  mkdir -p "$t/res-app/xml"; mv "$t/res-app/navigation/"* "$t/res-app/xml/"; rmdir "$t/res-app/navigation"
fi
find "$t/res-app" -name '*.xml' -exec sed -i 's/@navigation\//@xml\//g' {} +
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S "$t/res-app" "${libres[@]}" \
  --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/app.ap_"
r=$t/generated-sources/r/${app//.//}/R.java
nav="    public static final class navigation {"
for g in src/main/res/navigation/*.xml; do
  [ -f "$g" ] || continue
  n=$(basename "$g" .xml)
  v=$(sed -n "/class xml /,/}/s/.*int $n=\(0x[0-9a-f]*\);.*/\1/p" "$r")
  nav="$nav public static final int $n=$v;"
done
sed -i '$d' "$r"; printf '%s }\n}\n' "$nav" >> "$r"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/app.ap_
android_custom_package=$app
PROPS
