#!/usr/bin/env bash
# Unpacks the AARs that the build copied to target/aar: their classes join the class path (the
# androidx.test ones only the tests'), and their resources go through Debian's aapt beside the
# app's. aapt writes R for the app and for every library package with resources, and the
# resource package that Robolectric reads through test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
out=$PWD/target
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r"
res=()
packages=()
for aar in "$out"/aar/*.aar; do
    dir=${aar%.aar}
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    case $(basename "$aar") in
        androidx.test*) (cd "$out/test-classes" && jar xf "$dir/classes.jar") ;;
        *) (cd "$out/classes" && jar xf "$dir/classes.jar") ;;
    esac
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$out/generated-sources/r" -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPERTIES
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.sysatia.videoringtone
PROPERTIES
