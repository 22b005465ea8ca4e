#!/usr/bin/env bash
# Starts the chat server (prosody, config prosody.cfg.lua beside this script) on 127.0.0.1:5222 and
# registers an XMPP account for every seeded user (stubs/backend-data/seed.json) with the shared
# password GlobalVariables.OPEN_FIRE_PWD. Does nothing if 5222 already accepts.
# Usage: start.sh [state-dir]   (default: $HITCC_PROSODY_DIR, else <project>/target/prosody)
set -e
here=$(cd "$(dirname "$0")" && pwd)
root=$(cd "$here/../.." && pwd)
cfg="$here/prosody.cfg.lua"
export HITCC_PROSODY_DIR="${1:-${HITCC_PROSODY_DIR:-$root/target/prosody}}"
# The service name the app connects with (the host IMChatService passes).
domain=203.0.113.11

listening() { (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; }

if listening; then
	echo "prosody: 127.0.0.1:5222 already accepts"
	exit 0
fi

mkdir -p "$HITCC_PROSODY_DIR/data" "$HITCC_PROSODY_DIR/certs"
prosody -D --config "$cfg"
for i in $(seq 1 100); do
	listening && break
	sleep 0.1
done
if ! listening; then
	echo "prosody: 5222 does not accept, see $HITCC_PROSODY_DIR/prosody.log" >&2
	exit 1
fi

pwd_java="$root/src/main/java/com/valvadex/hitcc/util/GlobalVariables.java"
password=$(sed -n 's/.*OPEN_FIRE_PWD *= *"\([^"]*\)".*/\1/p' "$pwd_java")
for user in $(jq -r '.users[].user_id' "$root/stubs/backend-data/seed.json"); do
	prosodyctl --config "$cfg" register "$user" "$domain" "$password"
done
echo "prosody: listening on 127.0.0.1:5222 (state in $HITCC_PROSODY_DIR)"
