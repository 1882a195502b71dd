#!/usr/bin/env bash
# The start example (README): builds, then runs the app under Robolectric with the weather API
# stand-in, launched from the home screen, carrying out the steps given as arguments. The JVM runs
# under the name of CoreService's ":dae3" process so that the ongoing notification shows too.
set -euo pipefail
cd "$(dirname "$0")/.."
# Robolectric's native graphics (a real screenshot) ships for x86_64 Linux only; elsewhere the
# legacy mode draws nothing into the screenshot, and the printed text still tells the screen.
graphics=LEGACY
[ "$(uname -m)" = x86_64 ] && graphics=NATIVE
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
exec -a mobi.rennovik.weather.widget.samsung:dae3 java -Drobolectric.usePreinstrumentedJars=false \
    -Drobolectric.bindRealServices=true \
    -Drobolectric.graphicsMode=$graphics ${START_JAVA_OPTS:-} \
    -cp "target/test-classes:target/classes:target/aar-test-classes:$(cat target/classpath.txt)" \
    mobi.rennovik.weather.widget.samsung.Start "$@"
