#!/usr/bin/env bash
# Unzips each AAR copied to $1/aar-files: its res/, manifest and R.txt go to $1/aars/<name>/,
# its classes.jar and libs/*.jar are exploded into $1/classes, so the bundle's artifact holds them.
set -euo pipefail
target="$1"
mkdir -p "$target/classes" "$target/aars"
for aar in "$target"/aar-files/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  out="$target/aars/$name"
  rm -rf "$out"; mkdir -p "$out"
  unzip -q -o "$aar" -d "$out" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' 'R.txt' 2>/dev/null || true
  for jar in "$out"/classes.jar "$out"/libs/*.jar; do
    [ -e "$jar" ] || continue
    unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'module-info.class' 'META-INF/versions/*/module-info.class' 2>/dev/null \
      || { rc=$?; [ $rc -eq 1 ] || [ $rc -eq 11 ]; }   # 1: warnings; 11: an exclusion matched nothing
  done
done
