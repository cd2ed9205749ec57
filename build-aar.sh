#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (main or test), puts their classes on the class path and,
# for main, runs Debian's aapt once for the app and every AAR so that each has its R class.
set -e
cd "$(dirname "$0")"
kind=$1; out=target/aar/$kind
[ "$kind" = test ] && classes=target/test-classes || classes=target/classes
mkdir -p "$classes"; res=(); pkgs=()
for aar in "$out"/*.aar; do
  [ -e "$aar" ] || continue
  dir=${aar%.aar}; rm -rf "$dir"; mkdir -p "$dir"
  (cd "$dir" && jar xf "../$(basename "$aar")")
  for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$j" ] && (cd "$classes" && jar xf "$OLDPWD/$j")
  done
  if [ -d "$dir/res" ]; then
    for v in "$dir"/res/values*/*.xml; do
      [ -f "$v" ] && sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' "$v"
    done
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
[ "$kind" = main ] || exit 0
mkdir -p target/generated-sources/aapt target/android
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/aapt \
  -F target/android/resources.ap_ -S src/main/res "${res[@]}" ${extra:+--extra-packages "$extra"}
