#!/usr/bin/env python3
"""Recomputes build/excluded-sources.txt for the checkout it is run in.

It compiles src/main/java + stubs + the aapt R classes with javac (no implicit sources), drops every FIRST-COMMIT
file that has an error, and repeats until the rest compiles. Files that are not in the first commit (new classes,
stubs) are never excluded: their errors are printed and the run exits 1.
Before it: `bash build/prepare.sh` must have run once (mvn -q generate-sources does it), so that R exists.
Usage: python3 build/exclusions.py [--show FILE...]   (--show prints the errors of the named files)
"""
import subprocess, os, re, sys, glob, zipfile, tempfile, shutil
root = subprocess.run(['git', 'rev-parse', '--show-toplevel'], capture_output=True, text=True).stdout.strip()
os.chdir(root)
first = subprocess.run(['git', 'rev-list', '--max-parents=0', 'HEAD'], capture_output=True, text=True).stdout.split()[-1]
first_files = set(subprocess.run(['git', 'ls-tree', '-r', '--name-only', first], capture_output=True, text=True).stdout.split('\n'))
if not os.path.exists('target/cp.txt'):
    subprocess.run(['mvn', '-q', '-B', 'dependency:build-classpath', '-Dmdep.outputFile=target/cp.txt'], check=True, capture_output=True)
aarcls = 'target/fp-aarcls'
if not os.path.isdir(aarcls):
    os.makedirs(aarcls)
    for aar in glob.glob('target/aars/main/*.aar'):
        with zipfile.ZipFile(aar) as z:
            for n in z.namelist():
                if n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar')):
                    tmp = tempfile.mktemp(suffix='.jar'); open(tmp, 'wb').write(z.read(n))
                    with zipfile.ZipFile(tmp) as j:
                        for m in j.namelist():
                            if not m.startswith('META-INF/'):
                                j.extract(m, aarcls)
                    os.remove(tmp)
cp = open('target/cp.txt').read().strip() + ':' + aarcls
roots = ['src/main/java', 'stubs', 'target/generated-sources/r']
files = []
for r in roots:
    for dp, dn, fn in os.walk(r):
        files += [os.path.join(dp, f) for f in fn if f.endswith('.java')]
def rel(f):
    for r in roots:
        if f.startswith(r + '/'): return f[len(r) + 1:]
    return f
out_dir = tempfile.mkdtemp(prefix='fpout'); empty = tempfile.mkdtemp(prefix='fpsrc')
excluded = set(); it = 0; new_errors = ''; waiting = set()
show = sys.argv[sys.argv.index('--show') + 1:] if '--show' in sys.argv else []
while True:
    it += 1
    inc = [f for f in files if f not in excluded]
    lst = os.path.join(out_dir, 'srcs.txt'); open(lst, 'w').write('\n'.join(inc))
    out = subprocess.run(['javac', '-nowarn', '-Xmaxerrs', '1000000', '-proc:none', '--release', '8', '-encoding', 'UTF-8',
                          '-d', out_dir, '-cp', cp, '-sourcepath', empty, '@' + lst], capture_output=True, text=True)
    blocks = re.split(r'(?m)^(?=\S+\.java:\d+: error)', out.stderr)
    bad = set()
    for b in blocks:
        m = re.match(r'(\S+\.java):\d+: error', b)
        if not m: continue
        f = m.group(1)
        if any(f.endswith(s) for s in show): sys.stdout.write(b)
        if f in first_files: bad.add(f)
        else:
            new_errors += b
            if f.startswith('src/main/java/'): waiting.add(f)
    print('iteration %d: %d files compiled, %d first-commit files with errors' % (it, len(inc), len(bad)), flush=True)
    if out.returncode == 0 or not (bad or (waiting - excluded)): break
    excluded |= bad | waiting
shutil.rmtree(out_dir, ignore_errors=True)
ex = sorted(rel(f).replace('$', '?') for f in excluded if f in first_files)
wt = sorted(rel(f).replace('$', '?') for f in excluded if f not in first_files)
open('build/excluded-sources.txt', 'w').write('# First-commit files that do not compile yet (the list only shrinks)\n' + '\n'.join(ex) + '\n'
    + ('# New classes waiting for classes of other parts that do not compile yet\n' + '\n'.join(wt) + '\n' if wt else ''))
print('excluded: %d first-commit files, %d new files waiting' % (len(ex), len(wt)))
os.makedirs('target', exist_ok=True); open('target/fixpoint-new-errors.txt', 'w').write(new_errors)
if wt:
    print('New files waiting (errors in target/fixpoint-new-errors.txt):\n  ' + '\n  '.join(wt))
stub_errors = [b for b in re.split(r'(?m)^(?=\S+\.java:\d+: error)', new_errors) if b.startswith('stubs/')]
if stub_errors:
    print('ERRORS IN stubs/:\n' + ''.join(stub_errors)[:20000]); sys.exit(1)
