#!/usr/bin/env bash
# Starts the ticker as a user runs it, after `mvn package`: serves the jar, the JNLP and the sample
# feed from one folder on 127.0.0.1 and hands the JNLP to IcedTea-Web's javaws. Needs a display
# (DISPLAY, or run it under `xvfb-run -a`). PORT sets the web server's port (8000 by default).
set -e
cd "$(dirname "$0")"
PORT=${PORT:-8000}
dir=$(mktemp -d)
cp web/ticker.jnlp web/news.txt target/ticker.jar "$dir"
python3 -m http.server --bind 127.0.0.1 --directory "$dir" "$PORT" &
server=$!
trap 'kill $server; rm -rf "$dir"' EXIT
sleep 1
javaws -Xnofork -Xtrustall "http://127.0.0.1:$PORT/ticker.jnlp"
