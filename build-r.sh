#!/usr/bin/env bash
# Build step (run by Maven): unpacks the AARs that Maven copied into <aars>/<scope>/ onto the class
# paths (test-scope ones onto the test class path) and makes R for the app and for every library
# package with Debian's aapt, plus the resource package that Robolectric loads.
set -euo pipefail
aars=$1
gen=$2
target=$(dirname "$aars")
res=()
pkgs=()
for aar in "$aars"/*/*.aar; do
    scope=$(basename "$(dirname "$aar")")
    dir="$target/aar/$(basename "$aar" .aar)"
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    classes="$target/classes"
    [ "$scope" = test ] && classes="$target/test-classes"
    mkdir -p "$classes"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
    [ "$scope" = test ] && continue
    pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    [ -n "$(ls -A "$dir/res" 2>/dev/null)" ] && res+=(-S "$dir/res")
done
mkdir -p "$gen"
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J "$gen" -F "$target/resources.ap_"
