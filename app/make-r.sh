#!/bin/bash
# Makes R.java from src/main/res with Debian's aapt, the served AARs' res (unpacked by
# libs/unpack.sh) linked in as overlays with their own R classes, and writes the resource apk and
# the test_config.properties that Robolectric's binary resource mode reads.
# Usage: make-r.sh <project root> <this module's target dir>
set -e
root="$1"
target="$2"
framework=/usr/share/android-framework-res/framework-res.apk
gen="$target/generated-sources/r"
rm -rf "$gen"
mkdir -p "$target/empty-sourcepath"
mkdir -p "$gen" "$target/classes/com/android/tools"

args=(-S "$root/src/main/res")
packages=()
for dir in "$root"/libs/target/aar/*/; do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")

aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" -I "$framework" \
  "${args[@]}" "${assets[@]}" \
  -J "$gen" -F "$target/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
# the first commit holds com.beldalin.e6yundriver.Manifest with the app's own permission itself
rm -f "$gen/com/beldalin/e6yundriver/Manifest.java"

{
  echo "android_resource_apk=$target/resources.ap_"
  echo "android_merged_manifest=$root/src/main/AndroidManifest.xml"
  echo "android_custom_package=com.beldalin.e6yundriver"
  if [ -d "$root/src/main/assets" ]; then echo "android_merged_assets=$root/src/main/assets"; fi
} > "$target/classes/com/android/tools/test_config.properties"
