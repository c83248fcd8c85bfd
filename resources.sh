#!/usr/bin/env bash
# Build step called by Maven (generate-sources): unpacks the AARs that Maven copied into $1/aars (classes into
# $1/classes, test AARs from $1/test-aars into $1/test-classes), links the app's and the AARs' resources with
# Debian's aapt into R.java and $1/aapt/resources.ap_, and writes the test_config.properties Robolectric reads.
set -e
B=$1
unpack() { # $1 aar folder, $2 classes destination
    for a in "$1"/*.aar; do
        [ -e "$a" ] || continue
        n=$(basename "$a" .aar); mkdir -p "$B/aar/$n" "$2"
        unzip -qo "$a" -d "$B/aar/$n"
        [ ! -f "$B/aar/$n/classes.jar" ] || unzip -qo "$B/aar/$n/classes.jar" -d "$2" -x "META-INF/*" >/dev/null
    done
}
unpack "$B/aars" "$B/classes"
unpack "$B/test-aars" "$B/test-classes"
S=""
for n in material lottie exoplayer-ui firebase-messaging play-services-base play-services-basement appcompat \
         recyclerview cardview coordinatorlayout transition media core; do
    S="$S -S $B/aar/$n/res"
done
P=$(for m in "$B"/aar/*/AndroidManifest.xml; do sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1; done | sort -u | paste -sd:)
mkdir -p "$B/generated-sources/aapt" "$B/aapt" "$B/test-classes/com/android/tools"
A=""; [ ! -d src/main/assets ] || A="-A src/main/assets"
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $S $A --extra-packages "$P" \
    -J "$B/generated-sources/aapt" -F "$B/aapt/resources.ap_"
cat > "$B/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$B/aapt/resources.ap_
android_merged_assets=$PWD/src/main/assets
PROPS
