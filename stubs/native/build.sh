#!/usr/bin/env bash
# Run by the build (pom.xml, generate-resources): compiles the native stand-ins with the machine's
# gcc into the libraries the app loads, in the given folder, which the tests put on java.library.path.
# Arguments: the output folder, the JDK home (for jni.h).
set -e
out=$1 jdk=$2
cd "$(dirname "$0")"
mkdir -p "$out"
lib() { name=$1; shift; gcc -O2 -Wall -shared -fPIC -I"$jdk/include" -I"$jdk/include/linux" -o "$out/lib$name.so" "$@" -lm; }
lib imaging bitmap.c crop.c threshold.c score.c
lib autocrop bitmap.c autocrop.c
lib image-score bitmap.c score.c
lib opencv_java3 opencv_java3.c
