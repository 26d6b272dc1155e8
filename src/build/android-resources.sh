#!/bin/sh
# Does what the Android build tools would, for Maven: puts each AAR's classes on the class path
# (androidx.test's on the test class path only) and compiles the app's resources, with those of
# the AARs and the apklib, by aapt into R.java and into the resource APK that Robolectric reads.
# $1: the framework-res.apk that aapt compiles against.
set -e
cd "$(dirname "$0")/../.."
out=target
mkdir -p $out/classes $out/test-classes $out/generated-sources/r
res="-S src/main/res"
packages=com.viewpagerindicator:net.garvotec.android.commons
for library in $(find $out/aar -name '*.aar' -o -name '*.apklib' | sort); do
    dir=${library%.*}
    unzip -qqo $library -d $dir classes.jar AndroidManifest.xml 'res/*' 'src/*' 2>/dev/null || true
    case $dir in
        */androidx/test/*) unzip -qqo $dir/classes.jar -d $out/test-classes -x 'META-INF/*'; continue ;;
    esac
    [ -f $dir/classes.jar ] && unzip -qqo $dir/classes.jar -d $out/classes -x 'META-INF/*'
    [ -d $dir/res ] && res="$res -S $dir/res"
    packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml | head -n 1)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $res -A src/main/assets -I "$1" \
    -J $out/generated-sources/r --custom-package net.garvotec.android.makeyourclock.gallery.pro \
    --extra-packages $packages -F $out/resources.ap_
