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
# The device's clock: the hours step sets it forward through Debian's libfaketime, which reads the
# offset from target/clock (the uptime clock stays as it is, as on a device whose clock is set).
faketime=$(ls /usr/lib/*/faketime/libfaketime.so.1 2>/dev/null | head -n 1 || true)
if [ -n "$faketime" ]; then
    echo +0 > target/clock
    export LD_PRELOAD=$faketime FAKETIME_TIMESTAMP_FILE=$PWD/target/clock FAKETIME_CACHE_DURATION=1 FAKETIME_DONT_FAKE_MONOTONIC=1 \
        FAKETIME_FORCE_MONOTONIC_FIX=0 NO_FAKE_STAT=1
fi
exec -a mobi.rennovik.weather.widget.samsung:dae3 java -Drobolectric.usePreinstrumentedJars=false \
    -Drobolectric.bindRealServices=true \
    -Drobolectric.graphicsMode=$graphics ${START_JAVA_OPTS:-} \
    -cp "target/test-classes:target/classes:target/aar-test-classes:$(cat target/classpath.txt)" \
    mobi.rennovik.weather.widget.samsung.Start "$@"
