/*
 * Locates this class's compiled bytes and the code-source path it was loaded from, and rebuilds a
 * given jar so that it holds only the rules.json carried over from its old content plus a fresh
 * copy of this class. writeClass2Jar first works out whether the class is loaded from inside a jar
 * or from a loose file. It then moves the target jar aside to a "dup"-prefixed sibling and writes
 * a new jar at the original path through doCompressJson and then doCompressClass. That backup
 * links the steps: it is the source of the copied JSON, and at the end it is either deleted or
 * restored. isDebugMode only gates console tracing.
 */
package org.talend.designer.tdqrule.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

import org.eclipse.core.runtime.FileLocator;

public class TalendRulesFileLocation {

    private static boolean isDebugMode = false;

    /**
     * Returns getClassURL's URL as text without passing it through FileLocator.resolve, unlike
     * writeClass2Jar.
     */
    public String findClassPath() {
        return getClassURL().toString();
    }

    /**
     * 
     * 
     * @return return current class url
     */
    protected URL getClassURL () {
        String strClassName = TalendRulesFileLocation.class.getName();
        String strPackageName = "";
        if (TalendRulesFileLocation.class.getPackage() != null)
            strPackageName = TalendRulesFileLocation.class.getPackage().getName();
        if(isDebugMode){
            System.out.println("ClassName:" + strClassName);
            System.out.println("PackageName:" + strPackageName);
        }
        String strClassFileName = "";
        if (!"".equals(strPackageName)) {
            // Strips the package prefix and its dot to get the simple name: the package
            // "org.talend.designer.tdqrule.utils" is 33 characters long, so substring(34) of the
            // full name yields "TalendRulesFileLocation".
            strClassFileName = strClassName.substring(strPackageName.length() + 1, strClassName.length());
        }
        else {
            strClassFileName = strClassName;
        }
        if(isDebugMode)
            System.out.println("ClassFileName:"+strClassFileName);

        // A relative name given to Class.getResource resolves against this class's own package, so
        // the URL points at the .class file itself, in a jar or a directory.
        return TalendRulesFileLocation.class.getResource(strClassFileName + ".class");
    }


    /**
     * The class file name is derived here only for the debug output; the result is the code-source
     * location's file part.
     */
    public String findJarFile() throws UnsupportedEncodingException {
        String strClassName = TalendRulesFileLocation.class.getName();
        String strPackageName = "";
        if (TalendRulesFileLocation.class.getPackage() != null)
            strPackageName = TalendRulesFileLocation.class.getPackage().getName();
        if(isDebugMode){
            System.out.println("ClassName:" + strClassName);
            System.out.println("PackageName:" + strPackageName);
        }

        String strClassFileName = "";
        if (!"".equals(strPackageName)) {
            strClassFileName = strClassName.substring(strPackageName.length() + 1, strClassName.length());
        }
        else {
            strClassFileName = strClassName;
        }
        if(isDebugMode)
            System.out.println("ClassFileName:" + strClassFileName);

        String jarFilePath = TalendRulesFileLocation.class.getProtectionDomain().getCodeSource().getLocation().getFile();
        // URL-decodes as UTF-8 so escapes such as "%20" become plain characters; the decoder also
        // turns '+' into a space.
        jarFilePath = java.net.URLDecoder.decode(jarFilePath, "UTF-8");
        String strURL = jarFilePath;

        if(isDebugMode)
            System.out.println("get class:" + strClassFileName + "full path:" + strURL);

        return strURL;
    }



    public boolean writeClass2Jar(String writeJarPath) {
        /*
            1.rename the jar file.
            2.create output file stream contains new jar path .
            3.create input file stream(maybe could read from this class's compiled class) from class location
            4.read rules.json from the renamed jar and write it into the new jar
            5.read that class and write into first jar.
            6.close streaming.
         */

        //1
        File classFile = null;
        File dupFile = null;
        java.util.jar.JarFile classJarFile = null;
        boolean runWithJar = true;
        try {
            // FileLocator.resolve turns the bundle URL into a concrete one, and a "jar" protocol
            // means the class bytes must be read as an entry of the loaded jar.
            URL classURL = FileLocator.resolve(getClassURL());
            runWithJar = "jar".equals(classURL.getProtocol());
            if (runWithJar) {
                String jarPath = java.net.URLDecoder.decode(this.getClass().getProtectionDomain().getCodeSource().getLocation().getPath(), "UTF-8");
                classJarFile = new JarFile(jarPath);
            }
            else {
                classFile = new File(classURL.getPath());
            }


            File sourceFile = new File(writeJarPath);
            Path sourcePath = sourceFile.toPath();
            Path sourceFileName = sourcePath.getFileName();
            // For a target of /tmp/out/rules.jar the backup becomes /tmp/out/duprules.jar in the
            // same directory.
            String sFileName = "dup" + sourceFileName.toString();
            dupFile = sourcePath.getParent().resolve(sFileName).toFile();
            // A leftover backup from an earlier run is removed first so the rename below has a
            // free name.
            if (dupFile.exists()) {
                dupFile.delete();
            }
            // File.renameTo only reports failure through its return value, so Files.move is tried
            // next; if that also throws, the method returns false before the target is rewritten.
            boolean isRenameTo = sourceFile.renameTo(dupFile);
            if (!isRenameTo) {
                Files.move(sourceFile.toPath(), dupFile.toPath());
            }
        }catch (IOException e)
        {
            if(isDebugMode)
                System.out.println(e);
            return false;
        }

        boolean written = false;
        // The output stream replaces the target file. In jar mode, the class entry name is the
        // unresolved class URL's file part with its first character dropped.
        try (JarOutputStream jos = new JarOutputStream(new FileOutputStream(writeJarPath, false));
             InputStream fis = (runWithJar)?(classJarFile.getInputStream(classJarFile.getJarEntry(getClassURL().getFile().substring(1)))):( new FileInputStream(classFile))){
            // The order is JSON first, then the class, and nothing else from the old jar is
            // copied.
            doCompressJson(dupFile, jos);
            doCompressClass(fis, jos);
            // closeEntry ends the class entry that doCompressClass leaves open, and finish writes
            // the jar's central directory.
            jos.closeEntry();
            jos.finish();
            // Set only after finish succeeds; the finally block uses it to decide between deleting
            // and restoring the backup.
            written = true;

        }catch (IOException e){
            if(isDebugMode)
                System.out.println(e);
            return false;
        }finally {
            // The backup is removed when the rewrite succeeded; otherwise it is moved back in
            // place of the partially written jar.
            if (dupFile != null && dupFile.exists()) {
                if (written) {
                    dupFile.delete();
                } else {
                    File targetFile = new File(writeJarPath);
                    targetFile.delete();
                    dupFile.renameTo(targetFile);
                }
            }
        }
        return true;
    }

    /**
     * An IOException here is swallowed, so the class is still written and the call can report
     * success without rules.json. The entry is left open, and the next putNextEntry closes it.
     */
    private void doCompressJson(File dupFile, JarOutputStream jos) {
        byte buffer[] = null;
        try(JarFile jarFile = new JarFile(dupFile);
            InputStream input = jarFile.getInputStream(jarFile.getEntry("rules.json"))
        ){
            JarEntry jsonEntry = new JarEntry("rules.json");
            jos.putNextEntry(jsonEntry);
            buffer = new byte[1024];
            int count = 0;
            while ((count = input.read(buffer)) != -1) {
                jos.write(buffer, 0, count);
            }
        }catch (IOException e)
        {
            if(isDebugMode)
                System.out.println(e);
        }
    }

    private void doCompressClass(InputStream fis, JarOutputStream jos) throws IOException {
        // The entry name matches this class's package path, so the class can be loaded from the
        // rebuilt jar.
        JarEntry jarEntry = new JarEntry("org/talend/designer/tdqrule/utils/TalendRulesFileLocation.class");
        byte buffers[] = new byte[1024];
        int rc = 0;
        jos.putNextEntry(jarEntry);
        while ((rc = fis.read(buffers)) != -1) {
            jos.write(buffers, 0, rc);
        }
    }
}
