#!/bin/sh
# Run by Maven (generate-sources): unpacks the support AARs that Maven copied to target/aars,
# puts their classes on the class path, makes R and the resources package with aapt, and
# tells Robolectric where they are.
set -e
cd target
for aar in aars/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d classes; fi
done
mkdir -p gen test-classes/com/android/tools
aapt package -f -m --auto-add-overlay --non-constant-id -M ../src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res \
    -S aars/com.android.support.appcompat-v7/res -S aars/com.android.support.support-compat/res \
    -S aars/com.android.support.coordinatorlayout/res \
    --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout \
    -A ../src/main/assets -J gen -F resources.ap_
cat > test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/resources.ap_
android_merged_manifest=$(cd ../src/main && pwd)/AndroidManifest.xml
android_merged_assets=$(cd ../src/main && pwd)/assets
android_custom_package=com.dordeto.growupfollowers
PROPS
