#!/bin/sh
# generate-sources step of pom.xml: installs the Cordova packages (npm applies patches/ after install),
# then makes R.java and the resources apk with Debian's aapt.
set -e
[ -d node_modules/cordova-android ] || npm ci --no-audit --no-fund
mkdir -p target/generated-sources/r
aapt package -f -m -J target/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
