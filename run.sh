#!/usr/bin/env bash
# Starts the app on a phone stand-in (Robolectric) against the stand-in server, from its launcher.
#   bash run.sh                         the first screen: its texts, and a PNG under target/screens/
#   bash run.sh 'click:ID;type:ID=TEXT' the screens after each step (see AppRun for the steps, among them
#                                       tap:X,Y at a point of the PNG and launch, the app started again)
#   bash run.sh --server [PORT]         only the stand-in server (set the app's -Dqbb.server to it)
#   bash run.sh --demo 'STEPS'          the SDK's demo program (application Demo, GdcaMainActivity), same steps
#   bash run.sh --ble 'NAME/ID' PIN 'TEXT'  the eID SDK's BLE reader example (BleRun)
set -o pipefail
cd "$(dirname "$0")"
if [ "$1" = "--server" ]; then
  exec mvn -q compile org.codehaus.mojo:exec-maven-plugin:3.1.0:java -Dexec.mainClass=server.StandInServer -Dexec.args="${2:-8080}"
fi
if [ "$1" = "--ble" ]; then
  mvn -q test -Dtest=BleRun -Dsurefire.failIfNoSpecifiedTests=false -Dcard="$2" -Dpin="$3" -Dtext="$4" 2>&1 | grep -v '^\[Robolectric\] WARN'
  exit
fi
test=AppRun#run
if [ "$1" = "--demo" ]; then
  test=AppRun#demo
  shift
fi
mvn -q test -Dtest="$test" -Dsurefire.failIfNoSpecifiedTests=false -Dsteps="$1" 2>&1 | grep -v '^\[Robolectric\] WARN'
