-- Prosody config for the app's chat jobs: the real XMPP server (Debian's prosody) that the app's
-- ChatConnection logs in to. VirtualHost "localhost", c2s on 5222, plain auth, no TLS.
-- start.sh sets F2B_PROSODY_DIR (data, pid) and registers the accounts of the stand-in server's data.
local dir = ENV_F2B_PROSODY_DIR or "/tmp/f2b-prosody"
pidfile = dir .. "/prosody.pid"
data_path = dir .. "/data"
certificates = dir
daemonize = false
run_as_root = true

c2s_ports = { 5222 }
s2s_ports = { }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"

modules_enabled = { "roster"; "saslauth"; "disco"; "ping"; "presence"; "message"; "iq"; "posix" }
modules_disabled = { "s2s"; "tls" }

VirtualHost "localhost"
