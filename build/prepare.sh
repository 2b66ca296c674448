#!/bin/bash
# Unpacks the AARs that Maven copied, merges their classes into target/classes and makes R with aapt.
# Run by the pom (generate-sources) from the project root.
set -e
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aars $T/generated-sources/r
mkdir -p $T/aars $T/classes $T/test-aar-classes $T/generated-sources/r $T/generated-test-resources/com/android/tools
RES="-S src/main/res"
PKGS=""
for a in $T/aar-files/*.aar; do
    n=$(basename $a .aar)
    unzip -qo $a -d $T/aars/$n
    [ -f $T/aars/$n/classes.jar ] && unzip -qo $T/aars/$n/classes.jar -d $T/classes -x 'META-INF/*'
    for j in $T/aars/$n/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes -x 'META-INF/*'; done
    [ -d $T/aars/$n/res ] && RES="$RES -S $T/aars/$n/res"
    if [ -s $T/aars/$n/R.txt ]; then
        p=$(grep -o 'package="[^"]*"' $T/aars/$n/AndroidManifest.xml | head -1 | cut -d'"' -f2)
        PKGS="$PKGS${PKGS:+:}$p"
    fi
done
for a in $T/test-aar-files/*.aar; do
    [ -f $T/aar-files/$(basename $a) ] && continue
    n=$(basename $a .aar)
    unzip -qo $a classes.jar -d $T/aars/test-$n
    unzip -qo $T/aars/test-$n/classes.jar -d $T/test-aar-classes -x 'META-INF/*'
done
ASSETS=""
[ -d src/main/assets ] && ASSETS="-A src/main/assets"
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I $FW \
    $RES $ASSETS -J $T/generated-sources/r --extra-packages "$PKGS" -F $T/resources.ap_
P=$(pwd)
cat > $T/generated-test-resources/com/android/tools/test_config.properties <<EOP
android_merged_manifest=$P/src/main/AndroidManifest.xml
android_resource_apk=$P/target/resources.ap_
android_custom_package=com.symevia.kangbao
EOP
