#!/usr/bin/env bash
# Developer build (not used by CI): builds into /tmp/b-NAME, compiles every main source that compiles
# (files with errors are dropped, round by round), prints the first round's errors, and can run tests.
#   build/dev.sh NAME [-f REGEX] [-t TestA,TestB]
#   -f REGEX  print only errors of files whose path matches REGEX
#   -t LIST   compile the tests that compile and run these test classes (simple names)
# Leaves the dropped main files in /tmp/b-NAME/excluded.txt.
set -uo pipefail
NAME=$1; shift
FILTER='.'; TESTS=''
while [ $# -gt 0 ]; do case $1 in -f) FILTER=$2; shift 2;; -t) TESTS=$2; shift 2;; *) echo "unknown $1"; exit 2;; esac; done
cd "$(dirname "$0")/.."
B=/tmp/b-$NAME
mkdir -p "$B"
mvn -q -B -o -DbuildDir="$B" generate-sources > "$B/gen.log" 2>&1 || { grep -v '^\[INFO\]' "$B/gen.log" | head -60; echo "RESOURCE STEP FAILED"; exit 1; }
[ -s "$B/cp.txt" ] || mvn -q -B -o -DbuildDir="$B" dependency:build-classpath -Dmdep.outputFile="$B/cp.txt" > /dev/null
CP=$B/classes:$(cat "$B/cp.txt")

# compile LIST OUT CLASSPATH ERRLOG -> iterates, leaves failing files in $B/dropped-<tag>
compile() {
  local list=$1 out=$2 cp=$3 tag=$4 round=1
  : > "$B/dropped-$tag"
  while true; do
    rm -rf "$out"; mkdir -p "$out"
    [ -s "$list" ] || break
    if javac -nowarn -Xmaxerrs 100000 -encoding UTF-8 -proc:none -d "$out" -cp "$cp" @"$list" > "$B/err-$tag-$round.log" 2>&1; then
      break
    fi
    grep -oE '^/[^:]+\.java' "$B/err-$tag-$round.log" | sort -u > "$B/bad"
    if [ $round = 1 ]; then
      awk -v f="$FILTER" '/^\/[^:]+\.java:[0-9]+: error/ {show = ($0 ~ f)} show' "$B/err-$tag-1.log" | head -400
    fi
    [ -s "$B/bad" ] || { cat "$B/err-$tag-$round.log" | head -40; echo "javac failed without file errors"; return 1; }
    cat "$B/bad" >> "$B/dropped-$tag"
    grep -vxF -f "$B/bad" "$list" > "$list.new"; mv "$list.new" "$list"
    round=$((round+1))
  done
  echo "== $tag: compiled $(wc -l < "$list") files, dropped $(wc -l < "$B/dropped-$tag") (rounds: $round)"
}

find "$PWD/src/main/java" "$PWD/stubs" "$B/generated-sources/r" -name '*.java' ! -name 'R$string.java' | sort > "$B/main.list"
compile "$B/main.list" "$B/app-classes" "$CP" main || exit 1
sed "s|^$PWD/||" "$B/dropped-main" | sort > "$B/excluded.txt"
if [ "$FILTER" != "." ]; then echo "== dropped files matching filter:"; grep -E "$FILTER" "$B/excluded.txt"; fi

if [ -n "$TESTS" ]; then
  find "$PWD/src/test/java" -name '*.java' | sort > "$B/test.list"
  TCP=$B/app-classes:$B/test-classes:$PWD/src/test/resources:$CP
  compile "$B/test.list" "$B/test-out" "$TCP" test || exit 1
  [ -s "$B/dropped-test" ] && { echo "== dropped tests:"; sed "s|^$PWD/||" "$B/dropped-test"; }
  classes=()
  for t in ${TESTS//,/ }; do
    f=$(find src/test/java -name "$t.java" | head -1)
    [ -n "$f" ] || { echo "no test $t"; continue; }
    c=${f#src/test/java/}; classes+=("${c%.java}")
  done
  classes=("${classes[@]//\//.}")
  java -Drobolectric.usePreinstrumentedJars=false -Xmx3g --add-opens java.base/java.io=ALL-UNNAMED -cp "$B/test-out:$TCP" org.junit.runner.JUnitCore "${classes[@]}" 2>&1 | grep -vE "^\s+at (org\.junit|org\.robolectric|java\.|jdk\.|sun\.)|CloseGuard|StrictMode" | tail -300
fi

