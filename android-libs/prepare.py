#!/usr/bin/env python3
"""Unpacks the AARs that Maven copied to TARGET/aars and packages the app's resources with Debian's aapt.

Usage: prepare.py TARGET SRC_MAIN
- Each AAR's classes.jar (and libs/*.jar) is unpacked into TARGET/classes, which becomes this module's jar.
- Each AAR's res/ is copied to TARGET/aar-res/NAME (aapt 1 reads `<item type="id">`, not `<id>`, and Android 10's
  framework has no android:lStar).
- SRC_MAIN/res is copied to TARGET/app-res with values/public.xml, which pins every resource that the committed
  R.java names to its id there, and the ids that only layouts declare.
- aapt packages them into TARGET/resources.ap_ and writes the R classes of the libraries and of
  com.android.devicecontrol.core into TARGET/r-gen; the app's own R.java stays the committed one.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "com.android.devicecontrol"
SKIP = re.compile(r"^(META-INF/.*\.(SF|RSA|DSA|MF)|module-info\.class|META-INF/versions/.*)$")


def unpack_classes(aars, classes):
    stamp = os.path.join(classes, ".aars")
    newest = max((os.path.getmtime(a) for a in aars), default=0)
    if os.path.exists(stamp) and os.path.getmtime(stamp) >= newest and open(stamp).read() == "\n".join(aars):
        return
    shutil.rmtree(classes, ignore_errors=True)
    os.makedirs(classes)
    for aar in aars:
        with zipfile.ZipFile(aar) as z:
            jars = [n for n in z.namelist() if n == "classes.jar" or (n.startswith("libs/") and n.endswith(".jar"))]
            for name in jars:
                tmp = os.path.join(classes, "..", "tmp.jar")
                with open(tmp, "wb") as out:
                    out.write(z.read(name))
                with zipfile.ZipFile(tmp) as j:
                    for entry in j.namelist():
                        if not entry.endswith("/") and not SKIP.match(entry):
                            j.extract(entry, classes)
                os.remove(tmp)
    with open(stamp, "w") as f:
        f.write("\n".join(aars))


def copy_aar_res(aar, dest):
    """Returns (package, has_resources) and copies the res folder, rewritten for aapt 1."""
    with zipfile.ZipFile(aar) as z:
        names = z.namelist()
        manifest = z.read("AndroidManifest.xml").decode("utf-8")
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        r_txt = z.read("R.txt").decode("utf-8").strip() if "R.txt" in names else ""
        res = [n for n in names if n.startswith("res/") and not n.endswith("/")]
        for name in res:
            data = z.read(name)
            if "/values" in name and name.endswith(".xml"):
                text = data.decode("utf-8")
                text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'\s*<attr name="android:lStar"\s*/>', "", text)
                data = text.encode("utf-8")
            path = os.path.join(dest, name)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, "wb") as out:
                out.write(data)
    return package, bool(r_txt), bool(res)


def committed_ids(r_java):
    """{(type, field): id} from the committed R.java."""
    ids, kind = {}, None
    for line in open(r_java, encoding="utf-8"):
        m = re.search(r"class (\w+) \{", line)
        if m:
            kind = m.group(1)
        m = re.search(r"public static int (\w+) = (\d+);", line)
        if m and kind:
            ids[(kind, m.group(1))] = int(m.group(2))
    return ids


def declared_resources(res):
    """{(type, field): resource name} declared in res, and the names of ids that only @+id declares."""
    found, plus_ids = {}, set()
    for folder in sorted(os.listdir(res)):
        kind = folder.split("-")[0]
        for file in sorted(os.listdir(os.path.join(res, folder))):
            path = os.path.join(res, folder, file)
            text = open(path, encoding="utf-8", errors="replace").read() if file.endswith(".xml") else ""
            plus_ids.update(re.findall(r'@\+id/(\w+)', text))
            if kind != "values":
                name = file.split(".")[0]
                found[(kind, name)] = name
                continue
            for tag, name in re.findall(r'<(\w[\w-]*)\s[^>]*?name="([^"]+)"', text):
                if tag == "item":
                    m = re.search(r'<item\s[^>]*?type="(\w+)"[^>]*?name="%s"|<item\s[^>]*?name="%s"[^>]*?type="(\w+)"'
                                  % (re.escape(name), re.escape(name)), text)
                    if not m:
                        continue
                    tag = m.group(1) or m.group(2)
                kind_of = {"string-array": "array", "integer-array": "array", "declare-styleable": None,
                           "public": None, "eat-comment": None}.get(tag, tag)
                if kind_of and not name.startswith("android:"):
                    found[(kind_of, name.replace(".", "_"))] = name
    return found, plus_ids


def write_public(app_res, r_java):
    ids = committed_ids(r_java)
    found, plus_ids = declared_resources(app_res)
    declared_ids = {n for (k, f), n in found.items() if k == "id"}
    extra_ids = sorted(n for n in plus_ids if ("id", n) in ids and n not in declared_ids)
    for n in extra_ids:
        found[("id", n)] = n
    values = os.path.join(app_res, "values")
    os.makedirs(values, exist_ok=True)
    with open(os.path.join(values, "ids_pinned.xml"), "w") as f:
        f.write("<resources>\n%s</resources>\n" % "".join('  <item type="id" name="%s"/>\n' % n for n in extra_ids))
    with open(os.path.join(values, "public.xml"), "w") as f:
        f.write("<resources>\n")
        for (kind, field), name in sorted(found.items()):
            if (kind, field) in ids:
                f.write('  <public type="%s" name="%s" id="0x%08x"/>\n' % (kind, name, ids[(kind, field)]))
        f.write("</resources>\n")


def main():
    target, src_main = sys.argv[1], sys.argv[2]
    aars = sorted(os.path.join(target, "aars", a) for a in os.listdir(os.path.join(target, "aars")) if a.endswith(".aar"))
    unpack_classes(aars, os.path.join(target, "classes"))

    aar_res_root = os.path.join(target, "aar-res")
    shutil.rmtree(aar_res_root, ignore_errors=True)
    res_dirs, packages = [], []
    for aar in aars:
        dest = os.path.join(aar_res_root, os.path.basename(aar)[:-4])
        package, has_r, has_res = copy_aar_res(aar, dest)
        if has_res:
            res_dirs.append(os.path.join(dest, "res"))
        if has_r and package not in packages:
            packages.append(package)
    packages.append(APP_PACKAGE + ".core")

    app_res = os.path.join(target, "app-res")
    shutil.rmtree(app_res, ignore_errors=True)
    if os.path.isdir(os.path.join(src_main, "res")):
        shutil.copytree(os.path.join(src_main, "res"), app_res)
    os.makedirs(app_res, exist_ok=True)
    write_public(app_res, os.path.join(src_main, "java", *APP_PACKAGE.split("."), "R.java"))

    gen = os.path.join(target, "r-all")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    command = ["aapt", "package", "-f", "--auto-add-overlay", "--no-version-vectors",
               "-M", os.path.join(src_main, "AndroidManifest.xml"), "-I", FRAMEWORK,
               "-S", app_res] + [a for d in res_dirs for a in ("-S", d)] + [
               "--extra-packages", ":".join(packages), "-J", gen, "-m", "-F", os.path.join(target, "resources.ap_")]
    if os.path.isdir(os.path.join(src_main, "assets")):
        command += ["-A", os.path.join(src_main, "assets")]
    subprocess.run(command, check=True)

    out = os.path.join(target, "r-gen")
    shutil.rmtree(out, ignore_errors=True)
    shutil.copytree(gen, out)
    os.remove(os.path.join(out, *APP_PACKAGE.split("."), "R.java"))


if __name__ == "__main__":
    main()
