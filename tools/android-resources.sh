#!/usr/bin/env bash
# Build step (Maven, generate-sources): puts the unpacked AARs' classes onto the class path, makes
# R and the resource apk with Debian's aapt, and writes the config that tells Robolectric where
# the manifest and the resources are.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
aars="$target/aar"
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-config/com/android/tools"

res=(-S "$root/src/main/res")
packages=()
for file in "$aars"/*.aar; do
    aar=${file%.aar}/
    [ -d "$aar" ] || unzip -qo "$file" -d "$aar"
    for jar in "$aar"classes.jar "$aar"libs/*.jar; do
        [ -f "$jar" ] && (cd "$target/classes" && unzip -qo "$jar")
    done
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        res+=(-S "$aar/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
    fi
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$root/src/main/AndroidManifest.xml" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.apk" \
    --custom-package ru.ralnolio.hotelier --extra-packages "$extra"
# The project keeps its own Manifest.java for the declared permission.
rm -f "$target/generated-sources/r/ru/ralnolio/hotelier/Manifest.java"

cat > "$target/test-config/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.apk
android_custom_package=ru.ralnolio.hotelier
EOF
