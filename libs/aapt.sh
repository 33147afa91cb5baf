#!/bin/bash
# Compiles src/main/res with the served libraries' res/ into R.java (app and library packages)
# and into the resource apk that Robolectric loads (binary resources).
set -e
aars=target/aars
mkdir -p target/generated-sources/r target/classes/com/android/tools
args=()
pkgs=com.yc.ycshop:com.quavitec.bzframeworkcomponent
for d in $aars/*; do
    [ -d $d/res ] && args+=(-S $d/res)
    if [ -s $d/R.txt ]; then
        pkgs=$pkgs:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)
    fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M ../src/main/AndroidManifest.xml -S ../src/main/res "${args[@]}" -A ../src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J target/generated-sources/r --extra-packages $pkgs \
    -F target/resources.ap_
cat > target/classes/com/android/tools/test_config.properties <<EOC
android_resource_apk=$(pwd)/target/resources.ap_
android_merged_manifest=$(cd ../src/main && pwd)/AndroidManifest.xml
android_custom_package=com.velmevia.yxgongying
EOC
