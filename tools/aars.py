#!/usr/bin/env python3
"""Run by the Maven build (generate-sources): opens the AARs that dependency:copy-dependencies
put in target/aars/{main,test}, puts their classes where javac and the tests see them, and runs
aapt over the app's and the AARs' resources to make R.java and the resource APK for Robolectric."""
import io, os, re, shutil, subprocess, zipfile

TARGET = 'target'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'


def unpack(aar, classes_dir, res_root):
    """Extracts classes.jar into classes_dir and res/ under res_root; returns (package, res, R ids)."""
    name = os.path.basename(aar)[:-len('.aar')]
    with zipfile.ZipFile(aar) as z:
        names = z.namelist()
        if 'classes.jar' in names:
            with zipfile.ZipFile(io.BytesIO(z.read('classes.jar'))) as jar:
                jar.extractall(classes_dir, [n for n in jar.namelist() if not n.startswith('META-INF/')])
        package = re.search(rb'package="([^"]+)"', z.read('AndroidManifest.xml')).group(1).decode()
        has_ids = 'R.txt' in names and z.read('R.txt').strip() != b''
        res = [n for n in names if n.startswith('res/') and not n.endswith('/')]
        res_dir = None
        if res:
            z.extractall(os.path.join(res_root, name), res)
            res_dir = os.path.join(res_root, name, 'res')
    return package, res_dir, has_ids


def main():
    res_root = os.path.join(TARGET, 'aars', 'res')
    shutil.rmtree(res_root, ignore_errors=True)
    main_aars = sorted(os.listdir(os.path.join(TARGET, 'aars', 'main')))
    test_only = sorted(set(os.listdir(os.path.join(TARGET, 'aars', 'test'))) - set(main_aars))
    res_dirs, packages = [], set()
    for aar in main_aars:
        package, res_dir, has_ids = unpack(os.path.join(TARGET, 'aars', 'main', aar),
                                           os.path.join(TARGET, 'classes'), res_root)
        if res_dir:
            res_dirs.append(res_dir)
        # androidx.cardview.R is kept in the sources with its ids pinned by res/values/public.xml.
        if has_ids and package != 'androidx.cardview':
            packages.add(package)
    for aar in test_only:
        unpack(os.path.join(TARGET, 'aars', 'test', aar), os.path.join(TARGET, 'test-classes'), res_root)

    generated = os.path.join(TARGET, 'generated-sources', 'r')
    os.makedirs(generated, exist_ok=True)
    command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
               '-M', 'src/main/AndroidManifest.xml', '-I', FRAMEWORK, '-S', 'src/main/res']
    for res_dir in res_dirs:
        command += ['-S', res_dir]
    command += ['-J', generated, '--extra-packages', ':'.join(sorted(packages)),
                '-F', os.path.join(TARGET, 'resources.ap_')]
    subprocess.run(command, check=True)

    config = os.path.join(TARGET, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\n' % os.path.abspath('src/main/AndroidManifest.xml'))
        f.write('android_resource_apk=%s\n' % os.path.abspath(os.path.join(TARGET, 'resources.ap_')))
        f.write('android_custom_package=com.norvoria.adaravadan\n')


if __name__ == '__main__':
    main()
