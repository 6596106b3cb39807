#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, then runs Debian's aapt over the app's resources and the
# compile AARs' resources: it writes R.java (app and library packages) and the resource package
# that Robolectric reads. Arguments: target dir, framework-res.apk, output resource package.
set -euo pipefail
target=$1 framework=$2 apk=$3
for kind in aars test-aars; do
    mkdir -p "$target/$kind-unpacked"
    for aar in "$target/$kind"/*.aar; do
        [ -e "$aar" ] || continue
        dir="$target/$kind-unpacked/$(basename "$aar" .aar)"
        [ -d "$dir" ] || (mkdir -p "$dir" && cd "$dir" && jar xf "$aar")
    done
done
res=(-S src/main/res) packages=()
for dir in "$target"/aars-unpacked/*/; do
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I "$framework" -J "$target/generated-sources/r" --extra-packages "$extra" -F "$apk"
