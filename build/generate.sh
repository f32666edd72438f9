#!/usr/bin/env bash
# Unpacks each new AAR of target/aars (classes into target/classes, res for aapt),
# then has aapt make the R classes and the resource apk that Robolectric loads,
# and has gcc build the JNI stand-in libencrypt (stubs/encrypt.c) into target/native.
set -euo pipefail
target=$1 framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$target/generated-sources/r"
res_args=() packages=com.xb.norravel
[ -d "$base/src/main/assets" ] && res_args+=(-A "$base/src/main/assets")
for aar in "$target"/aars/*.aar; do
  dir=${aar%.aar}
  [ -d "$dir" ] || { mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"; }
  mark="$target/classes/META-INF/aar-$(basename "$dir")"
  if [ -f "$dir/classes.jar" ] && [ ! -f "$mark" ]; then
    unzip -qqo "$dir/classes.jar" -d "$target/classes" && mkdir -p "${mark%/*}" && touch "$mark"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  fi
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" \
  --custom-package com.xb.novelcomics --extra-packages "$packages" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_"
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p "$target/native"
gcc -shared -fPIC -O2 -Wall -I"$jdk/include" -I"$jdk/include/linux" \
  -o "$target/native/libencrypt.so" "$base/stubs/encrypt.c"
