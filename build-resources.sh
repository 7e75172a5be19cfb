#!/bin/sh
# Run by Maven (generate-sources). Unpacks the AARs that Maven copied to target/aar (the app's) and
# target/aar-test (the tests'), puts their classes on the class paths (target/classes and
# target/test-classes), and runs Debian's aapt over the app's res and every AAR's res: R for the app
# and each AAR in target/gen, and the resource apk that Robolectric loads, target/resources.ap_.
set -e
top=$(cd "$(dirname "$0")" && pwd)
target="$top/target"
mkdir -p "$target/classes" "$target/test-classes" "$target/gen"

# unpack AAR CLASSES: unzips the AAR into a folder beside it, and its classes.jar into CLASSES.
unpack() {
	rm -rf "${1%.aar}" && mkdir "${1%.aar}"
	(cd "${1%.aar}" && jar xf "$1")
	(cd "$2" && jar xf "${1%.aar}/classes.jar" && rm -rf META-INF)
}

res="" packages=""
for aar in "$target"/aar/*.aar; do
	unpack "$aar" "$target/classes"
	[ -d "${aar%.aar}/res" ] && res="$res -S ${aar%.aar}/res"
	packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${aar%.aar}/AndroidManifest.xml")"
done
for aar in "$target"/aar-test/*.aar; do
	unpack "$aar" "$target/test-classes"
done

aapt package -f -m --auto-add-overlay -J "$target/gen" -M "$top/src/main/AndroidManifest.xml" \
	-S "$top/src/main/res" $res -A "$top/src/main/assets" \
	-I /usr/share/android-framework-res/framework-res.apk \
	--extra-packages "${packages#:}" -F "$target/resources.ap_"
