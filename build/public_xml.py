#!/usr/bin/env python3
"""Writes OUT/values/public.xml: the ids of R.java for each resource defined under res/, so aapt keeps them."""
import os, re, sys
rjava, res, out = sys.argv[1:4]
ids = {}
kind = None
for line in open(rjava, encoding="utf-8"):
    m = re.match(r"\s*public static final class (\w+)", line)
    if m: kind = m.group(1); continue
    m = re.match(r"\s*public static final int (\w+)\s*=\s*(0x7f[0-9a-fA-F]{6});", line)
    if m and kind != "styleable": ids[(kind, m.group(1))] = m.group(2)
defined, used_ids = set(), set()
for d in os.listdir(res):
    kind = d.split("-")[0]
    for f in os.listdir(os.path.join(res, d)):
        text = open(os.path.join(res, d, f), encoding="utf-8", errors="ignore").read()
        if kind != "values":
            defined.add((kind, f.split(".")[0]))
        else:
            for t, n in re.findall(r"<(\w[\w-]*)[^>]*?\bname=\"([\w.]+)\"", text):
                if t == "item": t = (re.search(r"<item[^>]*type=\"(\w+)\"[^>]*name=\"%s\"" % n, text) or [None, None])[1] or t
                t = {"string-array": "array", "integer-array": "array", "bool": "bool"}.get(t, t)
                if t not in ("declare-styleable", "public", "enum", "flag", "item"):
                    defined.add((t, n.replace(".", "_")))
        used_ids.update(re.findall(r"@\+id/(\w+)", text))
with open(os.path.join(out, "public.xml") if os.path.isdir(out) else out, "w", encoding="utf-8") as o:
    o.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n")
    for n in sorted(used_ids):
        if ("id", n) in ids and ("id", n) not in defined: o.write(f'  <item type="id" name="{n}"/>\n'); defined.add(("id", n))
    for (t, n), v in sorted(ids.items(), key=lambda kv: kv[1]):
        if (t, n) in defined: o.write(f'  <public type="{t}" name="{n}" id="{v}"/>\n')
    o.write("</resources>\n")
