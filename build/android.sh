#!/usr/bin/env bash
# Build step that Maven runs in generate-sources: unpacks the AARs that Maven copied to target/aar,
# puts their classes on the class path, makes R and the resource apk with Debian's aapt, writes
# Robolectric's test_config.properties and the key store of the order-server stand-in (stubs/).
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=(-S src/main/res) pkgs=()
for aar in $t/aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d"; unzip -qo "$aar" -d "$d"
  out=$t/classes; [[ $(basename "$d") == androidx.test.* ]] && out=$t/test-classes
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d $out; done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml"))
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  "${res[@]}" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $t/generated-sources/r -F $t/resources.ap_
# The project keeps its own Manifest.java
find $t/generated-sources/r -name Manifest.java -delete
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=nl.welnonix.cortina
PROPS
[ -f $t/orderserver.p12 ] || keytool -genkeypair -keystore $t/orderserver.p12 -storetype PKCS12 -storepass orderserver \
  -alias orderserver -keyalg RSA -validity 3650 -dname CN=www.orderserver.example \
  -ext SAN=dns:www.orderserver.example,dns:www.webshop.example
