#!/bin/sh
osascript -e "set volume output volume (output volume of (get volume settings) + 6)"
