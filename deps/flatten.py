#!/usr/bin/env python3
"""Turns `mvn dependency:collect` output into flat <dependency> blocks, one per groupId:artifactId,
with the highest version seen, the packaging the repository really serves (aar or jar) and an
exclusion of *:*. Usage: flatten.py collect.txt main.xml test.xml"""
import re, sys, urllib.request

DROP = {"org.jetbrains.skiko:skiko-awt", "org.jetbrains.kotlin:kotlin-stdlib-common"}
REPO = "https://repo.maven.apache.org/maven2"


def vkey(v):
    return [int(p) if p.isdigit() else -1 for p in re.split(r"[.-]", v)]


def exists(g, a, v, t):
    url = f"{REPO}/{g.replace('.', '/')}/{a}/{v}/{a}-{v}.{t}"
    try:
        return urllib.request.urlopen(urllib.request.Request(url, method="HEAD"), timeout=20).status == 200
    except Exception:
        return False


found = {}
for line in open(sys.argv[1]):
    parts = line.strip().split(":")
    if len(parts) < 5:
        continue
    g, a, t, v, scope = parts[:5]
    if f"{g}:{a}" in DROP:
        continue
    e = found.setdefault((g, a), {"v": v, "types": set(), "main": False})
    if vkey(v) > vkey(e["v"]):
        e["v"] = v
    e["types"].add(t)
    e["main"] |= scope != "test"

out = {True: [], False: []}
for (g, a), e in sorted(found.items()):
    t = "aar" if "aar" in e["types"] and exists(g, a, e["v"], "aar") else "jar"
    if t == "jar" and not exists(g, a, e["v"], "jar"):
        t = "aar" if exists(g, a, e["v"], "aar") else None
    if t is None:
        print(f"skipped, not served: {g}:{a}:{e['v']}", file=sys.stderr)
        continue
    out[e["main"]].append(
        f"    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{e['v']}</version>"
        f"<type>{t}</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>")
open(sys.argv[2], "w").write("\n".join(out[True]) + "\n")
open(sys.argv[3], "w").write("\n".join(out[False]) + "\n")
