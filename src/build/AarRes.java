/*
 * Builds the Android resources and generated sources for a Maven build in one static pass driven
 * by main. It reads which framework resources are public, unpacks every AAR and collects macros
 * from the libraries. It then stages the app and library resource trees with rewrites, runs aapt
 * package once over all staged directories, writes library R classes from the ids aapt assigned,
 * and compiles AIDL. The static fields carry state between steps: target and base must be set
 * first, publicAndroid and macros must be filled before any staging, and dummyAttrs is filled by
 * staging and then written into the app's values before aapt runs. A non-zero exit from aapt or
 * aidl stops the build with an exception.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by Maven before compilation, in place of the Android Gradle plugin:
 * puts the classes of each AAR on the class path, makes R classes and the resource package
 * (resources.ap_) with Debian's aapt, compiles the .aidl files with Debian's aidl, and writes
 * the config file through which Robolectric finds the manifest and resources.
 *
 * Args: targetDir frameworkResApk aaptBinary extraPackages(colon-separated)
 *
 * aapt 1 can't read some resources of newer libraries, so they are rewritten while staged
 * (see the comments on each rewrite).
 */
public class AarRes {
    /**
     * target is the absolute form of args[0], and base is its parent, against which src/main and
     * stubs are resolved; every later method depends on main setting both first.
     */
    static Path target, base;
    /**
     * Filled once by readPublicFrameworkResources; knownAndroidRef looks up "type/name" keys here
     * to decide which framework references the rewrites drop.
     */
    static Set<String> publicAndroid = new HashSet<>(); // "attr/name", "color/name", ...
    /**
     * Maps a macro name to its trimmed body; when two libraries define the same name, the one
     * processed later (sorted AAR file order) wins.
     */
    static Map<String, String> macros = new HashMap<>();

    public static void main(String[] args) throws Exception {
        target = Paths.get(args[0]).toAbsolutePath();
        base = target.getParent();
        Path framework = Paths.get(args[1]);
        String aapt = args[2];
        String extraPackages = args[3];

        // Must run before staging, because every rewrite that tests knownAndroidRef reads
        // publicAndroid.
        readPublicFrameworkResources(aapt, framework);

        Path aarRoot = target.resolve("aapt/aars");
        // Clearing target/aapt first removes AARs and staged resources left by an earlier run, so
        // a library that was removed does not keep its resources in the package.
        deleteTree(target.resolve("aapt"));
        Files.createDirectories(aarRoot);

        // AARs: classes into target/classes (main) or target/test-classes (test)
        List<Path> mainAars = list(target.resolve("aar-files/main"), ".aar");
        List<Path> testAars = list(target.resolve("aar-files/test"), ".aar");
        List<Lib> libs = new ArrayList<>();
        for (Path aar : mainAars) libs.add(unpack(aar, aarRoot, target.resolve("classes")));
        // A test AAR's Lib is discarded, so only its classes are used: its resources are never
        // staged and it gets no R class.
        for (Path aar : testAars) unpack(aar, aarRoot, target.resolve("test-classes"));

        // Collect macros of all libraries first: they are inlined while staging.
        for (Lib lib : libs) {
            if (lib.res == null) continue;
            for (Path f : walk(lib.res)) {
                // Only XML files whose direct parent is a values* directory (values, values-v21,
                // ...) are scanned for macros.
                if (!f.toString().endsWith(".xml") || !f.getParent().getFileName().toString().startsWith("values")) continue;
                // Only macros whose body has no child elements match, e.g. <macro name="m">
                // @color/x </macro> stores "m" → "@color/x".
                Matcher m = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>([^<]*)</macro>").matcher(read(f));
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
            }
        }

        // Stage resources: app first, then libraries with a non-empty R.txt, biggest first.
        Path staged = target.resolve("aapt/res");
        // Order matters: aapt gives precedence to the first -S directory where a resource is
        // found, so app resources override library ones.
        List<String> resDirs = new ArrayList<>();
        Path appRes = base.resolve("src/main/res");
        Path appStaged = staged.resolve("00-app");
        Files.createDirectories(appStaged);
        if (Files.isDirectory(appRes)) stage(appRes, appStaged);
        resDirs.add(appStaged.toString());
        // Sorts descending by R.txt byte size. AARs without an R.txt keep size 0 and are skipped
        // below. This order also decides which library writes an R class when two share a package.
        libs.sort(Comparator.comparingLong((Lib l) -> l.rTxtSize).reversed());
        int n = 1;
        for (Lib lib : libs) {
            if (lib.res == null || lib.rTxtSize == 0) continue;
            // A two-digit counter keeps directory names distinct and in staging order, e.g. the
            // first library "core-1.9.0" becomes "01-core-1.9.0".
            Path dst = staged.resolve(String.format("%02d-%s", n++, lib.name));
            stage(lib.res, dst);
            resDirs.add(dst.toString());
        }
        // dummyAttrs is complete only after all directories are staged. Writing it here defines
        // every aaptcompat_android_* attribute that the rewritten styleables reference, and the
        // TreeSet keeps the output sorted.
        Files.createDirectories(appStaged.resolve("values"));
        Files.writeString(appStaged.resolve("values/aaptcompat.xml"),
                "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n" +
                        dummyAttrs.stream().map(a -> "  <attr name=\"" + a + "\" format=\"float\"/>\n").collect(Collectors.joining()) +
                        "</resources>\n", StandardCharsets.UTF_8);

        // aapt: app R with final ids, the resource package Robolectric loads.
        Path gen = target.resolve("generated-sources/aapt");
        deleteTree(gen);
        Files.createDirectories(gen);
        // -m creates the package directories for R.java under -J. --auto-add-overlay lets
        // resources that exist only in later -S directories be added instead of rejected. -I makes
        // @android: references resolve against the framework package.
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", framework.toString()));
        for (String d : resDirs) { cmd.add("-S"); cmd.add(d); }
        // --output-text-symbols writes target/aapt/R.txt, which is read right after.
        // --extra-packages makes aapt write the same R class into each colon-separated package.
        cmd.addAll(List.of("-J", gen.toString(), "-F", target.resolve("resources.ap_").toString(),
                "--output-text-symbols", target.resolve("aapt").toString(), "--extra-packages", extraPackages));
        run(cmd);

        // Library R classes, their names taken from each R.txt and the ids from the app's.
        Map<String, String> appSymbols = readSymbols(target.resolve("aapt/R.txt"));
        // Packages that already have an R class from aapt. done.add returns false for a package
        // seen before, so among libraries sharing a package only the first one (the one with the
        // largest R.txt) gets an R class.
        Set<String> done = new HashSet<>(Arrays.asList(extraPackages.split(":")));
        done.add(appPackage());
        for (Lib lib : libs) {
            if (lib.rTxt == null || lib.rTxtSize == 0 || lib.pkg == null || !done.add(lib.pkg)) continue;
            writeLibraryR(lib, appSymbols, gen);
        }

        // gen's parent is target/generated-sources, so the AIDL output goes to
        // generated-sources/aidl.
        compileAidl(gen.getParent().resolve("aidl"));

        // Robolectric reads these to find the manifest and the resource package.
        Path cfg = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n" +
                "android_resource_apk=" + target.resolve("resources.ap_") + "\n" +
                "android_custom_package=" + appPackage() + "\n");
    }

    // ---- AARs ----

    static class Lib {
        String name, pkg;
        Path res, rTxt;
        long rTxtSize;
    }

    static Lib unpack(Path aar, Path aarRoot, Path classesDir) throws IOException {
        Lib lib = new Lib();
        lib.name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = aarRoot.resolve(lib.name);
        unzip(aar, dir);
        Files.createDirectories(classesDir);
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        jars.addAll(list(dir.resolve("libs"), ".jar"));
        for (Path jar : jars) {
            // Files.copy reads from the ZipInputStream only until the end of the current entry, so
            // each entry is written to its own file.
            try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
                for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                    String name = e.getName();
                    // Each jar's manifest and module descriptor are skipped, so none of them ends
                    // up in the shared class directory.
                    if (e.isDirectory() || name.equals("META-INF/MANIFEST.MF") || name.endsWith("module-info.class")) continue;
                    Path out = classesDir.resolve(name);
                    Files.createDirectories(out.getParent());
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        if (Files.isDirectory(dir.resolve("res"))) lib.res = dir.resolve("res");
        if (Files.exists(dir.resolve("R.txt"))) {
            lib.rTxt = dir.resolve("R.txt");
            lib.rTxtSize = Files.size(lib.rTxt);
        }
        Path manifest = dir.resolve("AndroidManifest.xml");
        if (Files.exists(manifest)) {
            // A regex over the raw manifest text; the first package="..." attribute found is used.
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(read(manifest));
            if (m.find()) lib.pkg = m.group(1);
        }
        return lib;
    }

    // ---- staging with rewrites for aapt 1 ----

    static Set<String> dummyAttrs = new TreeSet<>();
    /**
     * Matches a -vN qualifier at the end or before another qualifier: "values-v31" and
     * "drawable-v31-night" give 31, while "values-vi" does not match.
     */
    static final Pattern VERSION_QUALIFIER = Pattern.compile("-v(\\d+)(?=$|-)");

    static void stage(Path src, Path dst) throws IOException {
        for (Path f : walk(src)) {
            String dirName = f.getParent().getFileName().toString();
            // Qualifiers for API levels above the framework's (29) need resources it doesn't have.
            Matcher v = VERSION_QUALIFIER.matcher(dirName);
            if (v.find() && Integer.parseInt(v.group(1)) > 29) continue;
            // aapt 1 knows no navigation resource type: staged as xml.
            if (dirName.startsWith("navigation")) dirName = "xml" + dirName.substring("navigation".length());
            Path out = dst.resolve(dirName).resolve(f.getFileName().toString());
            Files.createDirectories(out.getParent());
            if (!f.toString().endsWith(".xml")) {
                Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING);
                continue;
            }
            String text = read(f);
            text = rewrite(text, dirName.startsWith("values"));
            Files.writeString(out, text, StandardCharsets.UTF_8);
        }
    }

    static final Pattern ANDROID_REF = Pattern.compile("[@?]android:(?:(\\w+)/)?([\\w.]+)");

    /**
     * A null type, from a reference such as ?android:foo, is treated as attr. Both the name with
     * dots turned into underscores and the name as written are tried, e.g. "style/Theme_Material"
     * and "style/Theme.Material".
     */
    static boolean knownAndroidRef(String type, String name) {
        return publicAndroid.contains((type == null ? "attr" : type) + "/" + name.replace('.', '_'))
                || publicAndroid.contains((type == null ? "attr" : type) + "/" + name);
    }

    /**
     * Steps run in order: navigation refs, macro inlining, removal of macro definitions, then
     * either the values rules or the layout/XML rules. Each drop keeps the surrounding text and
     * removes only the matched element or attribute.
     */
    static String rewrite(String text, boolean values) {
        text = text.replace("@navigation/", "@xml/");
        // Inline macros, then drop their definitions.
        for (int i = 0; i < 3 && text.contains("@macro/"); i++) {
            Matcher m = Pattern.compile("@macro/([\\w.]+)").matcher(text);
            StringBuilder sb = new StringBuilder();
            while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), "@null")));
            m.appendTail(sb);
            text = sb.toString();
        }
        // Definitions can be removed from the text because their values were already collected
        // into macros; this leaves no <macro> elements for aapt.
        text = text.replaceAll("<macro\\s+name=\"[^\"]+\"\\s*>[^<]*</macro>", "");
        if (values) {
            // <id name="x"/> is a newer form of <item type="id" name="x"/>.
            text = text.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            text = text.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
            // aapt 1 rejects fractions given as <dimen>.
            text = text.replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>([^<]*%)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
            // Runs before the drops below, so a styleable's framework attrs are renamed or reduced
            // instead of matched by the item patterns.
            text = rewriteStyleables(text);
            // Style items of framework attributes that API 29 doesn't have or doesn't publish.
            text = dropElements(text, "<item\\s+name=\"android:([\\w]+)\"[^>]*>[^<]*</item>", m -> !knownAndroidRef("attr", m.group(1)));
            text = dropElements(text, "<item\\s+name=\"android:([\\w]+)\"[^>]*/>", m -> !knownAndroidRef("attr", m.group(1)));
            // Values that refer to unpublished framework resources.
            text = dropElements(text, "<item\\b[^>]*>\\s*[@?]android:(?:(\\w+)/)?([\\w.]+)\\s*</item>", m -> !knownAndroidRef(m.group(1), m.group(2)));
            // The \1 backreference requires the closing tag to match the opening one, so
            // <color>...</dimen> is never matched.
            text = dropElements(text, "<(color|dimen|integer|bool|string|drawable)\\b[^>]*>\\s*[@?]android:(?:(\\w+)/)?([\\w.]+)\\s*</\\1>", m -> !knownAndroidRef(m.group(2), m.group(3)));
        } else {
            // Forward references to ids in layouts and graphs.
            text = text.replace("\"@id/", "\"@+id/");
            // Framework attributes unknown to API 29, and values referring to unpublished resources.
            text = dropElements(text, "\\s+android:(\\w+)=\"[^\"]*\"", m -> !knownAndroidRef("attr", m.group(1)));
            // Applies to any attribute, app: ones included, whose whole value is one unknown
            // framework reference.
            text = dropElements(text, "\\s+[\\w:]+=\"[@?]android:(?:(\\w+)/)?([\\w.]+)\"", m -> !knownAndroidRef(m.group(1), m.group(2)));
        }
        return text;
    }

    /** Framework attributes in styleables: no format, once each; unknown ones become dummy attributes. */
    static String rewriteStyleables(String text) {
        Matcher s = Pattern.compile("(<declare-styleable\\b[^>]*>)(.*?)(</declare-styleable>)", Pattern.DOTALL).matcher(text);
        StringBuilder out = new StringBuilder();
        while (s.find()) {
            String body = s.group(2);
            Set<String> seen = new HashSet<>();
            Matcher a = Pattern.compile("<attr\\b([^>]*?)(/>|>(.*?)</attr>)", Pattern.DOTALL).matcher(body);
            StringBuilder b = new StringBuilder();
            while (a.find()) {
                Matcher nm = Pattern.compile("name=\"([\\w:]+)\"").matcher(a.group(1));
                if (!nm.find()) continue;
                String name = nm.group(1);
                String rep;
                if (!seen.add(name)) {
                    rep = "";
                } else if (name.startsWith("android:")) {
                    String attr = name.substring("android:".length());
                    if (knownAndroidRef("attr", attr)) {
                        rep = "<attr name=\"" + name + "\"/>";
                    } else {
                        // For example, android:foo that the framework does not publish becomes
                        // attr aaptcompat_android_foo, which gets declared in aaptcompat.xml.
                        dummyAttrs.add("aaptcompat_android_" + attr);
                        rep = "<attr name=\"aaptcompat_android_" + attr + "\"/>";
                    }
                } else {
                    rep = a.group(0);
                }
                a.appendReplacement(b, Matcher.quoteReplacement(rep));
            }
            a.appendTail(b);
            s.appendReplacement(out, Matcher.quoteReplacement(s.group(1) + b + s.group(3)));
        }
        s.appendTail(out);
        return out.toString();
    }

    interface Test { boolean drop(Matcher m); }

    /**
     * Each match of regex is replaced by an empty string when test.drop returns true, and by
     * itself otherwise; DOTALL lets the patterns span lines.
     */
    static String dropElements(String text, String regex, Test test) {
        Matcher m = Pattern.compile(regex, Pattern.DOTALL).matcher(text);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(test.drop(m) ? "" : m.group(0)));
        m.appendTail(sb);
        return sb.toString();
    }

    static void readPublicFrameworkResources(String aapt, Path framework) throws Exception {
        // "spec resource 0x0101000e android:attr/enabled: flags=0x40000000" : 0x40000000 = public
        Process p = new ProcessBuilder(aapt, "dump", "resources", framework.toString()).redirectErrorStream(true).start();
        Pattern spec = Pattern.compile("spec resource 0x\\w+ android:(\\w+)/([\\w.]+): flags=0x(\\w+)");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                Matcher m = spec.matcher(line);
                // The hex flags are parsed as a long and bit 0x40000000 tested: "flags=0x40000000"
                // is public, "flags=0x00000000" is not.
                if (m.find() && (Long.parseLong(m.group(3), 16) & 0x40000000L) != 0) publicAndroid.add(m.group(1) + "/" + m.group(2));
            }
        }
        p.waitFor();
    }

    // ---- library R classes ----

    static Map<String, String> readSymbols(Path rTxt) throws IOException {
        // R.txt lines such as "int attr foo 0x7f010000" map "attr foo" → "int 0x7f010000". The
        // limit of 4 keeps an array value like "{ 0x1, 0x2 }" in one piece.
        Map<String, String> map = new HashMap<>();
        for (String line : Files.readAllLines(rTxt)) {
            String[] p = line.split(" ", 4);
            if (p.length == 4) map.put(p[1] + " " + p[2], p[0] + " " + p[3]);
        }
        return map;
    }

    static void writeLibraryR(Lib lib, Map<String, String> app, Path gen) throws IOException {
        // The TreeMap sorts the nested classes by type name, while the declarations keep their
        // R.txt order.
        Map<String, List<String>> byType = new TreeMap<>();
        for (String line : Files.readAllLines(lib.rTxt)) {
            String[] p = line.split(" ", 4);
            if (p.length < 3) continue;
            String type = p[1], name = p[2];
            String found = app.get(type + " " + name);
            // The library lists "View_android_foo", but if rewriteStyleables renamed that attr,
            // the app's R.txt has "View_aaptcompat_android_foo"; the lookup is retried under that
            // name.
            if (found == null && type.equals("styleable") && name.contains("_android_")) {
                found = app.get(type + " " + name.replace("_android_", "_aaptcompat_android_"));
            }
            String decl;
            if (p[0].equals("int[]")) {
                // The text after the first space of the app value, e.g. "int[] { 0x1 }" gives "{
                // 0x1 }". A symbol missing from the app gets an empty array, or 0 for an int.
                String value = found != null ? found.substring(found.indexOf(' ') + 1) : "{ }";
                decl = "public static final int[] " + name + " = " + value + ";";
            } else {
                String value = found != null ? found.substring(found.indexOf(' ') + 1) : "0";
                decl = "public static final int " + name + " = " + value + ";";
            }
            byType.computeIfAbsent(type, k -> new ArrayList<>()).add(decl);
        }
        StringBuilder sb = new StringBuilder("package " + lib.pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, List<String>> e : byType.entrySet()) {
            sb.append("  public static final class ").append(e.getKey()).append(" {\n");
            for (String d : e.getValue()) sb.append("    ").append(d).append('\n');
            sb.append("  }\n");
        }
        sb.append("}\n");
        Path out = gen.resolve(lib.pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(out.getParent());
        Files.writeString(out, sb.toString(), StandardCharsets.UTF_8);
    }

    // ---- AIDL ----

    static void compileAidl(Path out) throws Exception {
        // Collects all include roots and preprocessed files from both roots first, so every .aidl
        // file is compiled with the same full set. One aidl process then runs per file.
        deleteTree(out);
        Files.createDirectories(out);
        List<Path> roots = List.of(base.resolve("src/main/aidl"), base.resolve("stubs/aidl"));
        // *.preprocessed: declarations of the types that the interfaces use and that no .aidl defines.
        List<String> includes = new ArrayList<>();
        for (Path r : roots) {
            if (Files.isDirectory(r)) includes.add("-I" + r);
            for (Path f : walk(r)) if (f.toString().endsWith(".preprocessed")) includes.add("-p" + f);
        }
        for (Path root : roots) {
            for (Path f : walk(root)) {
                if (!f.toString().endsWith(".aidl")) continue;
                // A parcelable declaration only names a hand-written class: nothing to generate.
                if (Pattern.compile("^\\s*parcelable\\s+\\w+\\s*;", Pattern.MULTILINE).matcher(read(f)).find()) continue;
                List<String> cmd = new ArrayList<>(List.of("aidl"));
                cmd.addAll(includes);
                cmd.add("-o" + out);
                cmd.add(f.toString());
                run(cmd);
            }
        }
    }

    // ---- helpers ----

    static String appPackage() throws IOException {
        // Reads the manifest on each call; returns an empty string when it has no package
        // attribute.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(read(base.resolve("src/main/AndroidManifest.xml")));
        return m.find() ? m.group(1) : "";
    }

    static void run(List<String> cmd) throws Exception {
        // inheritIO sends the tool's output to the build log. A non-zero exit throws with the full
        // command line.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("failed: " + String.join(" ", cmd));
    }

    static String read(Path f) throws IOException {
        return new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
    }

    static List<Path> list(Path dir, String suffix) throws IOException {
        // A missing directory gives an empty list. Sorting makes the unpack and staging order the
        // same on every run.
        if (!Files.isDirectory(dir)) return new ArrayList<>();
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(p -> p.toString().endsWith(suffix)).sorted().collect(Collectors.toList());
        }
    }

    static List<Path> walk(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return new ArrayList<>();
        try (Stream<Path> s = Files.walk(dir)) {
            return s.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
    }

    static void unzip(Path zip, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory()) continue;
                // Entries whose normalized path falls outside dir are skipped.
                Path out = dir.resolve(e.getName()).normalize();
                if (!out.startsWith(dir)) continue;
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order puts children before their parents, so each directory is empty when it
            // is deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
