#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that Maven copied to target/aar, puts their
# classes on the class path (androidx.test's on the test one), then makes R and the resource
# package with aapt, and the config that points Robolectric at them.
set -euo pipefail
cd "$(dirname "$0")"
out=target/aar-unpacked
rm -rf "$out" target/generated-sources/r
mkdir -p "$out" target/classes target/test-classes/com/android/tools target/generated-sources/r
res=(-S src/main/res)
for aar in target/aar/*.aar; do
    name=$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$out/$name"
    case "$name" in androidx.test.*) classes=target/test-classes ;; *) classes=target/classes ;; esac
    for jar in "$out/$name"/classes.jar "$out/$name"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$classes" -x 'META-INF/*'; fi
    done
    if [ -d "$out/$name/res" ]; then res+=(-S "$out/$name/res"); fi
done
packages=android.support.v7.appcompat:android.support.design:android.support.compat:android.support.mediacompat
packages+=:android.support.transition:android.support.coordinatorlayout:android.support.v7.recyclerview
packages+=:android.support.v7.cardview:com.bumptech.glide:com.sothree.slidinguppanel.library:com.rey.material:com.joooonho
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
    -J target/generated-sources/r --extra-packages "$packages" -F target/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
android_custom_package=com.priberia.telugufmradiosongs
PROPS
