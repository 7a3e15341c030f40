#!/usr/bin/env bash
# Unpacks the AARs' classes (copied by maven-dependency-plugin) into the class folders and runs Debian's aapt:
# R classes for every package the code takes R from, and the resources apk that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes" "$T/aar-res" "$T/generated-sources/r" "$T/no-implicit-sources"

unpack() { # $1 = folder of .aar files, $2 = class folder
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    stamp="$2/.aar-$name"
    [ -e "$stamp" ] && continue
    tmp=$(mktemp -d)
    unzip -q -o "$aar" -d "$tmp"
    for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
      [ -e "$jar" ] || continue
      unzip -q -o "$jar" -x 'META-INF/*' -d "$2" || [ $? -eq 11 ]
    done
    if [ -d "$tmp/res" ] && [ -n "$(ls -A "$tmp/res")" ]; then
      rm -rf "$T/aar-res/$name"; mkdir -p "$T/aar-res/$name"
      cp -r "$tmp/res" "$T/aar-res/$name/res"
      sed -n 's/.*package="\([^"]*\)".*/\1/p' "$tmp/AndroidManifest.xml" | head -1 > "$T/aar-res/$name/package"
    fi
    rm -rf "$tmp"
    touch "$stamp"
  done
}
unpack "$T/aars/main" "$T/classes"
unpack "$T/aars/test" "$T/test-classes"

# Packages whose R the code imports or uses in its own package, besides the manifest's.
packages="com.u17.commonui com.u17.read.core com.u17.comic com.u17.database com.u17.loader com.u17.utils
com.u17.downloader com.u17.downloadprovider com.tencent.klevin com.talmetec.sdk com.alibaba.security.biometrics
com.quararex.recommend.ui com.growingio.android.sdk.gpush.core"
res_args=()
for d in "$T"/aar-res/*/; do
  res_args+=(-S "$d/res")
  packages="$packages $(cat "$d/package")"
done
extra=$(echo $packages | tr ' ' '\n' | sort -u | grep -vx 'com.u17.comic.phone' | paste -sd: -)
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)

rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" --extra-packages "$extra" -F "$T/resources.ap_"

# The server stand-in's TLS certificate for the app's https API host (stubs/api/server.py answers CONNECT tunnels with
# it) and a trust store holding it, which surefire gives the tests as javax.net.ssl.trustStore.
TLS=$T/stand-in
if [ ! -e "$TLS/trust.p12" ]; then
  mkdir -p "$TLS"
  openssl req -x509 -newkey rsa:2048 -nodes -days 365 -subj /CN=app.comicsite.example \
    -addext subjectAltName=DNS:app.comicsite.example -keyout "$TLS/key.pem" -out "$TLS/cert.pem" 2>/dev/null
  keytool -importcert -noprompt -alias stand-in -file "$TLS/cert.pem" -keystore "$TLS/trust.p12" -storetype PKCS12 \
    -storepass stand-in >/dev/null
fi
