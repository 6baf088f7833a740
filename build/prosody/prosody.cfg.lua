-- Prosody for the tests and the README's start. build/xmpp.sh copies this file to DIR/prosody.cfg.lua,
-- putting the server's folder (DIR) for @DIR@ and this folder for @CONF@.
pidfile = "@DIR@/prosody.pid"
data_path = "@DIR@/data"
log = { info = "@DIR@/prosody.log"; error = "@DIR@/prosody.err" }
daemonize = false
-- Runs as the user that starts it, root included (build/xmpp.sh, prosodyctl register), so that a
-- checkout in a folder only that user can enter works.
run_as_root = true

-- Only client connections, on this machine, with TLS.
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
c2s_require_encryption = true
modules_disabled = { "s2s" }

modules_enabled = {
    "roster"; "saslauth"; "tls"; "disco"; "ping"; "vcard"; "lastactivity"; "posix";
    "register"; -- answers in-band registration with not-allowed
    "groups";   -- users and moderators are one shared roster group
}

-- Accounts are made by the app's server (prosodyctl register), never by clients.
allow_registration = false
authentication = "internal_hashed"
-- groups.txt puts the mobile numbers the tests and the README's start register (9000000001 to
-- 9000000040) in one group: each has all the others in its roster, subscribed both ways.
groups_file = "@CONF@/groups.txt"

VirtualHost "problemsolver.example"
    ssl = {
        certificate = "@DIR@/certs/problemsolver.example.crt";
        key = "@DIR@/certs/problemsolver.example.key";
    }
