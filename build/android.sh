#!/usr/bin/env bash
# Android part of the Maven build: unpacks the AARs that copy-dependencies left in target/aar and
# target/aar-test onto the class paths, runs aapt for R and the resource apk, and makes the stub
# server's TLS key store. Usage: build/android.sh <target dir>
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)

unpack() { # $1 folder of AARs, $2 classes folder
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir="${aar%.aar}"
    [ -d "$dir" ] && continue
    mkdir -p "$dir" "$2"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ]; fi
    done
  done
  return 0
}
unpack "$target/aar" "$target/classes"
unpack "$target/aar-test" "$target/test-classes"

apk="$target/resources.ap_"
newer=$(find "$base/src/main/res" "$base/src/main/assets" "$base/src/main/AndroidManifest.xml" -newer "$apk" 2>/dev/null | head -1 || true)
if [ ! -e "$apk" ] || [ -n "$newer" ]; then
  args=()
  for res in "$target"/aar/*/res; do args+=(-S "$res"); done
  mkdir -p "$target/generated-sources/r"
  aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$base/src/main/res" "${args[@]}" -A "$base/src/main/assets" \
    --extra-packages com.quarivik.uikit.webview:android.support.v7.appcompat:android.support.design:android.support.v7.recyclerview:android.support.compat:android.support.v7.cardview:android.support.coordinatorlayout:android.support.transition:android.support.mediacompat:com.bumptech.glide \
    -J "$target/generated-sources/r" -F "$apk"
  # the app keeps its own Manifest class in src/main/java
  find "$target/generated-sources/r" -name Manifest.java -delete
fi

jks="$target/stub.jks"
if [ ! -e "$jks" ]; then
  hosts=$(awk '!/^#/ {for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i}' "$base/stubs/hosts")
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub \
    -ext "SAN=$hosts" -keystore "$jks" -storepass changeit -keypass changeit -noprompt >/dev/null 2>&1
fi
