#!/bin/sh
# Run by Maven (antrun, generate-sources): puts the AARs' classes on the class path, hands their
# res and R packages to aapt, makes R and the resources file that Robolectric reads, and the
# Java interfaces of src/main/aidl.
# Arguments: app package, the other R packages (':'-separated), framework-res.apk.
set -e
APP=$1; PKGS=$2; FRAMEWORK=$3; T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/generated-sources/aidl
RES=''
for a in $T/aars/*.aar; do
  d=${a%.aar}; rm -rf $d; mkdir -p $d; unzip -q -o $a -d $d
  if [ -f $d/classes.jar ]; then unzip -q -o $d/classes.jar -d $T/classes -x 'META-INF/*'; fi
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then
    RES="$RES -S $d/res"
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
  --extra-packages $PKGS -I $FRAMEWORK -J $T/generated-sources/r -F $T/resources.ap_
for f in $(find src/main/aidl -name '*.aidl'); do aidl -Isrc/main/aidl -o$T/generated-sources/aidl $f; done
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  $PWD/src/main/AndroidManifest.xml $PWD/$T/resources.ap_ $APP > $T/test-classes/com/android/tools/test_config.properties
