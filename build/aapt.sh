#!/usr/bin/env bash
# Run by the build (pom.xml, generate-sources): unpacks the AARs that maven-dependency-plugin copied,
# puts their classes in the output folder (on the compile and test class path), then runs aapt once:
# R for com.tordevio.app, for the application id's package and for every library package, and the
# resource APK that Robolectric loads (named in test_config.properties).
# Arguments: the AAR folder, the folder for R's sources, the build folder, the output folder and the
# test output folder (which gets the classes of the test AARs in the AAR folder's test/).
set -e
aars=$1 rdir=$2 build=$3 classes=$4 testclasses=$5
res= pkgs=com.tmctrans.app
mkdir -p "$classes"
for f in "$aars"/*.aar; do
  d=${f%.aar}
  if [ ! -e "$d/.unpacked" ]; then
    mkdir -p "$d"
    (cd "$d" && jar xf "$f")
    # aapt 1 reads ids only in their <item type="id"> form, takes no layout reference to an id that is
    # declared further down, and has no constraintlayout 2 attributes (material's time picker uses one).
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*/*.xml' -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
      find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's|"@id/|"@+id/|g; s|app:barrierMargin="[^"]*"||g' {} +
    fi
    if [ -f "$d/classes.jar" ]; then (cd "$classes" && jar xf "$d/classes.jar"); fi
    touch "$d/.unpacked"
  fi
  # support-compat's resources are androidx core's under their old package; aapt takes core's alone.
  if [ -d "$d/res" ] && [ "${d##*/}" != support-compat ]; then res="$res -S $d/res"; fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  if [ -n "$p" ]; then pkgs="$pkgs:$p"; fi
done
mkdir -p "$testclasses" "$rdir"
for f in "$aars"/test/*.aar; do
  d=${f%.aar}
  if [ ! -e "$d/.unpacked" ]; then
    mkdir -p "$d"
    (cd "$d" && jar xf "$f" classes.jar)
    (cd "$testclasses" && jar xf "$d/classes.jar")
    touch "$d/.unpacked"
  fi
done
assets=
if [ -d src/main/assets ]; then assets="-A src/main/assets"; fi
aapt package -f -m --auto-add-overlay --custom-package com.tordevio.app --extra-packages "$pkgs" \
  -M src/main/AndroidManifest.xml -S src/main/res $res $assets \
  -I /usr/share/android-framework-res/framework-res.apk -J "$rdir" -F "$build/resources.ap_"
mkdir -p "$build/test-classes/com/android/tools"
cat > "$build/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$build/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.tordevio.app
PROPS
