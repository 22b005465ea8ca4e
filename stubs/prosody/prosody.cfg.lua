-- Chat server for the app (Debian's prosody 0.12), stands in for the Openfire server the app was made for.
-- Local only: 127.0.0.1:5222, no server-to-server, no certificates, plain auth for Smack 3.2.1.
-- Data, pid file and log go to $HITCC_PROSODY_DIR (set by start.sh), else to target/prosody of the project
-- (so "prosodyctl --config <absolute path of this file> register ..." reaches the same accounts).
--
-- Domains: the app connects with service name "203.0.113.11" (the host IMChatService passes;
-- user JIDs <user_id>@203.0.113.11, rooms <room_id>@conference.203.0.113.11, admin@203.0.113.11).
-- The addresses are only names here: nothing dials them.

local dir = ENV_HITCC_PROSODY_DIR or (CFG_CONFIGDIR .. "/../../target/prosody")

run_as_root = true
data_path = dir .. "/data"
pidfile = dir .. "/prosody.pid"
log = { info = dir .. "/prosody.log"; error = dir .. "/prosody.err" }
certificates = dir .. "/certs"

interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
s2s_ports = { }
legacy_ssl_ports = { }
http_ports = { }
https_ports = { }

plugin_paths = { CFG_CONFIGDIR }
modules_enabled = {
	"roster"; "saslauth"; "disco"; "private"; "vcard_legacy";
	"ping"; "time"; "version"; "register"; "posix";
	"openfire_conflict"; -- mod_openfire_conflict.lua beside this file
}
modules_disabled = { "s2s"; "s2s_auth_certs"; "dialback" }

authentication = "internal_hashed"
storage = "internal"
c2s_require_encryption = false
s2s_require_encryption = false
allow_unencrypted_plain_auth = true
allow_registration = true

VirtualHost "203.0.113.11"

Component "conference.203.0.113.11" "muc"
	restrict_room_creation = false
	muc_room_locking = false
	muc_room_default_public_jids = true
