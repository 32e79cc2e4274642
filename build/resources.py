#!/usr/bin/env python3
"""Compiles src/main/res, src/main/assets and the manifest with Debian's aapt into
target/resources.ap_, pinning every resource to the id that R.java gives its name, then
checks the built table against R.java. Also unpacks androidx.test:monitor's classes.jar
(an AAR that Maven keeps off the class path) for surefire.

usage: resources.py FRAMEWORK_RES_APK [MONITOR_AAR]
"""
import os
import re
import subprocess
import sys
import zipfile
import xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
R_JAVA = os.path.join(ROOT, 'src/main/java/com/dormerex/wineplayer/R.java')
RES = os.path.join(ROOT, 'src/main/res')
ASSETS = os.path.join(ROOT, 'src/main/assets')
MANIFEST = os.path.join(ROOT, 'src/main/AndroidManifest.xml')
TARGET = os.path.join(ROOT, 'target')
GEN = os.path.join(TARGET, 'generated-res')
APK = os.path.join(TARGET, 'resources.ap_')

VALUE_TYPES = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style',
               'string-array': 'array', 'integer-array': 'array', 'array': 'array',
               'integer': 'integer', 'bool': 'bool', 'drawable': 'drawable'}


def r_ids():
    ids, kind = {}, None
    for line in open(R_JAVA, encoding='utf-8'):
        m = re.match(r'\s*public static final class (\w+)', line)
        if m:
            kind = m.group(1)
            continue
        m = re.match(r'\s*public static final int (\w+) = (0x[0-9a-f]+);', line)
        if m and kind != 'styleable':
            ids[(kind, m.group(1))] = int(m.group(2), 16)
    return ids


def scan_res():
    """Every (type, name) that src/main/res defines, and the @+id names its files declare."""
    found, new_ids = set(), set()
    for folder in sorted(os.listdir(RES)):
        kind = folder.split('-')[0]
        for name in sorted(os.listdir(os.path.join(RES, folder))):
            path = os.path.join(RES, folder, name)
            if kind != 'values':
                found.add((kind, name.split('.')[0]))
                if name.endswith('.xml'):
                    new_ids.update(re.findall(r'@\+id/(\w+)', open(path, encoding='utf-8').read()))
                continue
            for el in ET.parse(path).getroot():
                if el.tag == 'item':
                    found.add((el.get('type'), el.get('name')))
                elif el.tag == 'declare-styleable':
                    found.update(('attr', a.get('name')) for a in el if a.get('format') or len(a))
                elif el.tag == 'attr':
                    found.add(('attr', el.get('name')))
                elif el.tag in VALUE_TYPES:
                    found.add((VALUE_TYPES[el.tag], el.get('name')))
    found.update(('id', i) for i in new_ids)
    return found, new_ids


def main():
    framework = sys.argv[1]
    ids = r_ids()
    found, new_ids = scan_res()
    unknown = sorted(f for f in found if f not in ids)
    if unknown:
        sys.exit('resources.py: not in R.java, so no id can be pinned: %s' % unknown)
    os.makedirs(os.path.join(GEN, 'values'), exist_ok=True)
    with open(os.path.join(GEN, 'values', 'public.xml'), 'w', encoding='utf-8') as out:
        out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for name in sorted(new_ids):
            out.write('  <item type="id" name="%s"/>\n' % name)
        for kind, name in sorted(found):
            out.write('  <public type="%s" name="%s" id="0x%08x"/>\n' % (kind, name, ids[(kind, name)]))
        out.write('</resources>\n')
    os.makedirs(ASSETS, exist_ok=True)
    subprocess.run(['aapt', 'package', '-f', '-M', MANIFEST, '-S', RES, '-S', GEN, '--auto-add-overlay',
                    '-A', ASSETS, '-I', framework, '-F', APK], check=True)
    dump = subprocess.run(['aapt', 'dump', 'resources', APK], check=True, capture_output=True,
                          text=True).stdout
    built = {(m.group(2), m.group(3)): int(m.group(1), 16) for m in
             re.finditer(r'spec resource (0x[0-9a-f]+) [\w.]+:(\w+)/(\w+):', dump)}
    wrong = sorted('%s/%s 0x%08x != 0x%08x' % (k[0], k[1], v, ids.get(k, 0))
                   for k, v in built.items() if ids.get(k) != v)
    if wrong or set(built) != found:
        sys.exit('resources.py: built ids differ from R.java: %s %s' % (wrong, sorted(found ^ set(built))))
    if len(sys.argv) > 2:
        os.makedirs(os.path.join(TARGET, 'monitor'), exist_ok=True)
        with zipfile.ZipFile(sys.argv[2]) as aar, \
                open(os.path.join(TARGET, 'monitor', 'classes.jar'), 'wb') as out:
            out.write(aar.read('classes.jar'))
    print('resources.py: %d resources pinned to their R.java ids in %s' % (len(built), APK))


if __name__ == '__main__':
    main()
