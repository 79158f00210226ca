#!/usr/bin/env bash
# Part of the Maven build (generate-sources): puts each AAR's classes on the class path (target/classes),
# and has aapt package the manifest, src/main/res and every AAR's res/ into R.java (one R class per
# package) and into the resource package that Robolectric loads (test_config.properties).
# Arguments: the folder the AARs were copied to, the framework-res.apk to compile against.
set -euo pipefail
aars=$1; framework=$2
gen=target/generated-sources/r; cls=target/classes; cfg=target/test-classes/com/android/tools
rm -rf "$gen"; mkdir -p "$gen" "$cls" "$cfg"
res=(); pkgs=com.drarotor.library
for f in "$aars"/*.aar; do
  d=${f%.aar}; rm -rf "$d"; unzip -qo "$f" -d "$d"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  # Robolectric's own AARs (androidx.test) go on the test class path only.
  case $pkg in androidx.test*) out=target/test-classes ;; *) out=$cls ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
  done
  [ "$out" = "$cls" ] || continue
  if [ -d "$d/res" ]; then
    pkgs=$pkgs:$pkg
    # utilcode's androidx AARs redefine the support attributes: their classes get R, their res/ is left out.
    case $pkg in androidx.*) ;; *) res+=(-S "$d/res") ;; esac
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I "$framework" -J "$gen" --extra-packages "$pkgs" -F target/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\n' \
  "$PWD/target/resources.ap_" "$PWD/src/main/AndroidManifest.xml" "$PWD/src/main/assets" > "$cfg/test_config.properties"
