# Build step run by Maven (generate-sources): AAR classes onto the class path, R classes and
# resources.ap_ by Debian's aapt, Robolectric's test_config.properties, protobuf classes by protoc.
set -e
cd "$(dirname "$0")/.."
T=target; mkdir -p $T/classes $T/generated-sources/r $T/generated-sources/proto $T/test-classes/com/android/tools
S=""; P=""
for a in $T/aar-deps/*.aar; do
  d=$T/aar/$(basename $a .aar)
  if [ ! -f $d/AndroidManifest.xml ] || [ $a -nt $d/AndroidManifest.xml ]; then
    rm -rf $d; mkdir -p $d; unzip -qo $a -d $d
    [ -d $d/res ] && python3 build/fixres.py $d/res > /dev/null
    [ -f $d/classes.jar ] && (cd $T/classes && unzip -qo ../../$d/classes.jar -x 'META-INF/*')
  fi
  [ -d $d/res ] && [ -n "$(ls $d/res)" ] && S="$S -S $d/res"
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
done
# the packages whose R the code imports (the first commit's own R classes stay: no R for their packages)
P="$P:com.cyroza.ecmall.login:com.cyroza.ecmall.widget:com.cyroza.ecmall.core:com.cyroza.ecmall.gbase:com.cyroza.ecmall.gpermission"
P="$P:com.cyroza.mobile.widget.titlebar:com.cyroza.rtc:com.cyroza.smart.common:com.brividex.gcoin.sdk:com.elvitec.business.cashiersdk"
P="$P:module.gmimchat:module.map:module.gmshare:module.gmauth:nativ.ad:nativ.app:nativ.jsi:nativ.direct.gome"
A=""; [ -d src/main/assets ] && A="-A src/main/assets"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S $A \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r --extra-packages "${P#:}" -F $T/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.galrodor.app.c\n' \
  "$PWD/$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $T/test-classes/com/android/tools/test_config.properties
if ls src/main/proto/*.proto > /dev/null 2>&1; then protoc -Isrc/main/proto --java_out=$T/generated-sources/proto src/main/proto/*.proto; fi
# the secure keyboard's native library stand-in (stubs/native), built for this host; tests load it
# through java.library.path (surefire's argLine)
J=$JAVA_HOME; [ -f "$J/include/jni.h" ] || J=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p $T/native
if [ ! -f $T/native/libYYTPassGuard.so ] || [ stubs/native/yytpassguard.c -nt $T/native/libYYTPassGuard.so ]; then
  gcc -shared -fPIC -O2 -I"$J/include" -I"$J/include/linux" -o $T/native/libYYTPassGuard.so stubs/native/yytpassguard.c
fi
# the other native stand-ins (stubs/native/<name>.c, C with JNI), built the same way into target/native/lib<name>.so
for c in stubs/native/*.c; do n=$(basename "$c" .c); [ "$n" = yytpassguard ] && continue; so=$T/native/lib$n.so
  [ "$so" -nt "$c" ] || gcc -shared -fPIC -O2 -I"$J/include" -I"$J/include/linux" -o "$so" "$c"; done
