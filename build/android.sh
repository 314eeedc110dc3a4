#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the aar and apklib files that maven-dependency-plugin copied
# into target/aars, puts their classes on the class path (target/classes, or target/test-classes for the
# test aars), compiles src/main/res with every aar's res/ through Debian's aapt into the R classes and the
# resource apk, and writes the test_config.properties that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$(pwd)
t=$top/target
rm -rf "$t/aar" "$t/apklib" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/apklib" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"

res=()
pkgs=com.norrovel.dating.lib:net.simonvt.numberpicker
for f in "$t"/aars/*.aar; do
  n=$(basename "$f" .aar)
  d=$t/aar/$n
  unzip -qo "$f" -d "$d"
  out=$t/classes
  case $n in monitor-*|espresso-idling-resource-*) out=$t/test-classes ;; esac
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qqo "$j" -d "$out" -x 'META-INF/*'
  done
  [ "$out" = "$t/classes" ] || continue
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs=$pkgs:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
done
for f in "$t"/aars/*.apklib; do
  unzip -qo "$f" -d "$t/apklib"
  res+=(-S "$t/apklib/res")
done

# res/raw/msgeonames: the geonames SQLite database, made from build/msgeonames.sql
rm -rf "$t/gen-res"
mkdir -p "$t/gen-res/raw"
python3 -c 'import sqlite3, sys; db = sqlite3.connect(sys.argv[2]); db.executescript(open(sys.argv[1]).read()); db.close()' \
  build/msgeonames.sql "$t/gen-res/raw/msgeonames"

# the assets, with the fonts that the code loads (not to be had: a Debian font stands in for each)
rm -rf "$t/assets"
mkdir -p "$t/assets/fonts"
cp -r src/main/assets/. "$t/assets/"
for f in $(grep -rhoE 'fonts/[A-Za-z0-9_-]+\.ttf' src/main/java | sort -u); do
  cp /usr/share/fonts/truetype/dejavu/DejaVuSans.ttf "$t/assets/$f"
done
assets=(-A "$t/assets")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S "$t/gen-res" "${res[@]}" \
  "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
  --extra-packages "$pkgs" -F "$t/resources.ap_"

# the AIDL interfaces, by Debian's aidl
for f in $(find src/main/aidl -name '*.aidl'); do
  aidl -Isrc/main/aidl -o"$t/generated-sources/r" "$f"
done

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$t/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$t/assets
android_custom_package=com.norrovel.dating
EOF
