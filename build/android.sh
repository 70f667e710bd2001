#!/usr/bin/env bash
# Runs at Maven's generate-sources: unpacks the AARs that target/aars holds (classes into
# target/classes, res/ for aapt), makes R and the resource apk with Debian's aapt, and copies the
# sources that are compiled into target/java-src (less those listed in build/excluded-sources).
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
target="$root/target"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r"

res_args=()
packages=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    # aapt1 rejects <id name="x"/> in values; the same id written as an item links.
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item name="\1" type="id"/>#g' {} +
    fi
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes"
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"; done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

# The old support library's classes, for material-calendarview 1.x; their resources aren't used.
for aar in "$target"/support-aars/*.aar; do
  unzip -q -o -j "$aar" classes.jar -d "$target/support-aars"
  unzip -q -o "$target/support-aars/classes.jar" -d "$target/classes" -x 'META-INF/*'
done

# Robolectric's androidx.test:monitor AAR: its classes go onto the tests' class path.
unzip -q -o -j "$target"/test-aars/monitor-*.aar classes.jar -d "$target/test-aars"
mv -f "$target/test-aars/classes.jar" "$target/test-aars/monitor-classes.jar"

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" \
  -A "$root/src/main/assets" -I "$framework" \
  -J "$target/generated-sources/r" -F "$target/resources.apk" \
  --extra-packages "$extra"

rm -rf "$target/java-src" && cp -r "$root/src/main/java" "$target/java-src"
grep -v '^\s*\(#\|$\)' "$root/build/excluded-sources" | while read -r path; do
  rm -f "$target/java-src/$path"
done
