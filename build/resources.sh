#!/usr/bin/env bash
# Unpacks the AARs that dependency:copy put in target/aars (classes into target/classes, resources
# beside them) and runs Debian's aapt over the app's and the libraries' resources: it writes R into
# target/generated-sources/r and the resource package target/app.ap_ that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/aar $t/classes $t/generated-sources/r
res=() pkgs="app.resources:app"
for aar in $t/aars/*.aar; do
  n=$(basename "$aar" .aar) d=$t/aar/$n
  if [ ! -d "$d" ]; then
    unzip -q -o "$aar" -d "$d"
    # aapt 1 does not read the <id name="x"/> shorthand
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} + 2>/dev/null || true
  fi
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $t/classes -x "META-INF/*" >/dev/null 2>&1 || true
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -J $t/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -F $t/app.ap_ --extra-packages "$pkgs"
