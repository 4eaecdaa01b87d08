#!/usr/bin/env bash
# Answers the next GTK file dialog as a user would: focus it, Ctrl+L, type the full path, Return.
# The dialog is the visible window whose role xprop reads as GtkFileChooserDialog, and one that was
# not open yet when this started; the answer is typed again while the dialog stays open.
path=$1
dialogs() {
	for w in $(xdotool search --onlyvisible --name ''); do
		xprop -id "$w" WM_WINDOW_ROLE | grep -q GtkFileChooserDialog && echo "$w"
	done
}
old=" $(dialogs | tr '\n' ' ') "
for try in 1 2 3 4 5; do
	id=
	for i in $(seq 150); do
		for w in $(dialogs); do
			[[ $old == *" $w "* ]] || id=$w
		done
		[ -n "$id" ] && break
		sleep 0.1
	done
	[ -n "$id" ] || exit 1
	xdotool windowfocus --sync "$id" sleep 0.3 key ctrl+l sleep 0.3 key ctrl+a type --delay 5 "$path"
	xdotool sleep 0.3 key Return sleep 1.5
	dialogs | grep -qx "$id" || exit 0
done
