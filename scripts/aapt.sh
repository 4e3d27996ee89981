#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the AAR libraries that Maven copied to target/aar (their
# classes into target/classes) and lets Debian's aapt build R and target/resources.ap_ from the
# app's resources and theirs.
set -e
cd "$(dirname "$0")/.."
res=(-S src/main/res)
packages=(com.obraren.sceneadsdk com.obraren.antiaddictionsdk)
mkdir -p target/classes target/generated-sources/r
for aar in target/aar/*.aar; do
  [ -e "$aar" ] || continue
  dir=${aar%.aar}
  rm -rf "$dir"
  unzip -q -o "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then
    unzip -qq -o "$dir/classes.jar" -d target/classes -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt 1 knows no <id name="X"/> short tag
    for values in "$dir"/res/values*/*.xml; do
      [ -e "$values" ] && sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' "$values"
    done
    res+=(-S "$dir/res")
    packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/resources.ap_ \
  --custom-package com.quavafen.link --extra-packages "$(IFS=:; echo "${packages[*]}")"
