#!/usr/bin/env bash
# Unpacks the Android archives that Maven copied into target/aars: their classes go into
# target/classes, and their resources are compiled with the app's by aapt, which writes R for the
# app and for each library package and the resource apk that Robolectric loads. The classes of the
# tests' own archives, in target/test-aars, go into target/test-aar-classes.
set -euo pipefail
target=target
rm -rf "$target/aar" "$target/test-aar-classes" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/classes" "$target/test-aar-classes" "$target/generated-sources/r"
for archive in "$target"/test-aars/*.aar; do
    unzip -qo -p "$archive" classes.jar > "$target/aar/test-classes.jar"
    unzip -qo "$target/aar/test-classes.jar" -d "$target/test-aar-classes" -x 'META-INF/*'
done
resources=()
packages=()
for archive in "$target"/aars/*.aar; do
    dir="$target/aar/$(basename "$archive" .aar)"
    unzip -qo "$archive" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'; fi
    if [ -d "$dir/res" ]; then resources+=(-S "$dir/res"); fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${resources[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F "$target/app.ap_"
