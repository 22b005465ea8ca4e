-- Stands in for how Openfire (the server the app was made for) ends a session that a new login of the
-- same account and resource replaces: a bare <conflict/> stream error. Prosody adds a <text/>, and
-- Smack 3.2.1 names a stream error after its last child element, so the app would read
-- "stream:error (text)" instead of "stream:error (conflict)" (CheckConnectionListener). The text is dropped.
module:hook("pre-session-close", function(event)
	local reason = event.reason;
	if type(reason) == "table" and reason.condition == "conflict" then
		event.reason = { condition = "conflict" };
	end
end);
