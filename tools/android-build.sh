#!/usr/bin/env bash
# Android build steps that Maven has no plugin for here. Maven hands over two files listing the
# resolved AARs (runtime, then test). Each AAR's classes go into target/classes (test-only AARs
# into target/test-classes); Debian's aapt links src/main/res with the AARs' resources into the
# R sources and the resources apk (assets included); Robolectric's config names that apk.
set -euo pipefail
cd "$(dirname "$0")/.."
target=$PWD/target
IFS=: read -r -a runtime_aars < <(cat "$1"; echo)
IFS=: read -r -a test_aars < <(cat "$2"; echo)
mkdir -p "$target/aar" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res_dirs=()
packages=com.Obletra.VideoPlayer
for aar in "${test_aars[@]}"; do
  [ -n "$aar" ] || continue
  dir=$target/aar/$(basename "$aar" .aar)-$(cksum <<< "$aar" | cut -d " " -f 1)
  classes=$target/test-classes
  [[ " ${runtime_aars[*]} " == *" $aar "* ]] && classes=$target/classes
  if [ ! -d "$dir" ]; then
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
    done
  fi
  [ "$classes" = "$target/classes" ] || continue
  [ -n "$(ls -A "$dir/res" 2>/dev/null)" ] && res_dirs+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.apk" --extra-packages "$packages"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.apk
android_custom_package=com.talvirex.bestbus
PROPS
