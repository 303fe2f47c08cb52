/*
 * Turns a user jar into a JiBX-bound jar and records it on a node or in the library. editJar
 * parses flag/value arguments into a map and extracts the jar into a per-project Drools folder
 * under the working directory. It then runs BindGen to write XSD and binding.xml into a sibling
 * _XSD folder, and runs the JiBX compiler over the extracted classes. Next it repacks the folder
 * as <folder>_jibx.jar and passes that file to deployJar. The XSD folder path lives in a static
 * field, so getXsdGenerateFolder reports whichever editJar call ran last; getClassFiles reuses the
 * argument rules to list a jar's .class entries without extracting it.
 */
package org.talend.designer.brms.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.apache.commons.collections.BidiMap;
import org.apache.log4j.Logger;
import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Text;
import org.jibx.binding.Compile;
import org.jibx.binding.Utility;
import org.jibx.binding.generator.BindGen;
import org.jibx.runtime.JiBXException;
import org.talend.commons.exception.ExceptionHandler;
import org.talend.commons.utils.io.FilesUtils;
import org.talend.core.CorePlugin;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.utils.ContextParameterUtils;
import org.talend.core.model.utils.TalendTextUtils;
import org.talend.designer.brms.i18n.Messages;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.repository.ProjectManager;

public class EditJar {

    private static final Logger LOG = Logger.getLogger(EditJar.class);

    /**
     * Flags that must each be followed by a value. editJar requires both, getClassFiles only the
     * first, and every comparison ignores case.
     */
    static String[] argsRequiredWithParam = new String[] { "-jarFile", "-className" };

    static String[] getFilesParam = new String[] { "-jarFile" };

    /**
     * Optional flags with a value. A missing -workingDirectory gets a default: editJar uses the
     * workspace's parent and getClassFiles the install location.
     */
    static String[] argsWithParam = new String[] { "-workingDirectory" };

    static String howToUse = "The syntax to use is:\n"//$NON-NLS-1$//$NON-NLS-2$
            + "\t-jarFile <location of the jar file to use for binding>\n"//$NON-NLS-1$
            + "\t-className <class name for binding (ie: org.acme.Inssurance)>\n"//$NON-NLS-1$
            + "Optionals:\n"//$NON-NLS-1$
            + "\t-workingDirectory <folder for working (current path is used by default)>";//$NON-NLS-1$

    /**
     * Path of the last XSD output folder, relative to the working directory; it is set by editJar
     * and, being static, shared by all instances.
     */
    static String xsdGenerateFolder;


    /**
     * Just for jar binding, not for other things
     * @param node 
     * 
     * @param args : String[] of arguments to jibx
     */
    @SuppressWarnings("nls")
    public String editJar(String[] args, Node node, String urlText, String tacUrlText, String packageName, BidiMap hashCurControls, boolean isRepository) {

        // Maps each flag to its value; a flag given twice keeps the later value because put
        // overwrites.
        Map<String, String> global = new HashMap<String, String>();

        String errorParamIsEmpty = Messages.getString("EditJar_value_required");
        String errorArgsIsRequired = Messages.getString("EditJar_argument_required");

        try {
			// Checking input parameters

			// fill the global HashMap with parameters
			for (int i = 0; i < args.length; i++) {

				// Each position is checked against every known flag, and a value that is itself a
				// flag is rejected. Example: {"-jarFile","-className","X"} throws for -jarFile,
				// because its value is -className.
				for (String element : argsRequiredWithParam) {
					if (args[i].equalsIgnoreCase(element)) {
						// A flag in the last position has no value to take, so it fails here
						// instead of reading past the array.
						if (i + 1 >= args.length)
							throw new Exception(element + errorParamIsEmpty);
						if (paramIsExistingArgument(args[i + 1])) {
							throw new Exception(element
									+ errorParamIsEmpty);
						}
						global.put(element, args[i + 1]);
					}
				}

				for (String element : argsWithParam) {
					if (args[i].equalsIgnoreCase(element)) {
						if (i + 1 >= args.length)
							throw new Exception(element + errorParamIsEmpty);
						if (paramIsExistingArgument(args[i + 1])) {
							throw new Exception(element
									+ errorParamIsEmpty);
						}
						global.put(element, args[i + 1]);
					}
				}
			}

			// check the global HashMap
			for (String element : argsRequiredWithParam) {
				// After parsing, both required flags must have been given with values.
				if (global.get(element) == null) {
					throw new Exception(element + errorArgsIsRequired);
				}
			}

			for (String element : argsWithParam) {
				if (global.get((element)) == null) {
					if (element.equals("-workingDirectory")) {
						// The default is the workspace location with its last segment removed,
						// i.e. the folder that holds the workspace.
						global.put(element, Platform.getLocation().removeLastSegments(1).toPortableString());
					}
				}
			}
			// end check
		} catch (Exception e) {
			// An argument error is passed to ExceptionHandler, and the method carries on with
			// whatever the map holds.
			ExceptionHandler.process(e);
		}


		String jarFilePath = global.get("-jarFile");
		String jarFileName = jarFilePath;
		// Takes the last path segment as the file name. A path containing '/' is split only on
		// '/', otherwise on backslash; for example C:\libs\rules.jar gives rules.jar.
		if(jarFilePath.contains("/")){
			jarFileName = jarFilePath.split("/")[jarFilePath.split("/").length - 1];
		}else if(jarFilePath.contains("\\")){
			jarFileName = jarFilePath.split("\\\\")[jarFilePath.split("\\\\").length - 1];
		}

		// remove extension
		if (jarFileName.lastIndexOf(".")>0){
			jarFileName = jarFileName.substring(0, jarFileName.lastIndexOf("."));
		}
		// Relative folder Drools/<project label>/<jar name>_<class name>, e.g.
		// Drools/P1/rules_org.acme.Insurance; each step below resolves it against the working
		// directory.
		String folderToExtract = "Drools" + "/" + ProjectManager.getInstance().getCurrentProject().getLabel() + "/" + jarFileName + "_" +global.get("-className");

		// Schema and binding output go to a sibling folder, e.g.
		// Drools/P1/rules_org.acme.Insurance_XSD.
		xsdGenerateFolder = folderToExtract + "_" + "XSD";
		try {
			// The extraction folder is not emptied first; extracted entries overwrite files of the
			// same name, and other files already there stay and are repacked later.
			unzipFile(global.get("-jarFile"), (global.get("-workingDirectory")) + "/" + folderToExtract);
		} catch (Exception e) {
			ExceptionHandler.process(e);
		}

		try {
			File xsdFile = new File((global.get("-workingDirectory")) + "/" + xsdGenerateFolder);
			// Earlier XSD output is removed so BindGen writes into an empty folder.
			if (xsdFile.exists()){
				FilesUtils.removeFolder(xsdFile, true);
			}
			// BindGen reads classes from the extracted folder and writes its schema and
			// binding.xml into the XSD folder, which compileTask reads next.
			generateXSDfromBean((global.get("-workingDirectory")) + "/" + folderToExtract,(global.get("-workingDirectory")) + "/" + xsdGenerateFolder, global.get("-className"));
		} catch (Exception e) {
			ExceptionHandler.process(e);
		}

		// bind the bean
		try {
			// JiBX binds the extracted classes in place using binding.xml, so this must follow
			// extraction and BindGen and come before zipping.
			compileTask((global.get("-workingDirectory")) + "/" + folderToExtract, (global.get("-workingDirectory")) + "/" + xsdGenerateFolder + "/" + "binding.xml");
		} catch (JiBXException e) {
			ExceptionHandler.process(e);
		}

		// and zip the result
		try {
			// Repacks the bound tree as a jar beside its folder, named <folder>_jibx.jar.
			zipFile((global.get("-workingDirectory")) + "/" + folderToExtract + "_jibx.jar", (global.get("-workingDirectory")) + "/" + folderToExtract);
		} catch (Exception e) {
			ExceptionHandler.process(e);
		}
		// The path is rebuilt from the same parts, so it names the jar that zipFile wrote.
		File file = new File((global.get("-workingDirectory")) + "/" + folderToExtract + "_jibx.jar");
		LOG.info("Jibx binding genenrated at: " + file.getAbsolutePath());

		// deployJar runs whether or not the earlier steps reported errors, and the jar path is
		// returned either way.
		deployJar(file, node, urlText, tacUrlText, packageName, hashCurControls, global, isRepository);

		return file.getAbsolutePath();

	}

    /**
     * Returns true when paramValue matches any flag in argsRequiredWithParam or argsWithParam,
     * ignoring case; for example "-JARFILE" counts.
     */
    public static boolean paramIsExistingArgument(String paramValue) {
		for (String element : argsRequiredWithParam) {
			if (paramValue.equalsIgnoreCase(element))
				return true;
		}
		for (int k = 0; k < argsWithParam.length; k++) {
			if (paramValue.equalsIgnoreCase(argsWithParam[k]))
				return true;
		}
		return false;
	}

    /**
     * Method used unzipfile
     * 
     * @param filename
     * @param outputPath
     * @throws Exception 
     */
    public static void unzipFile(String filename, String outputPath) throws Exception {

        ZipFile zipFile = null;

        zipFile = new ZipFile(filename);
        // Entries are visited in archive order. A directory entry only creates a folder, and a
        // file entry is streamed to disk by output.
        Enumeration<?> enuFiles = zipFile.getEntries();
        InputStream is = null;

        while (enuFiles.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) enuFiles.nextElement();
            boolean isDirectory = entry.isDirectory();
            // For a directory entry, is still holds the previous entry's stream, which output does
            // not read when isDirectory is true.
            if (!isDirectory) {
                is = zipFile.getInputStream(entry);
            }
            String filenameEntry = entry.getName();
            output(outputPath, filenameEntry, isDirectory, is);
        }
        zipFile.close();

    }


	/**
	 * Method used to build zip from input Path
	 *
	 * @param filename
	 * @param inputPath
	 * @throws Exception
	 */
	public static void zipFile(String filename, String inputPath)	throws Exception {

		String sourceDir = inputPath;
		File file = new File(sourceDir);
		String zipFile = filename;
		final List<File> list = new ArrayList<File>();
		// listFiles is called only for the filter's side effect. accept adds each regular file to
		// list; for a directory it lists that directory with the same filter and returns false. So
		// list ends with every file in the tree and no folders, and empty folders produce no jar
		// entry.
		file.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				File file = new File(dir, name);
				if (file.isFile()){
					list.add(file);
					return true;
				} else {
					file.listFiles(this);
					return false;
				}
			}
		});

		JarOutputStream jarOut = null;
		try {
			// No manifest is passed, so a manifest in the source tree is copied only as an
			// ordinary file entry.
			jarOut = new JarOutputStream(new FileOutputStream(zipFile));
			for (int i = 0; i < list.size(); i++) {
				String fname = list.get(i).getAbsolutePath();
				// The entry name is the path relative to inputPath, with backslashes turned into
				// '/'. For example, /w/D/x/org/acme/A.class under /w/D/x gives org/acme/A.class.
				fname = fname.substring(file.getAbsolutePath().length() + 1);
				JarEntry entry = new JarEntry(fname.replace('\\','/'));
				jarOut.putNextEntry(entry);
				FileInputStream fin = new FileInputStream(list.get(i));
				byte[] buf = new byte[4096];
				int read;
				while ((read = fin.read(buf)) != -1) {
					jarOut.write(buf, 0, read);
				}
				fin.close();
				jarOut.closeEntry();
				jarOut.flush();
			}
		} finally {
			// Errors on close are dropped so they do not replace an exception thrown by the copy
			// loop.
			if (jarOut != null)
				try {
					jarOut.close();
				} catch (Exception e) {
				}
		}

	}

    /**
     * Method used to write output
     * 
     * @param path
     * @param fileName
     * @param isDirectory
     * @param is
     * @throws Exception
     */
    public static void output(String path, String fileName, boolean isDirectory, InputStream is) throws Exception {

        // Entry names can contain folders, e.g. org/acme/A.class, so the file may sit several
        // levels below path.
        File f = new File(path, fileName);
        org.talend.utils.io.FilesUtils.validateDestPath(path, f.getPath());
        BufferedOutputStream bos = null;
        if (!isDirectory) {

            // Missing parent folders are created first, since an archive need not list a directory
            // entry before the files inside it.
            File parent = f.getParentFile();

            if (parent != null) {
                if (!parent.exists()) {
                    parent.mkdirs();
                }
            }

            f.createNewFile();

            bos = new BufferedOutputStream(new FileOutputStream(f));
            int data = -1;
            byte[] buff = new byte[1024];
            // Copies in 1 KB chunks until end of stream; the input stream is not closed here.
            while ((data = is.read(buff)) != -1) {
                bos.write(buff, 0, data);
            }
            bos.close();

        } else {
            if (!f.exists()) {
                f.mkdirs();
            }
        }
    }
    
    public static void generateXSDfromBean(String classPath, String outFolder, String className) throws Exception{

		// Runs BindGen in process, with the extracted folder after -p, the output folder after -t,
		// and the class name as the root type.
		String[] mainArgs = new String[] { "-p", classPath,"-t", outFolder, className};
		BindGen.main(mainArgs);

	}

    public static void compileTask (String classPath, String bindingFile) throws JiBXException {

		boolean verbose = false;

		Compile compilator = new Compile(verbose, false, false, false, false, false);

		String[] clsspths = Utility.getClassPaths();

		String[] classPathAll = new String[clsspths.length+1];

		System.arraycopy(clsspths, 0, classPathAll, 0, clsspths.length);
		// The extracted folder is added as the last entry, after the class paths JiBX reports.
		classPathAll[clsspths.length] = classPath;

		String[] bindings = { bindingFile };

		if (verbose) {
			System.out.println("Using paths:");
			for (String element : classPathAll) {
				System.out.println(" " + element);
			}
			System.out.println("Using bindings:");
			for (String binding : bindings) {
				System.out.println(" " + binding);
			}
		}

		// Compiles the single binding file against the combined paths.
		compilator.compile(classPathAll, bindings);

	}

	/**
	 * Method used to find files *.class in jar
	 *
	 * @param args
	 * @throws Exception
	 */
    @SuppressWarnings("nls")
    public List<String> getClassFiles(String[] args) throws Exception {

		Map<String, String> global = new HashMap<String, String>();
		List<String> list = new ArrayList<String>();

		String errorParamIsEmpty = Messages.getString("EditJar_value_requied");
		String errorArgsIsRequired = Messages.getString("EditJar_argument_required");

		// Only the required flags are parsed here, so a -workingDirectory given in args never
		// reaches the map and the default below is always used.
		for (int i = 0; i < args.length; i++) {

			for (String element : argsRequiredWithParam) {
				if (args[i].equalsIgnoreCase(element)) {
					if (i + 1 >= args.length)
						throw new Exception(element + errorParamIsEmpty);
					if (paramIsExistingArgument(args[i + 1])) {
						throw new Exception(element + errorParamIsEmpty);
					}
					global.put(element, args[i + 1]);
				}
			}

		}
		// check the global HashMap
		if (global.get((argsRequiredWithParam[0])) == null) {
			throw new Exception(argsRequiredWithParam[0] + errorArgsIsRequired);
		}

		for (String element : argsWithParam) {
			if (global.get((element)) == null) {
				if (element.equals("-workingDirectory")) {
					// The default is the file path of the install location, not the
					// workspace-based default of editJar.
					global.put(element, Platform.getInstallLocation().getURL().getFile());
				}
			}
		}

		String jarFilePath = global.get("-jarFile");
		// Splits only on '/', and folderToExtract keeps the text before the first dot; for example
		// libs/rules.v2.jar gives rules.
		String jarFileName = jarFilePath.split("/")[jarFilePath.split("/").length - 1];
		String folderToExtract = jarFileName.split("\\.")[0];

		try {
			list.addAll(getFilesOfJar(global.get("-jarFile"), (global
					.get("-workingDirectory")) + "/" + folderToExtract));
		} catch (Exception e) {
			// A listing failure goes to ExceptionHandler, and an empty list is returned.
			ExceptionHandler.process(e);
		}
		return list;
	}



	/**
	 * Method used to getAll *.class files in jar
	 *
	 * @param filename
	 * @param outputPath
	 * @throws Exception
	 */
	public List<String> getFilesOfJar(String filename, String outputPath)
			throws Exception {

		List<String> list = new ArrayList<String>();

		ZipFile zipFile = null;

		zipFile = new ZipFile(filename);
		Enumeration<?> enuFiles = zipFile.getEntries();

		while (enuFiles.hasMoreElements()) {
			ZipEntry entry = (ZipEntry) enuFiles.nextElement();


			String filenameEntry = entry.getName();
			// Returns entry names ending in .class exactly as stored, e.g.
			// org/acme/Insurance.class; nothing is extracted.
			if (filenameEntry.endsWith(".class")) {
				list.add(filenameEntry);
			}

		}
		zipFile.close();
		return list;
	}


	/**
	 * Method used to deploy after the edit of jar binding
	 */
	@SuppressWarnings("nls")
	private void deployJar(File file, Node node, String urlTextParam, String tacUrlTextParam, String packageNameParam, BidiMap hashCurControls, Map<String, String> global, boolean isRepository) {

        // Outside the repository, node properties and any matching dialog Text controls are
        // updated; in the repository, the jar is deployed to the library instead.
        if (!isRepository) {
            String oldGuvnorUrl = (String) node.getElementParameter("GUVNOR_URL").getValue(); //$NON-NLS-1$
            // A URL that already uses a context parameter is left unchanged.
            if (!ContextParameterUtils.isContainContextParam(oldGuvnorUrl)) {
                Text urlT = (Text) hashCurControls.get("GUVNOR_URL"); //$NON-NLS-1$
                String urlText = urlTextParam;
                if (urlText.endsWith("webdav")) { //$NON-NLS-1$
                    urlText = urlText.substring(0, urlText.length() - 7);
                }
                // Values are stored quoted, and a value with a quote anywhere is taken as already
                // quoted.
                if (!urlText.contains("\"")) { //add quote mark if there is none //$NON-NLS-1$
                    urlText = TalendTextUtils.addQuotes(urlText);
                }
                // hashCurControls may lack the control, in which case only the node property
                // changes.
                if (urlT != null) {
                    urlT.setText(urlText);
                }
                node.setPropertyValue("GUVNOR_URL", urlText); //$NON-NLS-1$

            }

            // tac url value
            IElementParameter parameterTACUrl = node.getElementParameter("TAC_WEBAPP"); //$NON-NLS-1$
            // The node may not have TAC_WEBAPP, and then this block is skipped.
            if (parameterTACUrl != null) {
                String oldTacUrl = (String) parameterTACUrl.getValue();
                if (!ContextParameterUtils.isContainContextParam(oldTacUrl)) {
                    Text tacUrlT = (Text) hashCurControls.get("TAC_WEBAPP"); //$NON-NLS-1$
                    String tacUrlText = tacUrlTextParam;
                    if (!tacUrlText.contains("\"")) { //add quote mark if there is none //$NON-NLS-1$
                        tacUrlText = TalendTextUtils.addQuotes(tacUrlText);
                    }
                    if (tacUrlT != null) {
                        tacUrlT.setText(tacUrlText);
                    }
                    node.setPropertyValue("TAC_WEBAPP", tacUrlText); //$NON-NLS-1$
                }
            }

            String className = global.get("-className"); //$NON-NLS-1$
            // className comes from the parsed arguments, so it is set whenever -className was
            // given.
            if (className != null) {
                if (!className.contains("\"")) { //add quote mark if there is none //$NON-NLS-1$
                    className = TalendTextUtils.addQuotes(className);
                }

                Text classT = (Text) hashCurControls.get("CLASS_NAME"); //$NON-NLS-1$
                if (classT != null) {
                    classT.setText(className);
                }

                node.setPropertyValue("CLASS_NAME", className); //$NON-NLS-1$

            }
            String packageName = packageNameParam;
            // Unquoted snapshot paths are rewritten as package paths and then quoted. For example
            // /snapshots/pkg/LATEST becomes /package/pkg, stored as "/package/pkg".
            if (!packageName.contains("\"")) { //add quote mark if there is none //$NON-NLS-1$
                if (packageName.startsWith("/snapshots/")) { //$NON-NLS-1$
                packageName = packageName.replaceFirst("/snapshots/", "/package/"); //$NON-NLS-1$ //$NON-NLS-2$
                if (packageName.lastIndexOf("/LATEST") >= 0) { //$NON-NLS-1$
                    packageName = packageName.substring(0, packageName.lastIndexOf("/LATEST")); //$NON-NLS-1$
                }
                }

                packageName = TalendTextUtils.addQuotes(packageName);
            }

            Text packageT = (Text) hashCurControls.get("GUVNOR_PACKAGE"); //$NON-NLS-1$

            if (packageT != null) {
                packageT.setText(packageName);
            }
            node.setPropertyValue("GUVNOR_PACKAGE", packageName); //$NON-NLS-1$

        }

        // install Jar to library
        if (isRepository) {
            try {
                // Deploys the jar by its file URL through the core libraries service; a failure is
                // reported through ExceptionHandler, not thrown.
                CorePlugin.getDefault().getLibrariesService().deployLibrary(file.toURI().toURL());
            } catch (Exception e) {
                ExceptionHandler.process(e);
            }
        }

    }

    /**
     * Getter for xsdGenerateFolder.
     * @return the xsdGenerateFolder
     */
    public static String getXsdGenerateFolder() {
        // The path is relative to the working directory, and it is null until editJar has run.
        return xsdGenerateFolder;
    }
}
