/*
 * Runs once per build: main parses key=value arguments into static state, and every other method
 * is a static helper that reads the parsed options and the base and build paths. The steps run in
 * a fixed order. AARs named in the two classpath files are unpacked, the app's resources get
 * pinned ids, and assets are merged. aapt then links everything, and the R.txt it writes feeds the
 * per-library R classes, so writeLibraryRs must run after the link. Every failure goes through
 * fail, which ends the JVM with exit status 1.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build helper run by Maven in the initialize phase (JDK single-file launch, no compile step).
 *
 * Android libraries come as AARs, which Maven cannot put on a class path. This helper:
 * 1. unzips each AAR's classes.jar and libs/*.jar into target/classes (test AARs into target/test-classes);
 * 2. copies each AAR's res/, assets/, R.txt and manifest to target/aars/NAME, rewriting the two aapt2-era
 *    forms that aapt 1 rejects;
 * 3. copies the app's res/ to target/app-res and adds the id names and numbers of the committed R$id.java
 *    (ids.xml + public.xml) so every id keeps its number;
 * 4. links all resources with Debian's aapt against framework-res.apk: the app's R.java (final constants),
 *    target/resources.ap_ and target/r-txt/R.txt;
 * 5. writes one R.java per library package from that library's R.txt, with the app's values (non-final);
 * 6. writes Robolectric's test_config.properties.
 *
 * Arguments: key=value; basedir and builddir are required; optional manifest, res, assets, ids, minSdk,
 * targetSdk, aapt, frameworkRes, classesOnly (comma-separated AAR name prefixes, group_artifact: their resources
 * are left out of the link, their R classes take the values of the same names).
 */
public class AarPrep {
    /**
     * Filled once by main and read through req and opt; unpackAll reads classesOnly from it on
     * every pass of its loop.
     */
    static final Map<String, String> opts = new HashMap<>();
    static Path base, build;
    /**
     * Set with -Daarprep.verbose=true; it only adds stderr reports of duplicate classes and
     * skipped library symbols.
     */
    static boolean verbose = Boolean.getBoolean("aarprep.verbose");

    public static void main(String[] args) throws Exception {
        for (String a : args) {
            // Splits at the first '=', so a value may itself contain '='. An argument with no '='
            // or a leading '=' is ignored, and a repeated key keeps its last value.
            int i = a.indexOf('=');
            if (i > 0) opts.put(a.substring(0, i), a.substring(i + 1));
        }
        base = Paths.get(req("basedir")).toAbsolutePath();
        build = Paths.get(req("builddir")).toAbsolutePath();
        Path manifest = base.resolve(opt("manifest", "src/main/AndroidManifest.xml"));
        Path appRes = base.resolve(opt("res", "src/main/res"));
        Path appAssets = base.resolve(opt("assets", "src/main/assets"));
        Path idsSource = base.resolve(opt("ids", "src/main/r-ids/com/melbezo/su/smartcalendar/R$id.java"));
        String aapt = opt("aapt", "aapt");
        Path frameworkRes = Paths.get(opt("frameworkRes", "/usr/share/android-framework-res/framework-res.apk"));
        if (!Files.exists(frameworkRes)) {
            fail(frameworkRes + " is missing: apt-get install -y aapt android-framework-res");
        }

        List<Path> mainAars = readList(build.resolve("aar-main.classpath"));
        List<Path> testAars = readList(build.resolve("aar-test.classpath"));
        // An AAR on both lists is unpacked only as main, into classes, so test-classes never gets
        // a second copy of it.
        testAars.removeAll(mainAars);

        Path aarsDir = build.resolve("aars");
        List<Path> libDirs = new ArrayList<>();
        // Both calls share classOwner, so verbose mode also reports a class that appears in both a
        // main AAR and a test AAR.
        Map<String, String> classOwner = new HashMap<>();
        unpackAll(mainAars, build.resolve("classes"), aarsDir, libDirs, classOwner, "main");
        // The test call gets a throwaway list, so test AARs add neither resources nor R classes to
        // the link.
        unpackAll(testAars, build.resolve("test-classes"), aarsDir, new ArrayList<>(), classOwner, "test");

        // The app's resources plus the pinned ids.
        Path appResOut = build.resolve("app-res");
        // Wiped first so that resources deleted from the app do not survive in the copy.
        deleteTree(appResOut);
        if (Files.isDirectory(appRes)) copyTree(appRes, appResOut);
        if (Files.exists(idsSource)) writePinnedIds(idsSource, appResOut.resolve("values"));

        Path assetsOut = build.resolve("merged-assets");
        deleteTree(assetsOut);
        Files.createDirectories(assetsOut);
        // Library assets are copied in classpath order and the app's come last. copyTree
        // overwrites, so for the same path the app's file wins, and among libraries the later one
        // wins.
        for (Path lib : libDirs) {
            if (Files.isDirectory(lib.resolve("assets"))) copyTree(lib.resolve("assets"), assetsOut);
        }
        if (Files.isDirectory(appAssets)) copyTree(appAssets, assetsOut);

        Path rSrc = build.resolve("generated-sources/r");
        // Cleared so that R classes of libraries no longer on the class path are not left behind.
        deleteTree(rSrc);
        Files.createDirectories(rSrc);
        Path rTxtDir = build.resolve("r-txt");
        Files.createDirectories(rTxtDir);
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay", "--no-crunch",
                "--min-sdk-version", opt("minSdk", "21"), "--target-sdk-version", opt("targetSdk", "29"),
                "-M", manifest.toString(), "-I", frameworkRes.toString(), "-S", appResOut.toString()));
        // Library res directories follow the app's -S in classpath order. classesOnly libraries
        // never got a res directory, so they drop out here.
        for (Path lib : libDirs) {
            if (Files.isDirectory(lib.resolve("res"))) {
                cmd.add("-S");
                cmd.add(lib.resolve("res").toString());
            }
        }
        cmd.addAll(List.of("-A", assetsOut.toString(), "-J", rSrc.toString(),
                "-F", build.resolve("resources.ap_").toString(), "--output-text-symbols", rTxtDir.toString()));
        // run blocks until aapt exits and ends the program on a non-zero status, so the outputs
        // read below exist.
        run(cmd);

        String appPackage = manifestPackage(manifest);
        writeLibraryRs(libDirs, rTxtDir.resolve("R.txt"), rSrc, appPackage);

        // The resource apk path is the same -F output aapt just wrote, and the manifest is the
        // source manifest, not a merged one.
        Path cfg = build.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "android_resource_apk=" + build.resolve("resources.ap_") + "\n"
                + "android_merged_manifest=" + manifest + "\n"
                + "android_merged_assets=" + assetsOut + "\n"
                + "android_custom_package=" + appPackage + "\n");
    }

    static String req(String k) {
        String v = opts.get(k);
        if (v == null) fail("missing argument " + k + "=");
        return v;
    }

    static String opt(String k, String d) {
        return opts.getOrDefault(k, d);
    }

    static void fail(String msg) {
        System.err.println("AarPrep: " + msg);
        System.exit(1);
    }

    static List<Path> readList(Path file) throws IOException {
        List<Path> out = new ArrayList<>();
        if (!Files.exists(file)) return out;
        // Entries are split on the platform path separator and trimmed. A missing file or blank
        // entries give an empty list, not an error.
        for (String p : Files.readString(file).trim().split(File.pathSeparator)) {
            if (!p.isBlank()) out.add(Paths.get(p.trim()));
        }
        return out;
    }

    /** group_artifact-version from the local repository layout, else the file name. */
    static String aarName(Path aar) {
        // Example: .../repository/com/example/widget/2.0/widget-2.0.aar gives version 2.0 and
        // artifact widget, and the parts after the last repository element form the group, so the
        // name is com.example_widget-2.0. With no repository element the group is empty and the
        // name starts with an underscore.
        Path version = aar.getParent();
        Path artifact = version == null ? null : version.getParent();
        if (artifact == null) return aar.getFileName().toString().replace(".aar", "");
        List<String> parts = new ArrayList<>();
        for (Path p : artifact.getParent()) parts.add(p.toString());
        int repo = parts.lastIndexOf("repository");
        String group = repo >= 0 ? String.join(".", parts.subList(repo + 1, parts.size())) : "";
        return group + "_" + artifact.getFileName() + "-" + version.getFileName();
    }

    static void unpackAll(List<Path> aars, Path classesOut, Path aarsDir, List<Path> libDirs,
                          Map<String, String> classOwner, String kind) throws IOException {
        Files.createDirectories(classesOut);
        Path stamp = classesOut.resolve(".aarprep-" + kind);
        // The stamp records the AAR list and the classesOnly option. A change to either makes the
        // run not fresh, and every AAR is unpacked again.
        String listing = aars.stream().map(Path::toString).collect(Collectors.joining("\n")) + "\nclassesOnly=" + opt("classesOnly", "");
        boolean fresh = Files.exists(stamp) && Files.readString(stamp).equals(listing);
        for (Path aar : aars) {
            Path lib = aarsDir.resolve(aarName(aar));
            // Added before the freshness check, so skipped AARs still reach the link and the R
            // writer.
            libDirs.add(lib);
            // A prefix such as com.example_widget matches the directory com.example_widget-2.0;
            // empty entries between commas match nothing.
            boolean classesOnly = Arrays.stream(opt("classesOnly", "").split(","))
                    .anyMatch(p -> !p.isBlank() && lib.getFileName().toString().startsWith(p.trim()));
            // On a fresh run an existing directory is kept and its classes are not unjarred again,
            // so classOwner gets no entries for that AAR.
            if (fresh && Files.isDirectory(lib)) continue;
            deleteTree(lib);
            Files.createDirectories(lib);
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        try (InputStream in = zip.getInputStream(e)) {
                            unjar(in, classesOut, aar.getFileName().toString(), classOwner);
                        }
                    } else if ((!classesOnly && (n.startsWith("res/") || n.startsWith("assets/"))) || n.equals("R.txt")
                            || n.equals("AndroidManifest.xml")) {
                        // R.txt and the manifest are kept even for classesOnly AARs, because
                        // writeLibraryRs needs both to emit that library's R class.
                        Path target = lib.resolve(n);
                        Files.createDirectories(target.getParent());
                        try (InputStream in = zip.getInputStream(e)) {
                            byte[] data = in.readAllBytes();
                            // Only XML under res/values is rewritten; every other entry is written
                            // byte for byte.
                            if (n.startsWith("res/values") && n.endsWith(".xml")) {
                                data = fixValues(new String(data, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                            }
                            Files.write(target, data);
                        }
                    }
                }
            }
        }
        Files.writeString(stamp, listing);
    }

    static void unjar(InputStream jar, Path out, String owner, Map<String, String> classOwner) throws IOException {
        ZipInputStream zin = new ZipInputStream(jar);
        ZipEntry e;
        while ((e = zin.getNextEntry()) != null) {
            String n = e.getName();
            if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.endsWith(".SF") || n.endsWith(".RSA")) continue;
            if (n.endsWith(".class")) {
                // The owner is the AAR file name, so the same class in two jars of one AAR is not
                // reported. The later copy always replaces the earlier file.
                String prev = classOwner.put(n, owner);
                if (prev != null && !prev.equals(owner) && verbose) {
                    System.err.println("AarPrep: " + n + " in " + prev + " and " + owner);
                }
            }
            Path target = out.resolve(n);
            Files.createDirectories(target.getParent());
            Files.copy(zin, target, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static final Pattern BARE_ID = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*/>");
    static final Pattern ANDROID_ATTR_FORMAT =
            Pattern.compile("<attr\\s+(?:format=\"[^\"]*\"\\s+)?(name=\"android:[^\"]+\")(?:\\s+format=\"[^\"]*\")?");

    /** aapt 1 rejects {@code <id name="x"/>} and a format on an android: attr inside declare-styleable. */
    static String fixValues(String xml) {
        // A bare id element with only a name becomes an item of type id with that name. Any attr
        // whose name starts with android: loses a format attribute placed before or after the
        // name, wherever that attr stands.
        xml = BARE_ID.matcher(xml).replaceAll("<item type=\"id\" name=\"$1\"/>");
        return ANDROID_ATTR_FORMAT.matcher(xml).replaceAll("<attr $1");
    }

    /**
     * Matches only decimal int constants declared public static final, one name and value per
     * match.
     */
    static final Pattern ID_FIELD = Pattern.compile("public\\s+static\\s+final\\s+int\\s+(\\w+)\\s*=\\s*(\\d+)\\s*;");

    static void writePinnedIds(Path idsSource, Path valuesDir) throws IOException {
        Files.createDirectories(valuesDir);
        StringBuilder ids = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        Matcher m = ID_FIELD.matcher(Files.readString(idsSource));
        while (m.find()) {
            ids.append("    <item type=\"id\" name=\"").append(m.group(1)).append("\"/>\n");
            // Example: a field value of 255 is written as 0xff. A decimal beyond the int range
            // makes parseInt throw and ends the run.
            pub.append("    <public type=\"id\" name=\"").append(m.group(1)).append("\" id=\"0x")
                    .append(Integer.toHexString(Integer.parseInt(m.group(2)))).append("\"/>\n");
        }
        Files.writeString(valuesDir.resolve("pinned_ids.xml"), ids.append("</resources>\n").toString());
        Files.writeString(valuesDir.resolve("pinned_public_ids.xml"), pub.append("</resources>\n").toString());
    }

    static String manifestPackage(Path manifest) throws IOException {
        Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    /** One R per library package, holding the symbols of that library's R.txt with the values of the link. */
    static void writeLibraryRs(List<Path> libDirs, Path appRTxt, Path rSrc, String appPackage) throws IOException {
        Map<String, String> appSymbols = new HashMap<>();
        // R.txt lines read type, class, name, value. The split stops at four parts, so an int[]
        // value such as { 0x1, 0x2 } keeps its spaces. The key is class plus name, so a library
        // symbol finds the app's line with the app's type and value.
        for (String line : Files.readAllLines(appRTxt)) {
            String[] p = line.split(" ", 4);
            if (p.length == 4) appSymbols.put(p[1] + " " + p[2], line);
        }
        Map<String, TreeMap<String, TreeSet<String>>> byPackage = new TreeMap<>();
        int skipped = 0;
        for (Path lib : libDirs) {
            Path rTxt = lib.resolve("R.txt");
            Path man = lib.resolve("AndroidManifest.xml");
            if (!Files.exists(rTxt) || !Files.exists(man)) continue;
            String pkg = manifestPackage(man);
            // A library with the app's own package is skipped because aapt already wrote the app's
            // R.java there.
            if (pkg == null || pkg.equals(appPackage)) continue;
            // Libraries sharing a package merge into one R, and the TreeSet keeps each app line
            // once, sorted as text.
            TreeMap<String, TreeSet<String>> types = byPackage.computeIfAbsent(pkg, k -> new TreeMap<>());
            for (String line : Files.readAllLines(rTxt)) {
                String[] p = line.split(" ", 4);
                if (p.length < 4) continue;
                String own = appSymbols.get(p[1] + " " + p[2]);
                // Symbols absent from the app's R.txt are dropped, so a library R holds only names
                // the link produced.
                if (own == null) {
                    skipped++;
                    if (verbose) System.err.println("AarPrep: skipped " + pkg + " " + p[1] + " " + p[2]);
                    continue;
                }
                types.computeIfAbsent(p[1], k -> new TreeSet<>()).add(own);
            }
        }
        for (Map.Entry<String, TreeMap<String, TreeSet<String>>> e : byPackage.entrySet()) {
            StringBuilder sb = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
            for (Map.Entry<String, TreeSet<String>> t : e.getValue().entrySet()) {
                sb.append("    public static final class ").append(t.getKey()).append(" {\n");
                for (String line : t.getValue()) {
                    String[] p = line.split(" ", 4);
                    // Example: the app line int[] styleable Foo { 0x7f010000 } becomes public
                    // static int[] Foo = new int[] { 0x7f010000 }. An int line keeps its hex value
                    // as written.
                    String value = p[0].equals("int[]") ? "new int[] " + p[3] : p[3];
                    sb.append("        public static ").append(p[0]).append(' ').append(p[2]).append(" = ")
                            .append(value).append(";\n");
                }
                sb.append("    }\n");
            }
            sb.append("}\n");
            Path out = rSrc.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, sb.toString());
        }
        if (skipped > 0 && verbose) System.err.println("AarPrep: " + skipped + " library symbols not in the link");
    }

    static void run(List<String> cmd) throws IOException, InterruptedException {
        Process p;
        try {
            p = new ProcessBuilder(cmd).inheritIO().start();
        } catch (IOException e) {
            fail(cmd.get(0) + " not found: apt-get install -y aapt android-framework-res");
            // The return keeps p definitely assigned below; fail has already exited by then.
            return;
        }
        int rc = p.waitFor();
        if (rc != 0) fail("aapt failed (" + rc + ")");
    }

    static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : (Iterable<Path>) s::iterator) {
                // Files.walk lists a directory before its contents, so each target directory
                // exists before files are copied in, and the walk root maps to the destination
                // itself.
                Path t = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(t);
                } else {
                    Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // In reverse order every path sorts after its children, so files and subdirectories
            // are deleted before the directory that holds them.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
