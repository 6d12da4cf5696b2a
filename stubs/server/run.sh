#!/bin/sh
# Starts the local server that stands in for the app's backend (stubs/server, class stubserver.Main) in the
# background on 127.0.0.1 ports 80, 443 and 8090, waits until it listens and writes its pid.
#   stubs/server/run.sh          start (a running instance started from here is stopped first)
#   stubs/server/run.sh stop     stop it
# Writes under target/server/: server.pid, server.log, state.json (the data; reset from stubs/server/seed.json at
# each start unless KEEP_STATE=1), files/ (uploads and generated pictures), server.jks and trust.jks (password changeit).
# The app's JVM needs: -Djdk.net.hosts.file=stubs/hosts -Djavax.net.ssl.trustStore=target/server/trust.jks
#                      -Djavax.net.ssl.trustStorePassword=changeit
# CLASSES (default target/classes) and CP_FILE (default target/classpath.txt, made with
# mvn dependency:build-classpath when missing) give the class path.
ROOT=$(cd "$(dirname "$0")/../.." && pwd)
OUT="$ROOT/target/server"
PID_FILE="$OUT/server.pid"
mkdir -p "$OUT"

if [ -f "$PID_FILE" ] && kill -0 "$(cat "$PID_FILE")" 2>/dev/null; then
	kill "$(cat "$PID_FILE")"
	for i in $(seq 1 50); do kill -0 "$(cat "$PID_FILE")" 2>/dev/null || break; sleep 0.1; done
fi
rm -f "$PID_FILE" "$OUT/ready"
[ "$1" = "stop" ] && exit 0

CLASSES=${CLASSES:-$ROOT/target/classes}
CP_FILE=${CP_FILE:-$ROOT/target/classpath.txt}
if [ ! -f "$CP_FILE" ]; then
	mvn -q -f "$ROOT/pom.xml" dependency:build-classpath -Dmdep.outputFile="$CP_FILE" || exit 1
fi
[ "$KEEP_STATE" = "1" ] || rm -f "$OUT/state.json"

nohup java -cp "$CLASSES:$(cat "$CP_FILE")" stubserver.Main "$ROOT" >"$OUT/server.log" 2>&1 &
echo $! >"$PID_FILE"
for i in $(seq 1 300); do
	[ -f "$OUT/ready" ] && { echo "stubserver running, pid $(cat "$PID_FILE"), log $OUT/server.log"; exit 0; }
	kill -0 "$(cat "$PID_FILE")" 2>/dev/null || break
	sleep 0.1
done
echo "stubserver did not start; see $OUT/server.log" >&2
cat "$OUT/server.log" >&2
exit 1
