/*
 * Does the same self-location work as its sibling. When rebuilding a jar, it keeps every entry of
 * the old jar and then adds a fresh copy of this class. writeClass2Jar resolves where the class
 * bytes live and moves the target jar to a "dup"-prefixed backup. It then streams the backup's
 * entries and this class into a new jar at the target path. Copy failures propagate to
 * writeClass2Jar, which puts the backup back in place and returns false. isDebugMode only switches
 * on console tracing.
 */
package org.talend.designer.tdqrule.utils;

import java.io.BufferedInputStream;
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
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

import org.eclipse.core.runtime.FileLocator;

public class TalendSemanticFileLocation {

    private static boolean isDebugMode = false;

    /**
     * Gives the unresolved class URL as a string; writeClass2Jar resolves it before checking the
     * protocol.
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
        String strClassName = TalendSemanticFileLocation.class.getName();
        String strPackageName = "";
        if (TalendSemanticFileLocation.class.getPackage() != null)
            strPackageName = TalendSemanticFileLocation.class.getPackage().getName();
        if(isDebugMode){
            System.out.println("ClassName:" + strClassName);
            System.out.println("PackageName:" + strPackageName);
        }
        String strClassFileName = "";
        if (!"".equals(strPackageName)) {
            // The package name's length plus one skips the dot, leaving
            // "TalendSemanticFileLocation" as the simple class name.
            strClassFileName = strClassName.substring(strPackageName.length() + 1, strClassName.length());
        }
        else {
            strClassFileName = strClassName;
        }
        if(isDebugMode)
            System.out.println("ClassFileName:"+strClassFileName);

        // The relative resource name is looked up in this class's package, giving the URL of its
        // own .class file.
        return TalendSemanticFileLocation.class.getResource(strClassFileName + ".class");
    }


    /**
     * The simple name is computed only to be printed in debug mode; the returned path is the code
     * source location, UTF-8 URL-decoded.
     */
    public String findJarFile() throws UnsupportedEncodingException {
        String strClassName = TalendSemanticFileLocation.class.getName();
        String strPackageName = "";
        if (TalendSemanticFileLocation.class.getPackage() != null)
            strPackageName = TalendSemanticFileLocation.class.getPackage().getName();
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

        String jarFilePath = TalendSemanticFileLocation.class.getProtectionDomain().getCodeSource().getLocation().getFile();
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
            4.copy every entry of the renamed jar into the new jar
            5.read that class and write into first jar.
            6.close streaming.
         */

        //1
        File classFile = null;
        File dupFile = null;
        JarFile classJarFile = null;
        boolean runWithJar = true;
        try {
            URL classURL = FileLocator.resolve(getClassURL());
            // Only a "jar" URL after resolution makes the class bytes come from the loaded jar;
            // any other protocol is read as a plain file path.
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
            String sFileName = "dup" + sourceFileName.toString();
            // The backup sits next to the target with "dup" prefixed to its name, e.g. lib/sem.jar
            // gives lib/dupsem.jar.
            dupFile = sourcePath.getParent().resolve(sFileName).toFile();
            if (dupFile.exists()) {
                dupFile.delete();
            }
            // If renameTo returns false, Files.move makes a second attempt and throws on failure,
            // which leads to an early false.
            boolean isRenameTo = sourceFile.renameTo(dupFile);
            if (!isRenameTo) {
                Files.move(sourceFile.toPath(), dupFile.toPath());
            }
        }catch (IOException e){
            if(isDebugMode)
                System.out.println(e);
            return false;
        }

        boolean written = false;
        // The target is recreated empty. In jar mode the class bytes come from the entry named by
        // the class URL's file part minus its first character.
        try (JarOutputStream jos = new JarOutputStream(new FileOutputStream(writeJarPath, false));
             InputStream fis = (runWithJar)?(classJarFile.getInputStream(classJarFile.getJarEntry(getClassURL().getFile().substring(1)))):( new FileInputStream(classFile))){
            // Every entry copied here comes before the class entry, so the class is always written
            // last.
            doCompressProdDirectory(dupFile, jos);
            doCompressClass(fis, jos);
            jos.closeEntry();
            jos.finish();
            // Becomes true only once the central directory is written, so a failed write never
            // deletes the backup.
            written = true;
        }catch (IOException e){
            if(isDebugMode)
                System.out.println(e);
            // The partially written target is discarded and the backup renamed back to the
            // original path before false is returned.
            new File(writeJarPath).delete();
            dupFile.renameTo(new File(writeJarPath));
            return false;
        }finally {
            // The backup is removed only after a successful rewrite; on failure it is moved back
            // to the target path.
            if (written && dupFile != null && dupFile.exists()) {
                dupFile.delete();
            }
        }

        return true;
    }

    /**
     * Copies the backup entry by entry through a shared 1024-byte buffer, closing each entry
     * before the next. Each JarEntry keeps the source's own metadata. Exceptions are rethrown
     * unchanged so the caller's restore path runs.
     */
    private void doCompressProdDirectory(File dupFile, JarOutputStream jos) throws IOException {
        byte buffer[] = null;
        try(JarFile jarFile = new JarFile(dupFile))
        {
            Enumeration<JarEntry> jarEntrys = jarFile.entries();
            buffer = new byte[1024];
            while (jarEntrys.hasMoreElements()){
                JarEntry entryTemp = jarEntrys.nextElement();
                // The source JarEntry is reused with its compressed size cleared; if the backup
                // already holds this class's entry, the later class write duplicates the name and
                // throws ZipException.
                entryTemp.setCompressedSize(-1);
                jos.putNextEntry(entryTemp);
                // Each entry's stream is closed explicitly after its bytes are copied.
                BufferedInputStream input = new BufferedInputStream(jarFile.getInputStream(entryTemp));
                int count = 0;
                while ((count = input.read(buffer)) != -1) {
                    jos.write(buffer, 0, count);
                }
                input.close();
                // Closing the entry after each copy keeps the output ready for the next
                // putNextEntry.
                jos.closeEntry();
                if (isDebugMode)
                    System.out.println("Copyed: "+entryTemp.getName());
            }
        }catch (IOException e) {
            throw e;
        }
    }

    private void doCompressClass(InputStream fis, JarOutputStream jos) throws IOException {
        // The fixed name mirrors the package path, and the caller closes this entry after the copy
        // loop.
        JarEntry jarEntry = new JarEntry("org/talend/designer/tdqrule/utils/TalendSemanticFileLocation.class");
        byte buffers[] = new byte[1024];
        int rc = 0;
        jos.putNextEntry(jarEntry);
        while ((rc = fis.read(buffers)) != -1) {
            jos.write(buffers, 0, rc);
        }
    }

}
