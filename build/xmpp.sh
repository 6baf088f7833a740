#!/usr/bin/env bash
# The XMPP server the app talks to, Debian's prosody, on 127.0.0.1:5222 for problemsolver.example.
#   bash build/xmpp.sh start DIR   (re)starts it with its config, data, certificate and logs in DIR and
#                                  writes DIR/hosts and DIR/truststore.p12 for the Java side
#   bash build/xmpp.sh stop DIR    stops the one started from DIR
# Accounts: prosodyctl --config DIR/prosody.cfg.lua register MOBILE problemsolver.example MOBILE
set -euo pipefail

HOST=problemsolver.example
CONF="$(cd "$(dirname "$0")" && pwd)/prosody"

usage() { echo "usage: $0 start|stop DIR" >&2; exit 2; }
[ $# -eq 2 ] || usage
CMD=$1
mkdir -p "$2"
DIR="$(cd "$2" && pwd)"
CFG="$DIR/prosody.cfg.lua"

running_pid() {  # pid of the prosody started from DIR, if alive
    local pid
    pid=$(cat "$DIR/prosody.pid" 2>/dev/null || true)
    if [ -n "$pid" ] && kill -0 "$pid" 2>/dev/null && grep -qF "$CFG" "/proc/$pid/cmdline" 2>/dev/null; then
        echo "$pid"
    fi
}

listening() { (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; }

stop() {
    local pid
    pid=$(running_pid)
    if [ -n "$pid" ]; then
        kill "$pid"
        for _ in $(seq 100); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
        if kill -0 "$pid" 2>/dev/null; then kill -9 "$pid"; fi
    fi
    rm -f "$DIR/prosody.pid"
}

start() {
    stop
    # Another build folder's server holds the port (two builds at once): use that one, as its
    # certificate, hosts file and accounts are what this build's tests then reach.
    local pid ocfg
    for pid in $(pgrep -f -- '--config .*/prosody.cfg.lua -F' || true); do
        ocfg=$(tr '\0' '\n' < "/proc/$pid/cmdline" 2>/dev/null | grep -m1 '/prosody.cfg.lua$' || true)
        if [ -n "$ocfg" ] && [ "$ocfg" != "$CFG" ] && listening; then
            cp "$(dirname "$ocfg")"/{hosts,truststore.p12,prosody.cfg.lua} "$DIR"/
            echo "xmpp.sh: using the prosody already running from $(dirname "$ocfg")"
            return
        fi
    done
    if listening; then
        echo "xmpp.sh: something else listens on 127.0.0.1:5222; stop it first" >&2
        exit 1
    fi

    rm -rf "$DIR/data" "$DIR/certs"
    mkdir -p "$DIR/data" "$DIR/certs"
    sed -e "s|@DIR@|$DIR|g" -e "s|@CONF@|$CONF|g" "$CONF/prosody.cfg.lua" > "$CFG"
    printf '127.0.0.1 %s\n127.0.0.1 localhost\n' "$HOST" > "$DIR/hosts"

    openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=$HOST" \
        -addext "subjectAltName=DNS:$HOST" \
        -keyout "$DIR/certs/$HOST.key" -out "$DIR/certs/$HOST.crt" 2>/dev/null
    rm -f "$DIR/truststore.p12"
    keytool -importcert -noprompt -alias "$HOST" -file "$DIR/certs/$HOST.crt" \
        -keystore "$DIR/truststore.p12" -storetype PKCS12 -storepass problemsolver >/dev/null 2>&1

    # prosody runs as the user that starts it (the config allows root), so DIR and the folders
    # above it need no other user's access.
    setsid prosody --config "$CFG" -F \
        </dev/null >"$DIR/prosody.out" 2>&1 &
    for _ in $(seq 200); do
        if listening && [ -n "$(running_pid)" ]; then
            echo "xmpp.sh: prosody listening on 127.0.0.1:5222 (config $CFG)"
            return
        fi
        sleep 0.1
    done
    echo "xmpp.sh: prosody did not start; see $DIR/prosody.out and $DIR/prosody.err" >&2
    cat "$DIR/prosody.out" "$DIR/prosody.err" >&2 2>/dev/null || true
    exit 1
}

case "$CMD" in
    start) start ;;
    stop) stop ;;
    *) usage ;;
esac
