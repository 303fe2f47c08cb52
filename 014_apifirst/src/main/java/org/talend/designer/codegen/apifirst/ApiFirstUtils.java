/*
 * Turns the OpenAPI contract on a job's contract nodes into Java sources under the job's
 * src/main/java tree, and packages the definition files under src/main/resources.
 * prepareGeneration empties the job's openapi package, so it must run before any generate call, or
 * it deletes that output. generate then runs once per contract node: it keeps only the operations
 * picked by the job's operation nodes, tags each one with a handler method name, runs the class
 * generator in an emptied temp folder and copies the result into the job. generateSecurityRuntime
 * writes the security and integrity support classes. finishGeneration refreshes the workspace so
 * it sees files written through java.io.
 */
package org.talend.designer.codegen.apifirst;

import io.swagger.v3.core.util.Json;
import io.swagger.v3.oas.models.OpenAPI;
import io.swagger.v3.oas.models.Operation;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.talend.apifirst.core.generator.OpenApiClassGenerator;
import org.talend.apifirst.core.model.OperationKey;
import org.talend.apifirst.core.utils.ApiOperationIdUtils;
import org.talend.apifirst.core.utils.OpenApiUtils;
import org.talend.commons.exception.PersistenceException;
import org.talend.commons.utils.io.FilesUtils;
import org.talend.core.model.general.Project;
import org.talend.core.model.process.ElementParameterParser;
import org.talend.core.model.process.INode;
import org.talend.core.model.process.IProcess;
import org.talend.core.model.process.IProcess2;
import org.talend.core.model.process.ProcessUtils;
import org.talend.core.model.repository.ResourceModelUtils;
import org.talend.core.model.utils.JavaResourcesHelper;
import org.talend.core.model.utils.JobUtil;
import org.talend.designer.core.apifirst.ApiContractNodeResolver;
import org.talend.designer.core.apifirst.ApiContractPathUtils;
import org.talend.designer.core.apifirst.security.ApiSecurityConfigurationService;
import org.talend.designer.core.apifirst.security.RuntimeSecurityProfile;
import org.talend.repository.ProjectManager;

/**
 * Static helpers only; the one piece of shared state is the generator temp folder, which each
 * generate call empties and refills.
 */
public class ApiFirstUtils {

	private static Logger log = Logger.getLogger(ApiFirstUtils.class);
	
	/**
	 * Name of the subfolder, under the project's temp folder or the working directory, where the
	 * class generator writes its output before it is copied into the job.
	 */
	private static final String GENERATOR_TEMP_FOLDER = "openapi-generated";
	
	/**
	 * Vendor extension put on each kept operation; its value is the handler method name built in
	 * collectSelectedOperations.
	 */
	private static final String HANDLER_METHOD_EXTENSION = "x-talend-handler-method";

	/**
	 * Matches any character that is not an ASCII letter, digit or underscore; toJavaIdentifier
	 * replaces each match with an underscore.
	 */
	private static final Pattern NON_JAVA_IDENTIFIER_PART = Pattern.compile("[^a-zA-Z0-9_]");

	/**
	 * Templates written into the job's openapi.security package by generateSecurityRuntime, in
	 * this order, through generateSupportFile.
	 */
	private static final List<String> SECURITY_SUPPORT_TEMPLATES = List.of(
			"ApiFirstOperationSecurityPolicy.mustache",
			"ApiFirstSecurityPolicyResolver.mustache",
			"SecurityImplementationProfile.mustache",
			"ApiFirstSecurityContext.mustache",
			"ApiFirstAuthenticationException.mustache",
			"ApiFirstAuthorizationException.mustache",
			"ApiFirstSecurityProvider.mustache",
			"UsersPropertiesCredentialStore.mustache",
			"UsersPropertiesBasicAuthProvider.mustache",
			"JwtOidcDirectProvider.mustache",
			"JwtStaticKeystoreProvider.mustache",
			"ApiFirstSecurityFilter.mustache");

	/**
	 * Returns the file names in the generated api folder of the temp output, or an empty set if
	 * the definition is not set, cannot be loaded or no api folder was produced. Example: a
	 * generated api folder with PetsApi.java yields {"PetsApi.java"}.
	 */
	public static Set<String> generate(INode tAPIContractNode) {

		String templateDir = getTemplateDirectory();
		IProcess process = tAPIContractNode.getProcess();
		String genFolderPath = getGeneratorTempFolder();
		String jobPackageName = getJobPackageName(process);
		String openapiPackageName = jobPackageName + '.' + "openapi";
		String openapiValidationPackageName = openapiPackageName + '.' + "validation";
		String jobClassName = JavaResourcesHelper.getSimpleClassName(process);
		String jobJavaRootPath = getJobJavaRootPath(process);

		// Makes sure the definition file exists under the job root and returns its path relative
		// to that root; a blank result stops generation early.
		String apiDefinitionFile = ApiContractNodeResolver.ensureMaterializedDefinition(tAPIContractNode);
		if (apiDefinitionFile == null || apiDefinitionFile.trim().isEmpty()) {
			log.error("API definition file is not set for " + tAPIContractNode.getUniqueName());
			return Set.of();
		}
		// The definition is copied from the job root into src/main/resources under the same
		// relative path, so it can be packaged with the job.
		String apiDefinitionResourcePath = getApiDefinitionResourcePath(process, apiDefinitionFile);
		String apiDefinitionJobPath = JobUtil.getJobRootIPath(process)
				.append(apiDefinitionFile)
				.toOSString();
		try {
			FilesUtils.copyFile(new File(apiDefinitionJobPath), new File(apiDefinitionResourcePath));
		} catch (IOException e) {
			// For catalog contracts a failed copy is fatal, because the packaged file must match
			// the verified one; for other sources it is only logged and generation goes on.
			if (isCatalogContract(tAPIContractNode)) {
				throw new IllegalStateException("Unable to package the verified Catalog API definition", e);
			}
			log.error(e);
		}
		// Checks the materialized catalog definition, then packages its metadata file next to it
		// under resources so the generated integrity verifier can read it.
		if (isCatalogContract(tAPIContractNode)) {
			ApiContractNodeResolver.verifyMaterializedCatalogIntegrity(tAPIContractNode);
			copyCatalogIntegrityResource(process,
					ApiContractNodeResolver.getCatalogMetadataPath(tAPIContractNode));
		}

		OpenAPI currentApi = ApiContractNodeResolver.loadOpenApi(tAPIContractNode);
		if (currentApi == null) {
			log.error("Unable to load API definition for " + tAPIContractNode.getUniqueName());
			return Set.of();
		}
		// Operations are filtered to those linked to this node, and each kept operation carries
		// its handler name, so the generator only emits methods for operations the job implements.
		Map<OperationKey, String> selectedOperations = collectSelectedOperations(tAPIContractNode);
		OpenAPI generationApi = OpenApiUtils.retainOperations(currentApi, selectedOperations.keySet());
		applyHandlerMethodNames(generationApi, selectedOperations);
		// The filtered contract is written as pretty JSON into the temp folder under the resource
		// file's name; the generator reads this copy, not the full definition.
		File generationDefinition = new File(genFolderPath, new File(apiDefinitionResourcePath).getName());
		try {
			Files.writeString(generationDefinition.toPath(), Json.pretty(generationApi), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException("Unable to prepare selected OpenAPI operations for generation", e);
		}

		OpenApiClassGenerator.Options options = new OpenApiClassGenerator.Options();
		options.setApiDefinitionFile(generationDefinition.getAbsolutePath());
		options.setTemplateDir(templateDir);
		options.setGenFolderPath(genFolderPath);
		options.setOpenapiPackageName(openapiPackageName);
		options.setJobPackageName(jobPackageName);
		options.setJobClassName(jobClassName);
		OpenApiClassGenerator.generate(options);
		// The generator writes under src/gen/java inside the temp folder; this is the package
		// directory that gets copied into the job.
		File sourceFolder = new File(genFolderPath + "/src/gen/java/" + openapiPackageName.replace('.', '/'));
		File targetFolder = new File(getJobJavaRootPath(process) + File.separator + openapiPackageName.replace('.', '/'));
		if(!targetFolder.exists()) {
			targetFolder.mkdirs();
		}
		try {
			// Copies the generated package into the job, then adds the request data holder and the
			// validation helper classes that the generated code refers to.
			FilesUtils.copyFolder(sourceFolder, targetFolder, true, null, null, true);
			
			generateSupportFile("ApiRequestData.mustache", openapiPackageName, jobJavaRootPath);
			generateSupportFile("OperationSchemaKey.mustache", openapiValidationPackageName, jobJavaRootPath);
			generateSupportFile("RequestBodySchemaCache.mustache", openapiValidationPackageName, jobJavaRootPath);
		} catch (IOException e) {
			log.error("Unable to copy generated directory to job src: ", e);
		}
		File apiClassesDir = new File(sourceFolder, "api");
		// Lists the temp source folder, not the job copy, so the result does not depend on the
		// copy having worked.
		File[] apiClassFiles = apiClassesDir.listFiles(File::isFile);
		if (apiClassFiles == null) {
			return Set.of();
		}
		Set<String> fileNames = Arrays.stream(apiClassFiles)
				.filter(File::isFile)
				.map(File::getName)
				.collect(Collectors.toSet());
		return fileNames;
	}

	/**
	 * Clears earlier openapi output in the job so that operations removed from the contract leave
	 * no stale classes; the folder itself is kept.
	 */
	public static void prepareGeneration(IProcess process) {
		File targetFolder = new File(getJobJavaRootPath(process) + File.separator + (getJobPackageName(process) + '.' + "openapi").replace('.', '/'));
		if (targetFolder.exists()) {
			FilesUtils.emptyFolder(targetFolder);
		}
	}

	/**
	 * Refreshes the job's src/main/java in the workspace after the files were written directly to
	 * disk.
	 */
	public static void finishGeneration(IProcess process) {
		IPath generatedSourcesPath = JobUtil.getJobRootIPath(process)
				.append("src")
				.append("main")
				.append("java");
		IContainer genericResource = ResourcesPlugin.getWorkspace().getRoot()
				.getContainerForLocation(generatedSourcesPath);
		// When the location does not map to a workspace container, fall back to a folder of the
		// current project, taken relative to the project location. This only applies if the
		// project location is a prefix of the sources path.
		if (genericResource == null) {
			try {
				IProject project = ResourceModelUtils.getProject(ProjectManager.getInstance().getCurrentProject());
				if (project != null) {
					IPath projectLocation = project.getLocation();
					if (projectLocation != null && projectLocation.isPrefixOf(generatedSourcesPath)) {
						genericResource = project.getFolder(generatedSourcesPath.makeRelativeTo(projectLocation));
					}
				}
			} catch (PersistenceException e) {
				log.warn("Unable to resolve current project for generated OpenAPI sources: " + generatedSourcesPath, e);
			}
		}
		try {
			if (genericResource != null) {
				genericResource.refreshLocal(IContainer.DEPTH_INFINITE, null);
			}
		} catch (CoreException e) {
			log.warn("Unable to refresh generated OpenAPI sources: " + generatedSourcesPath, e);
		}
	}

	/**
	 * Unlike generate, a contract that cannot be loaded throws here instead of returning quietly.
	 * A null node list counts as empty, but the support templates are still written.
	 */
	public static void generateSecurityRuntime(IProcess process, List<? extends INode> contractNodes) {
		String jobJavaRootPath = getJobJavaRootPath(process);
		String securityPackage = getJobPackageName(process) + ".openapi.security";
		String integrityPackage = getJobPackageName(process) + ".openapi.integrity";
		List<ApiFirstSecurityRuntimeGenerator.ContractInput> contracts = new ArrayList<>();
		// Each contract is reduced to its selected operations, as in generate, so the security
		// runtime only covers operations the job implements.
		for (INode contractNode : contractNodes != null ? contractNodes : List.<INode>of()) {
			OpenAPI openApi = ApiContractNodeResolver.loadOpenApi(contractNode);
			if (openApi == null) {
				throw new IllegalStateException("Unable to load API definition for " + contractNode.getUniqueName());
			}
			Map<OperationKey, String> selectedOperations = collectSelectedOperations(contractNode);
			OpenAPI runtimeApi = OpenApiUtils.retainOperations(openApi, selectedOperations.keySet());
			contracts.add(new ApiFirstSecurityRuntimeGenerator.ContractInput(
					contractNode.getUniqueName(),
					contractNode,
					runtimeApi));
		}
		try {
			for (String template : SECURITY_SUPPORT_TEMPLATES) {
				generateSupportFile(template, securityPackage, jobJavaRootPath);
			}
			generateSupportFile("CatalogContractIntegrityVerifier.mustache",
					integrityPackage, jobJavaRootPath);
			ApiFirstSecurityRuntimeGenerator.generate(contracts, securityPackage,
					new File(jobJavaRootPath).toPath());
			// Runs last, after the security classes, and only writes a users file when a profile
			// relies on the default location.
			materializeDefaultUsersProperties(process, contractNodes);
		} catch (IOException e) {
			throw new IllegalStateException("Unable to generate API First security runtime", e);
		}
	}

	/**
	 * Copies the bundled default users.properties into the job's resources when at least one
	 * basic-auth profile uses the users-properties provider and either leaves usersFile blank or
	 * points it at classpath:config/users.properties.
	 */
	private static void materializeDefaultUsersProperties(IProcess process,
			List<? extends INode> contractNodes) throws IOException {
		boolean required = false;
		for (INode contractNode : contractNodes != null ? contractNodes : List.<INode>of()) {
			for (RuntimeSecurityProfile profile : ApiSecurityConfigurationService.loadProfiles(contractNode)) {
				if (profile == null || !"basic-auth".equals(profile.getType())
						|| !"users-properties".equals(profile.getProvider())) {
					continue;
				}
				String usersFile = profile.getSettings().get("usersFile");
				// Any usersFile other than blank or the default classpath entry is treated as
				// external, and nothing is copied for that profile.
				if (usersFile == null || usersFile.isBlank()
						|| "classpath:config/users.properties".equals(usersFile.trim())) {
					required = true;
				}
			}
		}
		if (!required) {
			return;
		}
		File target = JobUtil.getJobRootIPath(process)
				.append("src/main/resources/config/users.properties")
				.toFile();
		// An existing file is never overwritten; this also keeps Files.copy from failing on an
		// existing target.
		if (target.isFile()) {
			return;
		}
		// The default file comes from a platform bundle; if the bundle or its entry is missing,
		// only a warning is logged and generation goes on.
		Bundle bundle = Platform.getBundle("org.talend.repository.services");
		URL source = bundle != null
				? FileLocator.find(bundle, new Path("esb/microservice/users.properties"), null)
				: null;
		if (source == null) {
			log.warn("Default API First users.properties resource was not found; "
					+ "configure an external users file");
			return;
		}
		File parent = target.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		try (InputStream input = source.openStream()) {
			Files.copy(input, target.toPath());
		}
		log.warn("A legacy plain-text users.properties template was materialized for API First "
				+ "Basic Auth at " + target + "; replace its credentials or use PBKDF2 entries "
				+ "before deployment");
	}

	/**
	 * Maps each operation linked to this contract node to its handler method name, keeping the
	 * order of the operation nodes. Path and method come from the node parameters, or from the
	 * memo metadata when a parameter is blank; nodes with neither are skipped.
	 */
	private static Map<OperationKey, String> collectSelectedOperations(
			INode tAPIContractNode) {
		Map<OperationKey, String> selected = new LinkedHashMap<>();
		IProcess process = tAPIContractNode.getProcess();
		if (process == null) {
			return selected;
		}
		List<? extends INode> contractNodes = process.getNodesOfType("tAPIContract");
		// An operation node with no contract name, neither as a parameter nor in the memo, is
		// linked only when the process has exactly one contract node.
		boolean singleContract = contractNodes != null && contractNodes.size() == 1;
		List<? extends INode> operationNodes = process.getNodesOfType("tAPIOperation");
		if (operationNodes == null) {
			return selected;
		}
		for (INode operationNode : operationNodes) {
			String memo = ElementParameterParser.getValue(operationNode, "__API_MEMO__");
			Map<String, String> metadata = OpenApiUtils.getMemoStringMetaData(memo);
			String contractComponent = ElementParameterParser.getValue(operationNode,
					"__API_CONTRACT_COMPONENT__");
			if (isBlank(contractComponent)) {
				contractComponent = metadata.get("CONTRACT_NODE");
			}
			boolean linkedTocontract = isBlank(contractComponent)
					? singleContract
					: tAPIContractNode.getUniqueName().equals(contractComponent);
			if (!linkedTocontract) {
				continue;
			}
			String path = ElementParameterParser.getValue(operationNode, "__PATH__");
			String method = ElementParameterParser.getValue(operationNode, "__METHOD__");
			if (isBlank(path)) {
				path = metadata.get("PATH");
			}
			if (isBlank(method)) {
				method = metadata.get("METHOD");
			}
			if (isBlank(path) || isBlank(method)) {
				continue;
			}
			OperationKey key = new OperationKey(path.trim(), method.trim());
			// Example: an operation id getPet gives the handler name handler_getPet, the same name
			// buildJavaMethodSignature produces.
			String handlerMethodName = "handler_" + operationIdFromNode(operationNode);
			// Two operation nodes with the same path and method for one contract are rejected,
			// since only one handler can be attached to an operation.
			if (selected.putIfAbsent(key, handlerMethodName) != null) {
				throw new IllegalStateException(
						"Multiple tAPIOperation components map to " + key + " for contract "
								+ tAPIContractNode.getUniqueName());
			}
		}
		return selected;
	}

	/**
	 * Fails if a selected key is no longer present after filtering, so a handler name is never
	 * silently dropped.
	 */
	static void applyHandlerMethodNames(OpenAPI openAPI, Map<OperationKey, String> handlerMethodNames) {
		if (openAPI == null || handlerMethodNames == null) {
			throw new IllegalArgumentException("OpenAPI and handler method names are required");
		}
		handlerMethodNames.forEach((key, handlerMethodName) -> {
			Operation operation = OpenApiUtils.getApiOperation(openAPI, key);
			if (operation == null) {
				throw new IllegalStateException("Selected OpenAPI operation is missing: " + key);
			}
			operation.addExtension(HANDLER_METHOD_EXTENSION, handlerMethodName);
		});
	}

	/**
	 * Writes one support class from a classpath template. The only change made to the text is
	 * replacing {{package}}, with no other template processing. A missing template is skipped
	 * without a message. An existing target file is overwritten, and the file is written as UTF-8.
	 */
	public static void generateSupportFile(String templateFileName, String packageName, String jobJavaRootPath) {
		try {
			ClassLoader classLoader = ApiFirstUtils.class.getClassLoader();
			InputStream classInputStream = classLoader.getResourceAsStream("templates/" + templateFileName);
			if (classInputStream == null) {
				return;
			}
			String template = new String(classInputStream.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
			String classContentRendered = template.replace("{{package}}", packageName);

			// Example: ApiRequestData.mustache becomes ApiRequestData.java inside the directory of
			// packageName, with dots turned into slashes.
			String javaFile = templateFileName.replace(".mustache", ".java");
			String targetFolderPath = jobJavaRootPath + File.separator + packageName.replace('.', '/');
			File targetFolder = new File(targetFolderPath);
			if (!targetFolder.exists()) {
				targetFolder.mkdirs();
			}
			File targetFile = new File(targetFolderPath + File.separator + javaFile);
			Files.writeString(targetFile.toPath(), classContentRendered);
		} catch (IOException e) {
			log.error("Unable to copy generated directory to job src: ", e);
		}
	}

	/**
	 * Example: apiDefinitionRelativePath .openapi/orders.yaml resolves to <job
	 * root>/src/main/resources/.openapi/orders.yaml.
	 */
	public static String getApiDefinitionResourcePath(IProcess process, String apiDefinitionRelativePath) {
		return JobUtil.getJobRootIPath(process)
				.append("src")
				.append("main")
				.append("resources")
				.append(apiDefinitionRelativePath)
				.toOSString();
	}

	/**
	 * The metadata file keeps the same relative path under resources as it has under the job root;
	 * a missing path or a failed copy is fatal.
	 */
	private static void copyCatalogIntegrityResource(IProcess process, String relativePath) {
		if (relativePath == null) {
			throw new IllegalStateException("Catalog API contract integrity resource is not set");
		}
		File source = JobUtil.getJobRootIPath(process).append(relativePath).toFile();
		File target = new File(getApiDefinitionResourcePath(process, relativePath));
		try {
			FilesUtils.copyFile(source, target);
		} catch (IOException e) {
			throw new IllegalStateException(
					"Unable to package Catalog API contract integrity resource: " + relativePath, e);
		}
	}

	/**
	 * A contract counts as a catalog contract only when its source type parameter equals this
	 * exact constant.
	 */
	private static boolean isCatalogContract(INode node) {
		return "QLIK_CATALOG".equals(
				ApiContractNodeResolver.getStringParameter(node, "API_CONTRACT_SOURCE_TYPE"));
	}

	/**
	 * Copies an external definition into the job's .openapi folder, named after the contract and
	 * keeping the source's extension, and returns the path built for it. An IOException is
	 * rethrown unchecked.
	 */
	public static String copyApiDefinitionFile(IProcess process, String apiDefinitionFile, String apiContractName) {
		File sourceFile = new File(apiDefinitionFile);
		String fileName = sourceFile.getName();
		File openapiFolder = JobUtil.getJobRootIPath(process)
				.append(".openapi")
				.toFile();
		if(!openapiFolder.exists()){
			openapiFolder.mkdirs();
		}
		// Only the last dot counts: petstore.yaml gives .yaml, api.v1.json gives .json, and a name
		// with no dot gives no extension.
		int dotIndex = fileName.lastIndexOf('.');
		String extension = dotIndex == -1 ? "" : fileName.substring(dotIndex);
		File targetFile = new File(openapiFolder, apiContractName + extension);
		try {
			FilesUtils.copyFile(sourceFile, targetFile);
			return ApiContractPathUtils.buildDefinitionPath(apiContractName, extension);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static String getJobJavaRootPath(IProcess process) {
		return JobUtil.getJobRootIPath(process)
			.append("src")
			.append("main")
			.append("java")
			.toOSString();
	}
	
	/**
	 * Returns null, after a logged warning, when the templates folder is not on the classpath or
	 * cannot be turned into a file path; the generator then gets a null template directory.
	 */
	private static String getTemplateDirectory() {
		String templateDir = null;
		try {
			URL bundleUrl = ApiFirstUtils.class.getClassLoader().getResource("templates");
			if (bundleUrl == null) {
				throw new RuntimeException("Templates not found in classpath!");
			}
			// Turns the bundle URL into a file URL so the generator can read the templates as
			// plain files.
			URL fileUrl = FileLocator.toFileURL(bundleUrl);
			templateDir = new File(fileUrl.getPath()).getAbsolutePath();
		} catch (Exception e) {
			log.warn("Unable to find templates directory to OpenAPI generator: ", e);
		}
		return templateDir;
	}
	
	/**
	 * Empties an existing folder so that output left by a previous contract or run cannot be
	 * copied into this job.
	 */
	private static String getGeneratorTempFolder() {
		String tmpFolder;
		Project project = ProjectManager.getInstance().getCurrentProject();
		try {
			IProject physProject = ResourceModelUtils.getProject(project);
			tmpFolder = physProject.getFolder("temp").getLocation().toPortableString();
		} catch (Exception e) {
			// Used when the current project or its temp folder cannot be resolved.
			tmpFolder = System.getProperty("user.dir");
		}
		tmpFolder += File.separator + GENERATOR_TEMP_FOLDER;
		File genFolder = new File(tmpFolder);
		if (!genFolder.exists()) {
			genFolder.mkdirs();
		} else {
			FilesUtils.emptyFolder(genFolder);
		}
		return genFolder.getAbsolutePath();
	}
	
	/**
	 * For an IProcess2 with an item, the helper's package name is used; otherwise the name is
	 * built from the lowercased project label and the job folder names. Example: label MyProj and
	 * folder a/b give myproj.a.b.
	 */
	public static String getJobPackageName(IProcess process) {
	    if (process instanceof IProcess2 process2) {
	        if (process2.getProperty() != null && process2.getProperty().getItem() != null) {
	            return JavaResourcesHelper.getJobClassPackageName(process2.getProperty().getItem(),
	                    org.talend.core.model.process.ProcessUtils.isTestContainer(process));
	        }
	    }

	    // For a test container the base process folder comes first, so the test job's package
	    // nests under its base job.
	    IProcess baseProc = ProcessUtils.getTestContainerBaseProcess(process);
	    String jobFolderName = "";
	    if (baseProc != null) {
	        jobFolderName = JavaResourcesHelper.getJobFolderName(baseProc.getName(), baseProc.getVersion()) + "/";
	    }
	    jobFolderName += JavaResourcesHelper.getJobFolderName(process.getName(), process.getVersion());
	    String projectName = ProjectManager.getInstance().getCurrentProject().getTechnicalLabel().toLowerCase();
	    return projectName + "." + jobFolderName.replace('/', '.');
	}

	private static boolean isBlank(String value) {
		return value == null || value.trim().isEmpty();
	}

	/**
	 * Example: operationId getPet with package p.j gives handler_getPet(p.j.openapi.ApiRequestData
	 * apiRequestData).
	 */
	public static String buildJavaMethodSignature(String operationId, IProcess process) {
		String openapiPackageName = getJobPackageName(process) + '.' + "openapi";
		return "handler_" + operationId + "(" + openapiPackageName + ".ApiRequestData apiRequestData)";		
	}

	public static String buildJavaMethodSignature(INode apiOperationNode, IProcess process) {
		String operationId = operationIdFromNode(apiOperationNode);
		return buildJavaMethodSignature(operationId, process);
	}

	/**
	 * Picks the operation id from the node parameter, then from the memo, then builds a default
	 * from method and path, with the same parameter-then-memo fallback. A null node uses memo data
	 * only.
	 */
	private static String operationIdFromNode(INode apiOperationNode) {
		String operationId = apiOperationNode != null ? ElementParameterParser.getValue(apiOperationNode, "__OPERATION_ID__") : null;
		String memo = apiOperationNode != null ? ElementParameterParser.getValue(apiOperationNode, "__API_MEMO__") : null;
		Map<String, String> metadata = OpenApiUtils.getMemoStringMetaData(memo);
		if (isBlank(operationId)) {
			operationId = metadata.get("OPERATION_ID");
		}
		if (isBlank(operationId)) {
			String method = apiOperationNode != null ? ElementParameterParser.getValue(apiOperationNode, "__METHOD__") : null;
			String path = apiOperationNode != null ? ElementParameterParser.getValue(apiOperationNode, "__PATH__") : null;
			if (isBlank(method)) {
				method = metadata.get("METHOD");
			}
			if (isBlank(path)) {
				path = metadata.get("PATH");
			}
			operationId = ApiOperationIdUtils.buildDefaultOperationId(method, path);
		}
		return toJavaIdentifier(operationId);
	}

	/**
	 * Example: get-pet by id becomes get_pet_by_id, 2fa becomes _2fa, and null or empty becomes
	 * operation. Only a leading digit can fail the start check after replacement.
	 */
	private static String toJavaIdentifier(String value) {
		String normalized = value != null ? NON_JAVA_IDENTIFIER_PART.matcher(value).replaceAll("_") : "";
		if (normalized.isEmpty()) {
			return "operation";
		}
		if (!Character.isJavaIdentifierStart(normalized.charAt(0))) {
			normalized = "_" + normalized;
		}
		return normalized;
	}

	/**
	 * Maps type ids to Java type names; null and any unknown id map to Object.
	 */
	public static String toJavaType(String talendType) {
		if (talendType == null) {
			return "Object";
		}
		switch (talendType) {
			case "id_String":
				return "String";
			case "id_Integer":
				return "Integer";
			case "id_Long":
				return "Long";
			case "id_Float":
				return "Float";
			case "id_Double":
				return "Double";
			case "id_Boolean":
				return "Boolean";
			case "id_Date":
				return "java.util.Date";
			case "id_BigDecimal":
				return "java.math.BigDecimal";
			default:
				return "Object";
		}
	}

	/**
	 * One column of a schema mapping, holding its name, type id and JSON path.
	 */
	public static class ApiSchemaMappingRow {
		public final String name;
		public final String talendType;
		public final String jsonPath;
		public ApiSchemaMappingRow(String name, String talendType, String jsonPath) {
			this.name = name;
			this.talendType = talendType;
			this.jsonPath = jsonPath;
		}
		public String getName() { return name; }
		public String getTalendType() { return talendType; }
		public String getJsonPath() { return jsonPath; }
	}

	/**
	 * Reads mapping JSON through string splitting rather than a JSON parser. Example:
	 * {"columns":[{"name":"id","talendType":"id_Integer","jsonPath":"$.id"}]} yields one row (id,
	 * id_Integer, $.id). Null or blank input gives an empty list.
	 */
	public static List<ApiSchemaMappingRow> parseApiSchemaMappingJson(String mappingJson) {
		List<ApiSchemaMappingRow> list = new ArrayList<>();
		if (mappingJson == null || mappingJson.trim().isEmpty()) {
			return list;
		}
		String body = mappingJson.replace("{\"columns\":[", "").replace("]}", "");
		// Splitting on },{ separates the column objects once the outer wrapper is stripped.
		String[] columns = body.split("\\},\\{");
		for (String col : columns) {
			String clean = col.replace("{", "").replace("}", "");
			String name = null, talendType = null, jsonPath = null;
			for (String pair : clean.split(",")) {
				String[] kv = pair.split(":");
				// Pairs without a colon are skipped, and keys other than the three known ones are
				// ignored.
				if (kv.length < 2) continue;
				String key = kv[0].replace("\"", "").trim();
				String value = kv[1].replace("\"", "").trim();
				switch (key) {
					case "name": name = value; break;
					case "talendType": talendType = value; break;
					case "jsonPath": jsonPath = value; break;
				}
			}
			// Columns without a name are dropped; a missing type or path stays null.
			if (name != null) {
				list.add(new ApiSchemaMappingRow(name, talendType, jsonPath));
			}
		}
		return list;
	}

}
