#!/usr/bin/env bash
# Compile app + AAR resources with Debian's aapt (v1, Android 10) against API 29 framework-res,
# generate R.java for the app package and every library package, package resources into an .ap_,
# and write Robolectric's build-system config (com/android/tools/test_config.properties).
set -euo pipefail
BASE=${1:?project root (src/main/res, src/main/AndroidManifest.xml)}
APP_PKG=${2:?app package}
AARS=${3:?directory with unpacked AARs}
T=${4:?build directory}
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "missing $FW: apt-get install android-framework-res" >&2; exit 1; }

rm -rf "$T/aar-res" "$T/generated-sources/r"
mkdir -p "$T/aar-res" "$T/generated-sources/r" "$T/generated-test-resources/robolectric/com/android/tools"

# aapt v1 does not know the "navigation" resource type (aapt2-only): compile res/navigation*/ as res/xml*/,
# rewrite @navigation/ references to @xml/, and add an R.navigation alias class to R.java afterwards.
rm -rf "$T/app-res"; mkdir -p "$T/app-res"; cp -r "$BASE/src/main/res" "$T/app-res/res"
NAV_NAMES=()
for nd in "$T/app-res/res"/navigation*; do
  [ -d "$nd" ] || continue
  xd="$T/app-res/res/xml${nd##*/navigation}"; mkdir -p "$xd"
  for f in "$nd"/*.xml; do n=$(basename "$f" .xml); NAV_NAMES+=("$n"); mv "$f" "$xd/"; done
  rmdir "$nd"
done
if [ ${#NAV_NAMES[@]} -gt 0 ]; then
  grep -rl '@navigation/' "$T/app-res/res" | xargs -r sed -i 's#@navigation/#@xml/#g'
fi
RES_ARGS=(-S "$T/app-res/res")
PKGS=()
for d in "$AARS"/*/; do
  name=$(basename "$d")
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    mkdir -p "$T/aar-res/$name"
    cp -r "$d/res" "$T/aar-res/$name/res"
    RES_ARGS+=(-S "$T/aar-res/$name/res")
  fi
  # an R class is needed for every library whose code references its own R (R.txt non-empty)
  if [ -s "$d/R.txt" ] && [ "$pkg" != "$APP_PKG" ]; then PKGS+=("$pkg"); fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
# names of the framework attrs aapt can link against (API 29)
"$AAPT" dump resources "$FW" 2>/dev/null | grep -o 'spec resource 0x[0-9a-f]* android:attr/[A-Za-z0-9_]*' \
  | sed 's#.*android:attr/##' | sort -u > "$T/framework-attrs.txt"
python3 "$(dirname "$0")/aar_res_fix.py" "$T/framework-attrs.txt" "$T/aar-res" "$T/app-res"

ASSETS=()
[ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")

"$AAPT" package -f -m \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FW" \
  "${RES_ARGS[@]}" "${ASSETS[@]}" \
  --auto-add-overlay \
  --extra-packages "$EXTRA" \
  --no-version-vectors \
  -J "$T/generated-sources/r" \
  -F "$T/resources.ap_"

if [ ${#NAV_NAMES[@]} -gt 0 ]; then
  # add "public static final class navigation" (same ids as the xml entries) to every generated R.java
  find "$T/generated-sources/r" -name R.java | while read -r r; do
    python3 - "$r" "${NAV_NAMES[@]}" <<'PY'
import re, sys
path, names = sys.argv[1], sys.argv[2:]
src = open(path).read()
m = re.search(r'public static (final )?class xml \{(.*?)\n    \}', src, re.S)
fields = [l for l in m.group(2).splitlines() if re.search(r'\b(%s)\s*=' % '|'.join(map(re.escape, names)), l)]
block = '    public static %sclass navigation {\n%s\n    }\n' % (m.group(1) or '', '\n'.join(fields))
i = src.rstrip().rfind('}')
open(path, 'w').write(src[:i] + block + src[i:])
PY
  done
fi

cat > "$T/generated-test-resources/robolectric/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
