#!/usr/bin/env bash
# Starts the app in its host, Robolectric, at SplashActivity, with the stand-in server of stubs/
# running on port 8080 and the server setting pointing at it.
set -euo pipefail
cd "$(dirname "$0")/.."
java stubs/StubServer.java 8080 &
stub=$!
trap 'kill $stub' EXIT
sleep 3
mvn -B -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false -Dmetronome.server=http://127.0.0.1:8080
