#!/bin/sh
osascript -e "set volume output muted not (output muted of (get volume settings))"
