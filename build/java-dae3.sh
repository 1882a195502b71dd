#!/usr/bin/env bash
# Starts the JVM under the name of CoreService's process (":dae3" in the manifest), which
# AppUtils.isMainProcess reads from /proc/self/cmdline: the ongoing notification shows only there.
exec -a mobi.rennovik.weather.widget.samsung:dae3 java "$@"
