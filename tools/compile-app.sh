#!/usr/bin/env bash
# Build step run by Maven (process-sources): compiles com.solradex.metronome.App on its own,
# against the compile-time Application in tools/app-compile-stub (see that file for why), into
# target/classes; the main compile leaves App.java out and uses this class.
# Argument: the android-all jar.
set -euo pipefail
cd "$(dirname "$0")/.."
android_all="$1"
stub=target/app-compile-stub
rm -rf "$stub" && mkdir -p "$stub" target/classes
javac -nowarn -d "$stub" -cp "$android_all" tools/app-compile-stub/android/app/Application.java
javac --release 17 -encoding UTF-8 -d target/classes -cp "$stub:$android_all" src/main/java/com/solradex/metronome/App.java
