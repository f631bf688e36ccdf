#!/usr/bin/env bash
# The README's start command: starts the stand-in company server, then launches MainActivity in Robolectric
# against it (stubs/java/standin/StartApp.kt) and prints what the app does.
set -eu
cd "$(dirname "$0")/.."
port=${PORT:-8099}
java -Djava.awt.headless=true stubs/server/CompanyServer.java "$port" stubs/server &
server=$!
trap 'kill $server' EXIT
for _ in $(seq 1 60); do (exec 3<>"/dev/tcp/localhost/$port") 2>/dev/null && break; sleep 0.5; done
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dapp.server="http://localhost:$port" "$@"
