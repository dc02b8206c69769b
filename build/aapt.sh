#!/usr/bin/env bash
# Resource step: unpacks the AARs that Maven copied to target/aars (classes into target/classes,
# res for aapt), links src/main/res with them through Debian's aapt, and writes R.java, the
# linked resources (.ap_) and the test_config.properties that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
FRAMEWORK=${1:-/usr/share/android-framework-res/framework-res.apk}
T=target
mkdir -p $T/classes $T/generated-sources/r $T/aars/x
RES_ARGS=() PKGS=()
for aar in $T/aars/*.aar; do
  d=$T/aars/x/$(basename "$aar" .aar)
  if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/*'
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES_ARGS+=(-S "$d/res")
    [ "$pkg" != androidx.cardview ] && PKGS+=("$pkg")
  fi
done
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK" -J $T/generated-sources/r -F $T/araclasatis.ap_
mkdir -p $T/classes/com/android/tools
cat > $T/classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/araclasatis.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.sytavex.araclasatis
PROPS
