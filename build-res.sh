#!/bin/sh
# Unpacks each AAR (classes into target/classes, res beside it) and runs aapt over the app's
# resources and the AARs' ones: R for the app and for each library package, and the resource package.
set -e
aars=$1; target=$2; base=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/aar-unpacked"
res_args=""; packages=""
for aar in "$aars"/*.aar; do
    dir="$target/aar-unpacked/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
        case "$aar" in
            */androidx.test.*) out="$target/test-classes" ;;  # Robolectric's own, for tests only
            *) out="$target/classes" ;;
        esac
        mkdir -p "$out" && (cd "$out" && jar xf "$dir/classes.jar")
    fi
    case "$aar" in */androidx.test.*) continue ;; esac
    if [ -d "$dir/res" ] && [ -n "$(ls "$dir/res")" ]; then
        res_args="$res_args -S $dir/res"
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        packages="$packages${packages:+:}$pkg"
    fi
done
mkdir -p "$base/src/main/assets"
aapt package -f -m -J "$target/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" $res_args --auto-add-overlay --extra-packages "$packages" \
    -A "$base/src/main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"
