#!/bin/bash
# Links src/main/res (and the AARs' res) with Debian's aapt, makes the R classes of the app and
# of the library packages, puts the AARs' classes on the class path, and tells Robolectric where
# the linked resources, the manifest and the assets are.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
target=$root/target
mkdir -p "$root/src/main/assets" "$target/aar" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res_args=()
packages=com.alvivo.lib.rfm.ui.contents:com.alvivo.lib.rfm.ui.dialogs:com.alvivo.lib.rfm.ui.menu:com.alvivo.rfm.lib.graph
for kind in deps test-deps; do
  [ -d "$target/$kind" ] || continue
  dest=$target/classes; [ $kind = test-deps ] && dest=$target/test-classes
  for aar in "$target/$kind"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$target/aar/$(basename "$aar" .aar)
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$dest"
    if [ $kind = deps ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      res_args+=(-S "$dir/res")
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
      packages=$packages:$pkg
    fi
  done
done
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" \
  -A "$root/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
  -F "$target/resources.ap_" --extra-packages "$packages"
# androidx.cardview's R of the first commit stays as it is
rm -f "$target/generated-sources/r/androidx/cardview/R.java"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
PROPS
