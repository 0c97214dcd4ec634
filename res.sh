#!/usr/bin/env bash
# Run by Maven: unpacks the AARs in target/aar onto the class path, compiles all resources with
# aapt1 into target/resources.ap_ for Robolectric, and compiles the libraries' R classes.
set -eu
t=target x=target/aar/x
rm -rf $x target/gen && mkdir -p $x target/gen target/classes/com/android/tools
res=() pkgs=()
for a in $t/aar/*.aar; do
  d=$x/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $t/classes; done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
# Constructs of newer aapt that aapt1 rejects, rewritten in the unpacked copies.
rm -rf $x/*/res/*-v3?
find $x/*/res -name '*.xml' -print0 | xargs -0 perl -0777 -pi -e '
  s/<id name=/<item type="id" name=/g;
  s/<attr format="[^"]*" (name="android:)/<attr $1/g;
  s/(<attr name="android:[^"]*")\s+format="[^"]*"/$1/g;
  s/"\@id\//"\@+id\//g;
  for $n (/<dimen name="([^"]*)">-?[\d.]+%</g) { s/\@dimen\/$n\b/\@fraction\/$n/g }
  s/<dimen name="([^"]*)">(-?[\d.]+%)<\/dimen>/<item name="$1" type="fraction">$2<\/item>/g'
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J target/gen -F $t/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
# The app's R is the hand-written src/main/java/com/gardavia/rpin/R.java.
find target/gen -name R.java ! -path '*/com/gardavia/rpin/*' -print0 | xargs -0 javac -nowarn -d $t/classes
echo "android_resource_apk=$PWD/$t/resources.ap_" > $t/classes/com/android/tools/test_config.properties
