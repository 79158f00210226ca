#!/usr/bin/env bash
# Part of the Maven build (generate-sources): puts each AAR's classes on the class path (target/classes),
# and has aapt package the manifest, src/main/res and every AAR's res/ into R.java (one R class per
# package) and into the resource package that Robolectric loads (test_config.properties).
# Arguments: the build folder (the AARs were copied to its aar/), the framework-res.apk to compile against.
set -euo pipefail
out=$1; framework=$2; aars=$out/aar
gen=$out/generated-sources/r; cls=$out/classes; tcls=$out/test-classes; cfg=$tcls/com/android/tools
rm -rf "$gen"; mkdir -p "$gen" "$cls" "$cfg"
res=(); pkgs=com.drarotor.library
for f in "$aars"/*.aar; do
  d=${f%.aar}; rm -rf "$d"; unzip -qo "$f" -d "$d"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  # Robolectric's own AARs (androidx.test) go on the test class path only.
  case $pkg in androidx.test*) dest=$tcls ;; *) dest=$cls ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$dest"; fi
  done
  [ "$dest" = "$cls" ] || continue
  if [ -d "$d/res" ]; then
    pkgs=$pkgs:$pkg
    # utilcode's androidx AARs redefine the support attributes: their classes get R, their res/ is left out.
    case $pkg in androidx.*) ;; *) res+=(-S "$d/res") ;; esac
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I "$framework" -J "$gen" --extra-packages "$pkgs" -F "$out/resources.ap_"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\n' \
  "$out/resources.ap_" "$PWD/src/main/AndroidManifest.xml" "$PWD/src/main/assets" > "$cfg/test_config.properties"
