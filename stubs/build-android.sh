#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the aar libraries' classes, makes every R class and the
# resource apk Robolectric loads with Debian's aapt, and builds the ffmpeg stand-in libNQMusic.so.
# Arguments: framework-res.apk, java.home.
set -e
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/r $t/jni
res=() pkgs=(com.pelvetra.cameraeffect)
for scope in main test; do
  for aar in $t/aar/$scope/*.aar; do
    [ -e "$aar" ] || continue
    [ $scope = test ] && [ -e $t/aar/main/${aar##*/} ] && continue
    d=${aar%.aar}; rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
    out=$t/classes; [ $scope = test ] && out=$t/test-classes
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -e "$j" ] && unzip -q -o "$j" -d $out; done
    if [ $scope = main ] && [ -n "$(ls -A "$d"/res 2>/dev/null)" ]; then
      res+=(-S "$d/res"); pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"/AndroidManifest.xml | head -1))
    fi
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I "$1" -J $t/generated-sources/r --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $t/app-res.apk
gcc -shared -fPIC -I"$2/include" -I"$2/include/linux" -o $t/jni/libNQMusic.so stubs/ffmpeg/NQMusic.c
