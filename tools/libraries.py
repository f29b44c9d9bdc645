#!/usr/bin/env python3
"""Build helper: puts the androidx and material AARs that Maven copied to target/aar into the build.

Maven can copy an AAR but can't use one. This helper unzips each AAR's classes (classes.jar and libs/*.jar) into
target/classes, copies its resources to target/aar-res with the few rewrites that Debian's aapt 1 needs, then runs
aapt once over the app's and the libraries' resources: it writes target/resources.ap_ and the libraries' R classes
(target/generated-sources/r). The app's own R.java in src/main/java stays its R class.

Usage: python3 tools/libraries.py <target dir> <framework-res.apk>
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

target, framework = sys.argv[1], sys.argv[2]
classes = os.path.join(target, "classes")
res_root = os.path.join(target, "aar-res")
r_dir = os.path.join(target, "generated-sources", "r")
aars = sorted(os.listdir(os.path.join(target, "aar")))
shutil.rmtree(res_root, ignore_errors=True)
shutil.rmtree(r_dir, ignore_errors=True)
os.makedirs(r_dir)

# Forms of the libraries' resources that aapt 1 can't read, each with the form it reads.
REWRITES = [
    (re.compile(r'<id name="([^"]+)"\s*/>'), r'<item name="\1" type="id"/>'),
    (re.compile(r'<dimen name="([^"]+)">(-?[\d.]+%)</dimen>'), r'<item name="\1" type="dimen" format="fraction">\2</item>'),
    (re.compile(r'<attr (?:format="[^"]*" )?(name="android:[^"]+")(?: format="[^"]*")?'), r'<attr \1'),
    (re.compile(r'<attr name="android:lStar"\s*/>'), r'<attr name="android_lStar" format="float"/>'),
]
MACRO = re.compile(r'<macro name="([^"]+)">([^<]*)</macro>\s*')


def too_new(folder):
    """Folders for API 30 and above name framework resources that Debian's framework-res lacks."""
    return any(int(q[1:]) >= 30 for q in folder.split("-")[1:] if re.fullmatch(r"v\d+", q))


packages = []
for aar in aars:
    name = aar[:-4]
    with zipfile.ZipFile(os.path.join(target, "aar", aar)) as z:
        for entry in z.namelist():
            if entry == "classes.jar" or re.fullmatch(r"libs/[^/]+\.jar", entry):
                with zipfile.ZipFile(z.open(entry)) as jar:
                    jar.extractall(classes, [e for e in jar.namelist() if e.endswith(".class")])
        if z.read("R.txt").strip():
            packages.append(re.search(rb'package="([^"]+)"', z.read("AndroidManifest.xml")).group(1).decode())
        files = {e: z.read(e) for e in z.namelist()
                 if e.startswith("res/") and not e.endswith("/") and not too_new(e.split("/")[1])}
    if not files:
        continue
    macros = {}
    for entry, text in files.items():
        if entry.endswith(".xml"):
            files[entry] = text.decode("utf-8")
            macros.update(MACRO.findall(files[entry]))
    for entry, text in files.items():
        path = os.path.join(res_root, name, entry)
        os.makedirs(os.path.dirname(path), exist_ok=True)
        if isinstance(text, bytes):
            with open(path, "wb") as out:
                out.write(text)
            continue
        text = MACRO.sub("", text)
        # aapt 1 can't resolve a layout's reference to an id that only a later line of it defines.
        if entry.split("/")[1].startswith("layout"):
            text = text.replace('"@id/', '"@+id/')
        while "@macro/" in text:     # aapt 1 has no macros: each use gets the macro's value
            text = re.sub(r"@macro/([\w.]+)", lambda m: macros[m.group(1)], text)
        for pattern, form in REWRITES:
            text = pattern.sub(form, text)
        with open(path, "w", encoding="utf-8") as out:
            out.write(text)

command = ["aapt", "package", "-f", "--auto-add-overlay", "-M", "src/main/AndroidManifest.xml", "-S", "src/main/res"]
for name in sorted(os.listdir(res_root)):
    command += ["-S", os.path.join(res_root, name, "res")]
command += ["-I", framework, "-F", os.path.join(target, "resources.ap_"),
            "-m", "-J", r_dir, "--extra-packages", ":".join(packages)]
subprocess.run(command, check=True)
# aapt writes the app's R.java too; src/main/java's R.java stays the app's R class.
shutil.rmtree(os.path.join(r_dir, "kz"))
