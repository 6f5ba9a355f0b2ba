#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that copy-dependencies left in
# target/aar-main and target/aar-test, puts their classes on the class paths and makes every R
# (the app's and the AARs') with Debian's aapt. Argument: framework-res.apk.
set -euo pipefail
cd "$(dirname "$0")"
framework=$1
out=target/aar
rm -rf "$out" target/generated-sources/r
mkdir -p "$out" target/classes target/test-classes target/generated-sources/r

res=(-S src/main/res)
packages=()
for kind in main test; do
  classes=target/classes
  [ "$kind" = test ] && classes=target/test-classes
  for aar in target/aar-$kind/*/*.aar; do
    [ -e "$aar" ] || continue
    dir=$out/$kind/$(basename "$aar" .aar)
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes" -x 'META-INF/*'
    if [ "$kind" = main ]; then
      if [ -d "$dir/res" ]; then
        # aapt 1 reads no aapt2 shorthand <id name="x"/>
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res+=(-S "$dir/res")
      fi
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  done
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -I "$framework" -M src/main/AndroidManifest.xml "${res[@]}" \
  -A src/main/assets --extra-packages "$extra" -J target/generated-sources/r -F target/resources.ap_
