#!/usr/bin/env bash
# Does the Android build's part that Maven has no plugin for: unpacks each AAR dependency (its classes
# into target/classes, its res/ to aapt), then has aapt make R for the app and library packages and
# target/resources.ap_ (compiled resources and assets) for Robolectric.
set -euo pipefail
cd "$(dirname "$0")"
framework=$1
t=target
mkdir -p $t/classes $t/aars/test-classes $t/generated-sources/r
res=(-S src/main/res)
pkgs=(ke.co.interintel.mipay)
for aar in $t/aars/main/*.aar; do
    d=${aar%.aar}
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        # 11: a jar with nothing but META-INF (an umbrella AAR such as support-v4)
        [ ! -f "$jar" ] || unzip -qo "$jar" -d $t/classes -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]
    done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
for aar in $t/aars/test/*.aar; do
    unzip -p "$aar" classes.jar > "${aar%.aar}.jar"
    unzip -qo "${aar%.aar}.jar" -d $t/aars/test-classes -x 'META-INF/*'
done
extra=$(printf '%s\n' "${pkgs[@]}" | grep -v '^$' | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --non-constant-id \
    -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets -I "$framework" \
    -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$extra"
