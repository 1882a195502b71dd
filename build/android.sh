#!/usr/bin/env bash
# Android part of the build, run by Maven (pom.xml) in generate-sources: unpacks the AARs, puts their
# classes on the class path, turns src/main/aidl into Java with Debian's aidl, and compiles the
# manifest and resources with Debian's aapt into R and the resource APK that Robolectric loads.
set -euo pipefail
target=$1
framework=$2
root=$(cd "$(dirname "$0")/.." && pwd)
aar=$target/aar
gen=$target/generated-sources
mkdir -p "$target/classes" "$target/aar-test-classes" "$gen/r" "$gen/aidl" "$target/test-classes/com/android/tools"

res=(-S "$root/src/main/res")
packages=()
for file in "$aar"/*.aar; do
    dir=${file%.aar}
    [ -d "$dir" ] || unzip -qo "$file" -d "$dir"
    case $(basename "$dir") in
        *.monitor|*.espresso-idling-resource) out=$target/aar-test-classes ;;
        *) out=$target/classes ;;
    esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qqo "$jar" -d "$out"
    done
    if [ -d "$dir/res" ] && [ -s "$dir/R.txt" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    fi
done

find "$root/src/main/aidl" -name '*.aidl' -exec grep -l '^interface' {} + | while read -r file; do
    aidl -I"$root/src/main/aidl" -o"$gen/aidl" "$file"
done

aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" "${res[@]}" \
    -I "$framework" -J "$gen/r" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=mobi.rennovik.weather.widget.samsung
PROPS
