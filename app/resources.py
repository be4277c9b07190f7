#!/usr/bin/env python3
"""Builds the app's resources as AGP would: merges the manifest with the libraries' permissions, runs aapt once over
the app's res and every AAR's res in classpath order, writes R for the app and for each library package (the library's
symbols with the app's values), and tells Robolectric where the manifest and resource table are."""
import os, re, subprocess, sys
from collections import defaultdict

app, libs = sys.argv[1], sys.argv[2]
src = os.path.join(app, "..", "src", "main")
out = os.path.join(app, "target", "res")
gen = os.path.join(app, "target", "generated-sources", "r")
aars = [os.path.join(libs, n) for n in open(os.path.join(libs, "order.txt")).read().split()]
os.makedirs(out, exist_ok=True)

manifest = open(os.path.join(src, "AndroidManifest.xml"), encoding="utf-8").read()
permissions = set(re.findall(r'<uses-permission[^>]*android:name="([^"]+)"', manifest))
extra = []
for aar in aars:
    for name in re.findall(r'<uses-permission[^>]*android:name="([^"]+)"', open(os.path.join(aar, "AndroidManifest.xml")).read()):
        if name not in permissions:
            permissions.add(name)
            extra.append('    <uses-permission android:name="%s" />\n' % name)
merged = os.path.join(out, "AndroidManifest.xml")
open(merged, "w", encoding="utf-8").write(manifest.replace("    <application", "".join(extra) + "    <application", 1))

command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", merged, "-S", os.path.join(src, "res")]
for aar in aars:
    if os.path.isdir(os.path.join(aar, "res")):
        command += ["-S", os.path.join(aar, "res")]
    if os.path.isdir(os.path.join(aar, "assets")):
        command += ["-A", os.path.join(aar, "assets")]
command += ["-I", "/usr/share/android-framework-res/framework-res.apk", "-J", gen,
            "--output-text-symbols", out, "-F", os.path.join(out, "resources.ap_")]
os.makedirs(gen, exist_ok=True)
subprocess.run(command, check=True)


def symbols(path):
    """(type, name) -> (java type, value) from an R.txt."""
    table = {}
    for line in open(path):
        parts = line.split(" ", 3)
        if len(parts) == 4:
            table[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return table


values = symbols(os.path.join(out, "R.txt"))
packages = defaultdict(set)
for aar in aars:
    package = re.search(r'package="([^"]+)"', open(os.path.join(aar, "AndroidManifest.xml")).read()).group(1)
    if os.path.exists(os.path.join(aar, "R.txt")) and package != "com.lanridor.kboxnewtran":
        packages[package].update(k for k in symbols(os.path.join(aar, "R.txt")) if k in values)
for package, keys in packages.items():
    classes = defaultdict(list)
    for kind, name in sorted(keys):
        java_type, value = values[(kind, name)]
        if java_type == "int[]":
            value = "{ %s }" % value.strip("{} ")
        classes[kind].append("    public static final %s %s = %s;\n" % (java_type, name, value))
    folder = os.path.join(gen, *package.split("."))
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "R.java"), "w") as f:
        f.write("package %s;\n\npublic final class R {\n" % package)
        for kind, fields in classes.items():
            f.write("  public static final class %s {\n%s  }\n" % (kind, "".join(fields)))
        f.write("}\n")

config = os.path.join(app, "target", "test-classes", "com", "android", "tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w") as f:
    f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.lanridor.kboxnewtran\n"
            % (os.path.abspath(merged), os.path.abspath(os.path.join(out, "resources.ap_"))))
