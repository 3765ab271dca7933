#!/bin/bash
# Run by Maven (antrun, generate-sources) after maven-dependency-plugin copied the AARs.
# (from the build recipe of ../shared/BUILD.md)
#  1. unzips each AAR; its classes.jar (and libs/*.jar) go into target/classes
#     (test-only AARs from target/aar-test into target/test-classes)
#  2. aapt: R.java for the app package AND for every AAR package (their code uses their own R),
#     plus the compiled resource apk that Robolectric loads (binary resources mode).
set -euo pipefail
shopt -s nullglob
target=$(cd "${1:-target}" && pwd)

# unzip is ~10x faster than `jar xf` (one JVM start per call); either works
if command -v unzip >/dev/null; then x() { unzip -qo "$1" -d "$2"; }; else x() { (cd "$2" && jar xf "$1"); }; fi

unpack() {  # unpack <file.aar> <classes dir>
  local dir=${1%.aar}
  rm -rf "$dir" && mkdir -p "$dir" "$2" && x "$1" "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do x "$jar" "$2"; done
}

for aar in "$target"/aar-test/*.aar; do unpack "$aar" "$target/test-classes"; done
rm -f "$target"/test-classes/META-INF/*.kotlin_module   # Kotlin 2.x metadata (monitor): kotlinc 1.3.72 would crash on it

res=(-S src/main/res)          # app resources first: the first match wins
pkgs=(com.renlalix.base_lib)   # the base library's code imports its own R
for aar in "$target"/aar/*.aar; do
  unpack "$aar" "$target/classes"
  dir=${aar%.aar}
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)")
done

mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
