#!/usr/bin/env python3
"""Unpacks the AARs listed by dependency:build-classpath: their classes into target/classes (test AARs into
target/test-classes), and each whole AAR into target/aars/<name>/ for the app's aapt run, in classpath order
(aars/order.txt). Support-library AARs go through the Jetifier first; resources that aapt 1 rejects are fixed."""
import os, re, shutil, subprocess, sys, zipfile

target = sys.argv[1]
here = os.path.dirname(os.path.abspath(__file__))


def read_list(name):
    with open(os.path.join(target, name)) as f:
        return [p for p in f.read().strip().split(os.pathsep) if p]


def jetify(aar):
    with zipfile.ZipFile(aar) as z:
        classes = zipfile.ZipFile(z.open("classes.jar")) if "classes.jar" in z.namelist() else None
        old = classes and any(b"android/support/" in classes.read(n) for n in classes.namelist() if n.endswith(".class"))
    if not old or "/androidx/" in aar:
        return aar
    out = os.path.join(target, "jetified", os.path.basename(aar))
    os.makedirs(os.path.dirname(out), exist_ok=True)
    classpath = open(os.path.join(target, "jetifier.txt")).read().strip()
    subprocess.run(["java", "-cp", classpath, os.path.join(here, "Jetify.java"), aar, out], check=True)
    return out


def fix_resources(res):
    for folder, _, files in os.walk(res):
        for name in files:
            path = os.path.join(folder, name)
            if not name.endswith(".xml"):
                continue
            text = open(path, encoding="utf-8").read()
            if os.path.basename(folder).startswith("values"):
                fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                fixed = re.sub(r'<attr [^>]*name="android:[^>]*>', lambda m: re.sub(r' format="[^"]*"', "", m.group(0)), fixed)
            else:
                fixed = text.replace('="@id/', '="@+id/')
            if fixed != text:
                open(path, "w", encoding="utf-8").write(fixed)


def unpack(aar, classes_dir, keep):
    aar = jetify(aar)
    name = re.sub(r"\.aar$", "", os.path.basename(aar))
    with zipfile.ZipFile(aar) as z:
        for entry in z.namelist():
            if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                with zipfile.ZipFile(z.open(entry)) as jar:
                    jar.extractall(classes_dir)
        if keep:
            out = os.path.join(target, "aars", name)
            z.extractall(out)
            fix_resources(os.path.join(out, "res"))
            return name


shutil.rmtree(os.path.join(target, "aars"), ignore_errors=True)
compile_aars = read_list("aars.txt")
kept = [unpack(a, os.path.join(target, "classes"), True) for a in compile_aars]
for aar in read_list("test-aars.txt"):
    if aar not in compile_aars:
        unpack(aar, os.path.join(target, "test-classes"), False)
with open(os.path.join(target, "aars", "order.txt"), "w") as f:
    f.write("\n".join(kept) + "\n")
