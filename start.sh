#!/bin/bash
# The start: runs the app from its launcher against the local server, driven by a script of commands
# (a file given as the argument, or standard input). See README.
set -e
cd "$(dirname "$0")"
script="${1:-}"
if [ -z "$script" ]; then
	script="$(mktemp)"
	cat > "$script"
fi
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dstart.script="$(realpath "$script")"
