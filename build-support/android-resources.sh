#!/usr/bin/env bash
# Puts the support library's AARs on the class paths and makes R.java with Debian's aapt.
# Run by Maven (exec-maven-plugin, generate-sources) from the project's root.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/tmp"

# unpack_aars DIR OUT CLASSES: unzip each AAR of DIR into OUT/<name>/ and its jars into CLASSES
unpack_aars() {
  local aar name dir j
  for aar in "$1"/*.aar; do
    if [ ! -f "$aar" ]; then continue; fi
    name=$(basename "$aar" .aar)
    dir="$2/$name"
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$3"; fi
    done
  done
}
rm -rf "$target/aars" "$target/aars-test"
unpack_aars "$target/aar-libs" "$target/aars" "$target/classes"
unpack_aars "$target/aar-test-libs" "$target/aars-test" "$target/test-classes"

res_args=()
packages=()
for dir in "$target"/aars/*; do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  if [ -f "$dir/AndroidManifest.xml" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res_args[@]}" \
  -A src/main/assets \
  -J "$target/generated-sources/r" \
  -F "$target/resources.ap_" \
  --extra-packages "$extra"
