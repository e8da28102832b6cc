#!/usr/bin/env bash
# Called by Maven at generate-sources (exec-maven-plugin), after maven-dependency-plugin:list
# wrote target/aar-deps.txt ("group:artifact:aar:version:scope:/path/to.aar" per line).
#  1. unpacks each AAR's classes.jar (and libs/*.jar) into target/classes
#     (test-scoped AARs such as androidx.test:monitor into target/test-classes),
#  2. runs Debian's aapt over src/main/res + every AAR's res/ to write R.java for the app
#     and for each library package whose classes use its R (target/generated-sources/r),
#     and the resource apk target/resources.ap_ that Robolectric loads.
# Arguments: extra packages that need an R class besides those found in the AARs' bytecode
# (e.g. a library module merged into the app's sources). Skips all work when the dependency
# list, src/main (but java/) and this script are unchanged.
set -euo pipefail
T=target DEPS=target/aar-deps.txt STAMP=target/aar/.stamp GEN=target/generated-sources/r
FW=/usr/share/android-framework-res/framework-res.apk
if [ -f "$STAMP" ] && cmp -s "$DEPS" "$STAMP" &&
   [ -z "$(find src/main "$0" -path src/main/java -prune -o -newer "$STAMP" -print | head -1)" ]; then
  exit 0
fi
command -v aapt >/dev/null && command -v unzip >/dev/null && [ -f "$FW" ] ||
  { echo "aar-res.sh: run: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
rm -rf "$T/aar" "$GEN"; mkdir -p "$T/aar" "$GEN" "$T/classes" "$T/test-classes"
res=(-S src/main/res) pkgs=("$@")
if [ -d src/main/assets ]; then res+=(-A src/main/assets); fi
while IFS=: read -r g a type v scope path; do
  [ "$type" = aar ] || continue
  d="$T/aar/$g.$a"; unzip -qo "$path" -d "$d"
  out="$T/classes"; if [ "$scope" = test ]; then out="$T/test-classes"; fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -qo "$j" -d "$out"
    # packages whose R class the library bytecode refers to ("android" is the framework's own)
    pkgs+=($(unzip -p "$j" | grep -aoE '[A-Za-z0-9_/]+/R\$[a-z]+' | sed 's,/R\$.*,,; s,^[^A-Za-z]*,,; s,/,.,g' | grep -vx android || true))
  done
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then res+=(-S "$d/res"); fi
  if [ -n "$(ls -A "$d/assets" 2>/dev/null)" ]; then res+=(-A "$d/assets"); fi
done < <(sed 's/^ *//' "$DEPS")
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -I "$FW" \
  ${extra:+--extra-packages "$extra"} -J "$GEN" -F "$T/resources.ap_"
cp "$DEPS" "$STAMP"
