#!/usr/bin/env bash
# Stops the prosody that start.sh started (pid file in the same state folder).
# Usage: stop.sh [state-dir]   (default: $HITCC_PROSODY_DIR, else <project>/target/prosody)
here=$(cd "$(dirname "$0")" && pwd)
root=$(cd "$here/../.." && pwd)
dir="${1:-${HITCC_PROSODY_DIR:-$root/target/prosody}}"
if [ -f "$dir/prosody.pid" ]; then
	pid=$(cat "$dir/prosody.pid")
	kill -TERM "$pid" 2>/dev/null || true
	for i in $(seq 1 50); do
		kill -0 "$pid" 2>/dev/null || break
		sleep 0.1
	done
	rm -f "$dir/prosody.pid"
fi
