#!/usr/bin/env bash
# Maven puts no AAR on a class path: this unpacks every AAR that maven-dependency-plugin copied to
# target/aars, puts its classes where javac and surefire see them (target/classes), and runs
# Debian's aapt once over the app's and every AAR's resources, writing R.java for the app and each
# AAR package and the resources .ap_ that Robolectric loads (src/test/resources/com/android/tools).
set -euo pipefail
cd "$(dirname "$0")/.."
t=target; mkdir -p $t/classes $t/generated-sources/r
exec 9>$t/android-build.lock; flock 9
# Up to date when no resource, manifest or dependency changed since the last run.
if [ -f $t/resources.ap_ ] && [ -z "$(find pom.xml src/main/AndroidManifest.xml src/main/res -newer $t/resources.ap_ | head -n1)" ]; then exit 0; fi
rm -rf $t/aar; res=(-S src/main/res); pkgs=()
for aar in $t/aars/*.aar; do
  d=$t/aar/$(basename "$aar" .aar); mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d $t/classes; fi
  done
  if [ -d "$d/res" ]; then
    # aapt 1 refuses <id> inside values files.
    find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g; s#<id name="([^"]*)"\s*>\s*</id>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)"); fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r --extra-packages "$extra" -F $t/resources.ap_
