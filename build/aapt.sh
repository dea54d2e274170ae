#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that the dependency plugin copied to
# target/aars, puts their classes on the class path (main ones in target/classes, test-only ones in
# target/test-classes) and runs Debian's aapt once, which writes R for the app and every AAR.
set -eu
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar-x $T/classes $T/test-classes $T/generated-sources/r
args=()
pkgs=()
for scope in main test; do
  dest=$T/classes
  if [ $scope = test ]; then dest=$T/test-classes; fi
  for a in $T/aars/$scope/*.aar; do
    [ -e "$a" ] || continue
    d=$T/aar-x/$(basename "$a" .aar)
    if [ ! -d "$d" ]; then
      unzip -qo "$a" -d "$d"
      # aapt 1 reads neither <id name=…/> nor a format on an android: attr inside a styleable.
      if [ -d "$d/res" ]; then
        find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E \
          -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
          -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
          -e 's#<attr format="[^"]*"[[:space:]]+(name="android:)#<attr \1#g' {} +
      fi
    fi
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$dest"; fi
    for j in "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$dest"; fi
    done
    if [ $scope = main ]; then
      if [ -d "$d/res" ]; then args+=(-S "$d/res"); fi
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
  done
done
if [ -d src/main/assets ]; then args+=(-A src/main/assets); fi
# The screens read com.facebook.R.id.cancel_action: an R for com.facebook too, from the same table.
pkgs+=(com.facebook)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I $FRAMEWORK -S src/main/res "${args[@]}" --extra-packages "$extra" \
  -J $T/generated-sources/r -F $T/resources.ap_
