#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar (and target/aar-test), puts their classes on the
# class path, and links their resources with the app's through Debian's aapt2 into
# target/resources.apk (loaded by Robolectric) and target/generated-sources/r (the R classes).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/unpacked" "$T/flat" "$T/generated-sources/r"
mkdir -p "$T/unpacked" "$T/flat" "$T/generated-sources/r" "$T/classes" "$T/test-classes"
packages=()
libs=()
for kind in aar aar-test; do
  dest=$T/classes; [ "$kind" = aar-test ] && dest=$T/test-classes
  for aar in "$T/$kind"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$T/unpacked/$name
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -d "$dest"
    done
    [ "$kind" = aar ] || continue
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      aapt2 compile --dir "$dir/res" -o "$T/flat/$name.zip"
      libs+=(-R "$T/flat/$name.zip")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done
aapt2 compile --dir src/main/res -o "$T/flat/app.zip"
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -o "$T/resources.apk" -I /usr/share/android-framework-res/framework-res.apk \
  --manifest src/main/AndroidManifest.xml --auto-add-overlay "${libs[@]}" -R "$T/flat/app.zip" \
  --java "$T/generated-sources/r" --extra-packages "$extra"
