#!/usr/bin/env bash
# Android side of the Maven build: installs Debian's aapt when missing, unpacks the AARs that
# maven-dependency-plugin copied (classes onto the class path), runs aapt over the app's res and
# every AAR's res to make R and the resource package, and tells Robolectric where they are.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t="$base/target"
fw=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$fw" ]; then
    apt-get install -y -qq aapt android-framework-res >/dev/null 2>&1 ||
        { apt-get update -qq && apt-get install -y -qq aapt android-framework-res >/dev/null; }
fi
jar="${JAVA_HOME:+$JAVA_HOME/bin/}jar"
mkdir -p "$t/classes" "$t/test-classes" "$t/aar/x" "$t/generated-sources/aapt" "$t/android"
res=(-S "$base/src/main/res")
pkgs=()
unpack() { # $1 aar, $2 class output
    local name d
    name=$(basename "$1" .aar); d="$t/aar/x/$name"
    if [ ! -d "$d" ]; then
        mkdir -p "$d"; (cd "$d" && "$jar" xf "$1")
    fi
    if [ -f "$d/classes.jar" ]; then (cd "$2" && "$jar" xf "$d/classes.jar"); fi
    for l in "$d"/libs/*.jar; do [ -f "$l" ] && (cd "$2" && "$jar" xf "$l"); done
    rm -rf "$2/META-INF"
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
}
for a in "$t"/aar/main/*.aar; do unpack "$a" "$t/classes"; done
for a in "$t"/aar/test/*.aar; do
    [ -f "$t/aar/main/$(basename "$a")" ] || unpack "$a" "$t/test-classes"
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m -M "$base/src/main/AndroidManifest.xml" -I "$fw" "${res[@]}" \
    -A "$base/src/main/assets" --auto-add-overlay --extra-packages "$extra" \
    --min-sdk-version 21 --target-sdk-version 34 \
    -J "$t/generated-sources/aapt" -F "$t/android/resources.ap_"
mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/android/resources.ap_
android_custom_package=com.velvebex.familyphotocollagemaker
PROPS
