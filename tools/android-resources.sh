#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks each AAR that dependency:copy-dependencies put
# under target/aar, puts its classes into target/classes, and runs Debian's aapt over the app's and
# the AARs' resources to make R (target/generated-sources/r) and the resource package
# (target/resources.ap_). Last it writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
framework_res=/usr/share/android-framework-res/framework-res.apk
mkdir -p target/classes target/generated-sources/r
res_args=()
for aar in target/aar/*/*.aar; do
  dir="${aar%.aar}"
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d target/classes -x 'META-INF/*'; fi
  done
  if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$framework_res" -J target/generated-sources/r \
  --extra-packages androidx.appcompat:androidx.appcompat.resources:androidx.cardview:androidx.constraintlayout.widget:androidx.coordinatorlayout:androidx.core:androidx.fragment:androidx.recyclerview:androidx.transition:androidx.viewpager2:com.google.android.material \
  -F target/resources.ap_
mkdir -p target/test-classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.solradex.metronome\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/target/resources.ap_" \
  > target/test-classes/com/android/tools/test_config.properties
