#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the support AARs, makes R and the resource
# package with Debian's aapt, tells Robolectric where they are, and makes the host mapping and the
# self-signed certificate through which the tests reach the listing API stand-in (stubs/listing-api).
# Usage: prepare.sh TARGET_DIR KEYSTORE PASSWORD
set -euo pipefail
target=$1 keystore=$2 password=$3
top=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk

# Each AAR into a folder of its own; its jars go to the main or the test classes.
unpack() { # KIND CLASSES_DIR
	mkdir -p "$2"
	for aar in "$target/aars/$1"/*.aar; do
		[ -e "$aar" ] || continue
		dir="$target/aar/$(basename "$aar" .aar)"
		mkdir -p "$dir"
		unzip -qo "$aar" -d "$dir"
		for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
			if [ -e "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
		done
	done
}
unpack main "$target/classes"
unpack test "$target/test-classes"

# R for the app and for every support AAR package, compiled with the AARs' resources.
res=() packages=()
for dir in "$target"/aar/*/; do
	case "$dir" in */monitor-*|*/espresso-*) continue ;; esac
	[ -d "$dir/res" ] && res+=(-S "$dir/res")
	packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$top/src/main/AndroidManifest.xml" -S "$top/src/main/res" \
	"${res[@]}" -I "$framework" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
	-J "$target/generated-sources/r" -F "$target/resources.ap_"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.solodevs.world.live.sports.tv
EOF

# The listing API's host names lead to this machine, where the stand-in listens.
cat > "$target/hosts" <<EOF
127.0.0.1 localhost
127.0.0.1 www.filmon.com eu.api.filmon.com
EOF
[ -f "$keystore" ] || keytool -genkeypair -alias listing-api -keyalg RSA -keysize 2048 -validity 3650 \
	-storetype PKCS12 -keystore "$keystore" -storepass "$password" -dname "CN=www.filmon.com" \
	-ext SAN=dns:www.filmon.com,dns:eu.api.filmon.com
