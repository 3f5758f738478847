#!/usr/bin/env bash
# Build step (run by Maven at generate-sources): unpacks the AndroidX and Lottie AARs, puts their
# classes on the class path, links the app's res with theirs by aapt2 against Debian's
# framework-res.apk, writes the R classes and Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/flat
mkdir -p $T/aar $T/flat $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
pkgs=()
libs=()
IFS=: read -ra MAIN < $T/aars.txt || true
IFS=: read -ra ALL < $T/test-aars.txt || true
for a in "${ALL[@]}"; do
  n=$(basename "$a" .aar)
  d=$T/aar/$n
  unzip -qo "$a" -d "$d"
  out=$T/test-classes
  [[ " ${MAIN[*]} " == *" $a "* ]] && out=$T/classes
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $out -x 'META-INF/*'
  [ $out = $T/classes ] || continue
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    aapt2 compile --dir "$d/res" -o $T/flat/$n.zip
    libs+=(-R $T/flat/$n.zip)
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
aapt2 compile --dir src/main/res -o $T/flat/app.zip
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt2 link -I $FW --manifest src/main/AndroidManifest.xml -o $T/resources.apk \
  --java $T/generated-sources/r --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  --auto-add-overlay "${assets[@]}" $T/flat/app.zip "${libs[@]}"
cat > $T/test-classes/com/android/tools/test_config.properties <<CONF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/resources.apk
android_custom_package=com.hihonor.dorviro
CONF
