#!/usr/bin/env bash
# Launches the real HBase (hbase-server 1.2.12 from Maven Central) in standalone mode for local runs
# and tests: master, region server and ZooKeeper (localhost:2181) in one JVM, its data, log and pid
# in stubs/hbase/data. Returns once a table can be created. Stop it with: kill $(cat stubs/hbase/data/hbase.pid)
set -eu
dir=$(cd "$(dirname "$0")" && pwd)
data="$dir/data"
mkdir -p "$data"
if [ -f "$data/hbase.pid" ] && kill -0 "$(cat "$data/hbase.pid")" 2>/dev/null; then
  echo "HBase already running (pid $(cat "$data/hbase.pid"))"
  exit 0
fi
mvn -B -q -f "$dir/pom.xml" dependency:build-classpath -Dmdep.outputFile="$data/classpath.txt"
cp="$dir/conf:$(cat "$data/classpath.txt")"
java -Dhbase.stub.data="$data" -cp "$cp" org.apache.hadoop.hbase.master.HMaster start > "$data/hbase.log" 2>&1 &
echo $! > "$data/hbase.pid"
for i in $(seq 60); do
  if java -cp "$cp" "$dir/Ready.java" > /dev/null 2>&1; then
    echo "HBase is up (pid $(cat "$data/hbase.pid"))"
    exit 0
  fi
  kill -0 "$(cat "$data/hbase.pid")" 2>/dev/null || break
  sleep 2
done
echo "HBase did not start; the end of $data/hbase.log:" >&2
tail -n 40 "$data/hbase.log" >&2
exit 1
