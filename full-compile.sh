#!/usr/bin/env bash
# Compiles the whole tree (every .kt and .java of src/main/java and the library stand-ins of stubs/,
# nothing excluded) and prints the errors left per package: kotlinc first, then javac with
# -XDshould-stop.ifError=FLOW so that javac attributes every file. Logs: target/all/{kotlinc,javac}.log.
#   bash full-compile.sh            per-package figures
#   bash full-compile.sh PATTERN    also the errors of the files whose path matches PATTERN (grep -E)
set -uo pipefail
cd "$(dirname "$0")"
T=${FC_OUT:-target/all}   # FC_OUT: another output folder, for runs side by side
mkdir -p "$T" target
exec 9> target/.generate.lock; flock 9   # one generate-sources at a time; each run keeps its own R
if mvn -q -B generate-sources > "$T/mvn.log" 2>&1; then
  rm -rf target/r-good && cp -r target/generated-sources/r target/r-good
else   # a resource that does not link yet: say so, and go on with the last R that linked
  grep -E 'error|ERROR\] Failed' "$T/mvn.log" | head -20; [ -d target/r-good ] || exit 1
  echo "(resources did not link: compiling against the last R that did)"
fi
rm -rf "$T/r" && cp -r target/r-good "$T/r"
[ -s target/cp.txt ] || mvn -q -B dependency:build-classpath -Dmdep.excludeTypes=aar -Dmdep.outputFile=target/cp.txt > /dev/null
flock -u 9
CP=$(cat target/cp.txt):target/classes
KV=$(sed -n 's:.*<kotlin.version>\(.*\)</kotlin.version>.*:\1:p' pom.xml)
if [ ! -s target/kc/cp.txt ]; then
  mkdir -p target/kc; cat > target/kc/pom.xml <<EOF
<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>
<groupId>local</groupId><artifactId>kc</artifactId><version>1</version>
<dependencies><dependency><groupId>org.jetbrains.kotlin</groupId><artifactId>kotlin-compiler-embeddable</artifactId><version>$KV</version></dependency></dependencies></project>
EOF
  mvn -q -B -f target/kc/pom.xml dependency:build-classpath -Dmdep.outputFile=cp.txt > /dev/null
fi
SRC=(src/main/java "$T/r")
for d in stubs/npci stubs/pdfviewer stubs/ucrop; do [ -d "$d" ] && SRC+=("$d"); done
find "${SRC[@]}" -name '*.java' > "$T/java.txt"
rm -rf "$T/kt" && mkdir -p "$T/kt"
java -Xss8m -cp "$(cat target/kc/cp.txt)" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -no-stdlib -no-reflect \
  -jvm-target 17 -Xnullability-annotations=@android.annotation:warn -cp "$CP" -d "$T/kt" "${SRC[@]}" > "$T/kotlinc.log" 2>&1
javac -proc:none -nowarn -encoding UTF-8 -Xmaxerrs 100000 -XDshould-stop.ifError=FLOW \
  -cp "$CP:$T/kt" -d "$T/classes" @"$T/java.txt" > "$T/javac.log" 2>&1
# path/to/File.kt:12:3: error: message   |   path/to/File.java:12: error: message
{ sed -n 's#^\(src/main/java\|stubs/[^/]*\)/\(.*\)/[^/]*\.kt:[0-9:]* error:.*#\2 kotlinc#p' "$T/kotlinc.log"
  sed -n 's#^\(src/main/java\|stubs/[^/]*\)/\(.*\)/[^/]*\.java:[0-9]*: error:.*#\2 javac#p' "$T/javac.log"
} | tr / . | sort | uniq -c | awk '{c[$2] = c[$2] " " $3 " " $1; t[$3] += $1} END {
  for (p in c) print p ":" c[p]; print "TOTAL: javac " t["javac"]+0 " kotlinc " t["kotlinc"]+0 }' | sort
if [ $# -gt 0 ]; then grep -hE "^[^ ]*($1)[^ ]*:[0-9:]* error:" "$T/kotlinc.log" "$T/javac.log"; fi
exit 0
