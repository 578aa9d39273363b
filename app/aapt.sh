#!/usr/bin/env bash
# Builds the resource table and the R classes with Debian's aapt: the app's res (src/main/res)
# overlaid on the res of every unpacked library AAR (deps/*/target/aars), and writes the
# test_config.properties from which Robolectric reads the manifest and the resources.
set -euo pipefail
app="$1"
root="$app/.."
target="$app/target"
out="$target/aapt"
rdir="$target/generated-sources/r"
rm -rf "$out" "$rdir"
mkdir -p "$out/libres" "$rdir"

res_args=(-S "$root/src/main/res")
packages="com.braderix.core:com.braderix.tv.core.ui"
for lib in "$root"/deps/main/target/aars/* "$root"/deps/test/target/aars/*; do
  [ -d "$lib/res" ] && [ -n "$(ls -A "$lib/res")" ] || continue
  name=$(basename "$lib")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] || continue
  cp -r "$lib/res" "$out/libres/$name"
  # aapt 1 knows neither android:lStar nor the <id name="x"/> shorthand of aapt2.
  find "$out/libres/$name" -name '*.xml' -path '*values*' -print0 | xargs -0 -r sed -i \
    -e '/android:lStar/d' \
    -e 's#<id name="\([^"]*\)"\s*/>#<item name="\1" type="id"/>#g'
  res_args+=(-S "$out/libres/$name")
  packages="$packages:$pkg"
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$rdir" --extra-packages "$packages" -F "$out/resources.ap_"

cp "$root/src/main/AndroidManifest.xml" "$out/AndroidManifest.xml"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$out/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.braderix.mobile
PROPS
