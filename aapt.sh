#!/usr/bin/env bash
# Unpacks the AARs and links all resources: target/app.ap_ and R classes
set -e
cd target
rm -rf aar-x && mkdir -p aar-x classes generated-sources/r
res= pkgs=
for aar in aar/*.aar; do
  d=aar-x/$(basename $aar .aar)
  unzip -qo $aar -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d classes
  # aapt 1 reads ids only as <item type="id" .../>
  [ -d $d/res ] && res="$res -S $d/res" && sed -i 's/<id name=/<item type="id" name=/' $d/res/values*/*.xml 2>/dev/null || true
  pkgs="$pkgs:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)"
done
aapt package -f -m --auto-add-overlay --non-constant-id -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res $res -A ../src/main/assets \
  --extra-packages ${pkgs#:} -J generated-sources/r -F app.ap_
