#!/bin/bash
# Android build step, run by Maven (exec-maven-plugin) in generate-sources, after
# maven-dependency-plugin has listed every AAR in target/aars.txt:
#  1. each AAR is unzipped to target/aars/<n>/ and its classes.jar (and libs/*.jar)
#     into target/classes, so javac and the tests see them (Maven puts no AAR on a class path);
#  2. aapt2 compiles each AAR's res/ and the app's src/main/res/, links them against
#     Debian's framework-res.apk (API 29) into target/aapt/resources.ap_, and writes
#     R.java for the app package and for every library package (target/generated-sources/r);
#  3. Robolectric is told where the manifest and the resources apk are
#     (com/android/tools/test_config.properties in target/test-classes).
set -euo pipefail
cd "$(dirname "$0")"
T=$1                                   # ${project.build.directory}, absolute
A=$T/aars W=$T/aapt R=$T/generated-sources/r
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt2 >/dev/null && [ -f "$FW" ] ||
  { echo "aapt.sh: needs aapt2 and $FW: apt-get install -y aapt android-framework-res" >&2; exit 1; }
pkg() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
APP_PKG=$(pkg src/main/AndroidManifest.xml)
rm -rf "$A" "$W" "$R"; mkdir -p "$A" "$W/symbols" "$R" "$T/classes" "$T/test-classes/com/android/tools"

IFS=: read -ra aars < "$T/aars.txt" || true
res=() assets=() i=${#aars[@]}
for aar in "${aars[@]}"; do              # Maven's order: first = highest priority
  i=$((i - 1)); d=$A/$(printf %03d $i)-$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d" classes.jar 'libs/*' 'res/*' 'assets/*' AndroidManifest.xml R.txt 2>/dev/null || true
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes"
  done
  [ -s "$d/R.txt" ] && cat "$d/R.txt" >> "$W/symbols/$(pkg "$d/AndroidManifest.xml")"
  [ -d "$d/assets" ] && assets+=(-A "$d/assets")
done
for d in "$A"/*/; do                   # lowest priority first: with -R the last one wins
  [ -d "$d/res" ] || continue
  aapt2 compile --dir "$d/res" -o "$W/$(basename "$d").zip"
  res+=(-R "$W/$(basename "$d").zip")
done
[ -d src/main/assets ] && assets+=(-A src/main/assets)
aapt2 compile --dir src/main/res -o "$W/app.zip"

aapt2 link -I "$FW" --manifest src/main/AndroidManifest.xml --auto-add-overlay \
  "${res[@]}" -R "$W/app.zip" "${assets[@]}" \
  --java "$R" --output-text-symbols "$W/R.txt" -o "$W/resources.ap_" \
  --extra-packages quaretro.com.quaretro  # the kit's files import quaretro.com.quaretro.R: the app R there too

# an R class for each library package: the symbols of its R.txt, with the ids the app got
# (a symbol the app lacks, left over from an older dependency, keeps the AAR's value)
for f in "$W"/symbols/*; do
  p=$(basename "$f"); [ "$p" = "$APP_PKG" ] && continue
  mkdir -p "$R/${p//.//}"
  sort -u -k2,2 -k3,3 "$f" | awk -v pkg="$p" '
    { v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v) }
    NR == FNR { id[$2 " " $3] = v; next }
    FNR == 1 { print "package " pkg ";\n\npublic final class R {" }
    $2 != t { if (t != "") print "  }"; t = $2; print "  public static final class " t " {" }
    { print "    public static final " $1 " " $3 " = " (($2 " " $3) in id ? id[$2 " " $3] : v) ";" }
    END { if (t != "") print "  }"; print "}" }' "$W/R.txt" - > "$R/${p//.//}/R.java"
done

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$W/resources.ap_
android_custom_package=$APP_PKG
PROPS
echo "aapt.sh: ${#aars[@]} AARs, $(find "$R" -name R.java | wc -l) R classes, resources apk $(du -h "$W/resources.ap_" | cut -f1)"
