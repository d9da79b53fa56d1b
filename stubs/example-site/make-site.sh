#!/usr/bin/env bash
# Builds the example site that stubs/download-server serves: for each application of
# launcher/configuration/Application.kt its JNLP file, naming the jars below; the application
# stand-in (stubs/example-application) as the main jar, one plain jar, one native-library jar.
# Resource files are named as JnlpJarResource names them: <href without .jar>__V<version>.jar.
#
#   bash stubs/example-site/make-site.sh <site folder> <base url, e.g. http://127.0.0.1:8000>
set -euo pipefail
site=$1
base=$2
here=$(cd "$(dirname "$0")/.." && pwd)
bin=${JAVA_HOME:+$JAVA_HOME/bin/}
work=$(mktemp -d)
mkdir -p "$site"

"${bin}javac" -d "$work/classes" "$here/example-application/example/ExampleApplication.java"
"${bin}jar" --create --file "$site/example-application__V1.0.jar" --main-class example.ExampleApplication -C "$work/classes" .

mkdir -p "$work/library" "$work/native"
echo "a plain library jar of the example site" > "$work/library/library.txt"
"${bin}jar" --create --file "$site/example-library__V1.0.jar" -C "$work/library" .
echo "stands in for a native library" > "$work/native/libexample.so"
"${bin}jar" --create --no-manifest --file "$site/example-native__V1.0.jar" -C "$work/native" .

for app in "edec e-dec" "passar Passar"; do
  set -- $app
  cat > "$site/$1-run.jnlp" <<JNLP
<?xml version="1.0" encoding="UTF-8"?>
<jnlp spec="1.0+" codebase="$base">
  <information>
    <title>$2</title>
  </information>
  <resources>
    <!-- launcher-jre-version=21; command-line-args=-Dexample.application=$2 -Dfile.encoding=UTF-8 -->
    <jar href="example-application.jar" version="1.0" main="true"/>
    <jar href="example-library.jar" version="1.0"/>
    <nativelib href="example-native.jar" version="1.0"/>
  </resources>
</jnlp>
JNLP
done
rm -rf "$work"
echo "site in $site for $base"
