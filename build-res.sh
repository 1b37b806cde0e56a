#!/bin/sh
# Runs in target/: unpacks each AAR's classes into classes/ and its res/ into aar-res/, then has
# aapt make R.java (the app's and the libraries') and the binary resources that Robolectric loads.
set -e
fw="$1"
top=$(cd .. && pwd)
mkdir -p classes aar-res generated-sources/r classes/com/android/tools
pkgs=""
res=""
for a in aars/*.aar; do
    n=$(basename "$a" .aar)
    rm -rf "aar-res/$n"
    mkdir -p "aar-res/$n"
    unzip -qo "$a" 'classes.jar' 'res/*' 'AndroidManifest.xml' -d "aar-res/$n" 2>/dev/null || true
    [ -f "aar-res/$n/classes.jar" ] && unzip -qo "aar-res/$n/classes.jar" -d classes -x 'META-INF/*'
    if [ -d "aar-res/$n/res" ] && [ -n "$(ls "aar-res/$n/res")" ]; then
        res="$res -S aar-res/$n/res"
        p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "aar-res/$n/AndroidManifest.xml" | head -1)
        pkgs="$pkgs:$p"
    fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -J generated-sources/r \
    -M "$top/src/main/AndroidManifest.xml" -S "$top/src/main/res" $res \
    --extra-packages "${pkgs#:}" -I "$fw" -F resources.ap_
cat > classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$(pwd)/resources.ap_
android_custom_package=ws.e2m.main
PROPS
