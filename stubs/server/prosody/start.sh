#!/usr/bin/env bash
# Starts prosody, the XMPP server of the chat jobs, in the background with prosody.cfg.lua beside
# this script, after registering every chat account of the stand-in server's data
# (users[].chat jid/pwd and shops[].service account/pwd in ../resources/stub/server/data.json).
# Data and pid go to $F2B_PROSODY_DIR (default /tmp/f2b-prosody). Returns once port 5222 answers.
# Stop: kill "$(cat /tmp/f2b-prosody/prosody.pid)"
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
export F2B_PROSODY_DIR=${F2B_PROSODY_DIR:-/tmp/f2b-prosody}
cfg=$here/prosody.cfg.lua
mkdir -p "$F2B_PROSODY_DIR/data"

accounts=$(python3 -c '
import json, sys
d = json.load(open(sys.argv[1], encoding="utf-8"))
for u in d["users"]: print(u["chat"]["jid"], u["chat"]["pwd"])
for s in d["shops"]: print(s["service"]["account"], s["service"]["pwd"])
' "$here/../resources/stub/server/data.json")
while read -r user pwd; do
	prosodyctl --config "$cfg" register "$user" localhost "$pwd"
done <<< "$accounts"

pid=$F2B_PROSODY_DIR/prosody.pid
up() { (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; }
if ! { [ -f "$pid" ] && kill -0 "$(cat "$pid")" 2>/dev/null; }; then
	setsid nohup prosody --config "$cfg" > "$F2B_PROSODY_DIR/prosody.log" 2>&1 < /dev/null &
	for _ in $(seq 50); do up && break; sleep 0.2; done
fi
if ! up; then
	cat "$F2B_PROSODY_DIR/prosody.log" >&2
	echo "prosody did not start" >&2
	exit 1
fi
echo "prosody on localhost:5222, accounts: $(cut -d" " -f1 <<< "$accounts" | tr "\n" " ")"
