#!/usr/bin/env bash
# Called by the Maven build from target/ (see pom.xml) with the project folder and the framework apk.
# Maven puts no AAR on a class path: this unpacks each AAR's classes into classes/ (test-only AARs
# into test-classes/), runs aapt over the app's res and every AAR's res for R and the resource apk,
# and points Robolectric at the manifest and that apk.
set -eu
base=$1 framework=$2
mkdir -p classes test-classes/com/android/tools generated-sources/r
res=() pkgs=()
for aar in aars/main/*.aar aars/test/*.aar; do
    name=$(basename "$aar" .aar) out=classes
    if [[ $aar == aars/test/* ]]; then
        [[ -e aars/main/$name.aar ]] && continue
        out=test-classes
    fi
    dir=exploded/$name
    if [[ ! -d $dir ]]; then
        mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [[ -f $jar ]]; then unzip -qo "$jar" -d "$out" -x 'META-INF/*'; fi
        done
    fi
    [[ $out == classes ]] || continue
    if [[ -n $(ls -A "$dir/res" 2>/dev/null) ]]; then res+=(-S "$dir/res"); fi
    if [[ -s $dir/R.txt ]]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
# aapt runs again only when the app's resources or manifest changed.
if [[ -f resources.ap_ && -z $(find "$base/src/main/res" "$base/src/main/AndroidManifest.xml" \
        -newer resources.ap_) ]]; then
    exit 0
fi
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
    "${res[@]}" -I "$framework" --extra-packages "$extra" -J generated-sources/r -F resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
    "$base/src/main/AndroidManifest.xml" "$PWD/resources.ap_" com.norlerix.agecalculator \
    > test-classes/com/android/tools/test_config.properties
