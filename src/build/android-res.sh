#!/bin/bash
# unpacks AAR classes into target/classes, compiles resources with aapt, writes R sources and
# Robolectric's test config
set -e
T=target; rm -rf $T/aar; mkdir -p $T/aar $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
RES=""; PK="com.lanlatra.video.modules_player:com.lanlatra.video.modules_community:com.lanlatra.video.modules_index:com.lanlatra.video.common:com.lanlatra.resource:com.lanlatra.http_lib"
for f in $T/aar-files/*.aar; do
  d=$T/aar/$(basename $f .aar); mkdir -p $d; unzip -q -o $f -d $d
  [ -f $d/classes.jar ] && unzip -q -o $d/classes.jar -d $T/classes -x "META-INF/*" > /dev/null 2>&1 || true
  if [ -d $d/res ]; then
    # aapt 1 knows no <id name=".."/> tag: write it as an id item
    grep -rl "<id name=" $d/res | xargs -r sed -i -E 's#<id name="([^"]*)"[^>]*/>#<item type="id" name="\1"/>#g'
    RES="$RES -S $d/res"
  fi
  [ -s $d/R.txt ] && PK="$PK:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)"
done
A=""; [ -d src/main/assets ] && A="-A src/main/assets"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES $A \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages $PK
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.lanlatra.video
P
