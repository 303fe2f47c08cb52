/*
 * Builds S3 settings for a Spark job from every tS3Configuration node in the process. For each
 * node it appends PROPERTY/VALUE maps to the caller's advanced-properties list. Both sides of each
 * map are Java source expressions (quoted literals, concatenations or routine calls), not runtime
 * values. It also records per-bucket credentials-provider class names in sparkConfiguration and,
 * when logging is on, escaped STS parameter lines in logMessages. Which entries are written
 * depends on EMRFS, the Databricks distribution, the encryption flags, S3 Select use, the endpoint
 * and region options, and assume-role.
 */
package org.talend.designer.spark.resources.footerfiles.s3configuration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.talend.commons.utils.VersionUtils;
import org.talend.core.model.process.ElementParameterParser;
import org.talend.core.model.process.INode;
import org.talend.designer.common.BigDataCodeGeneratorArgument;
import org.talend.designer.spark.generator.storage.S3SparkStorage;
import org.talend.designer.spark.resources.BigDataCodeGeneratorResourceDesigner;
import org.talend.hadoop.distribution.DistributionFactory;
import org.talend.hadoop.distribution.component.HadoopComponent;
import org.talend.hadoop.distribution.component.StructuredStreamComponent;
import org.talend.hadoop.distribution.constants.apache.ESparkMode;

public class S3ConfigurationFooter implements BigDataCodeGeneratorResourceDesigner {

	/**
	 * Set from the generator argument by a cast in the constructor, so an argument that is not a
	 * Vector fails there with a ClassCastException.
	 */
	private final Vector argumentVector;

	private final BigDataCodeGeneratorArgument codeGeneratorArgument;

	/**
	 * Keys carry an embedded closing and opening quote around the bucket, so wrapping a key in
	 * quotes yields a concatenation expression; values are bare class names.
	 */
	private Map<String, String> sparkConfiguration;

	/**
	 * Each message already has its double quotes backslash-escaped, so it can be placed inside a
	 * Java string literal.
	 */
	private List<String> logMessages;

	public S3ConfigurationFooter(BigDataCodeGeneratorArgument codeGeneratorArgument) {
		this.codeGeneratorArgument = codeGeneratorArgument;
		this.argumentVector = (Vector) codeGeneratorArgument.getArgument();
	}

	@Override
	public BigDataCodeGeneratorArgument codeGeneratorArgument() {
		return this.codeGeneratorArgument;
	}

	@Override
	public Vector argumentVector() {
		return this.argumentVector;
	}

	/**
	 * Returns null until initConfigurations has run, because the map is only created there.
	 */
	public Map<String, String> getSparkConfiguration() {
		return this.sparkConfiguration;
	}

	public List<String> getLogMessages() {
		return this.logMessages;
	}

	/**
	 * Appends to the list it is given rather than copying it. Each call replaces
	 * sparkConfiguration and logMessages with fresh containers, so results from an earlier call
	 * are dropped.
	 */
	public void initConfigurations(List<Map<String, String>> sparkAdvancedProperties, boolean isLog4jEnabled) {
		// Inserted into every user-agent prefix expression as a quoted literal argument.
		String studioVersion = VersionUtils.getTalendVersion();

		if (sparkAdvancedProperties == null) {
			sparkAdvancedProperties = new ArrayList<Map<String, String>>();
		}

		sparkConfiguration = new HashMap<>();
		logMessages = new ArrayList<>();

		String passwordFieldName = "__SECRET_KEY__";

		// With no such nodes the loop never runs, and both fields stay empty but non-null.
		List<INode> nodes = (List<INode>) getProcess().getNodesOfType("tS3Configuration");
		for (INode pNode : nodes) {
			S3SparkStorage storage = new S3SparkStorage(pNode);
			// Strips the quotes of the parameter expression so the bare name can be re-quoted
			// inside generated code; "\"my-bucket\"" becomes my-bucket.
			String bucketName = ElementParameterParser.getValue(pNode, "__BUCKET_NAME__").replace("\"", "");
			StructuredStreamComponent structuredStreamingComponent = getStructuredStreamDistributionComponent();

			// EMRFS needs all three: yarn cluster mode, inherited credentials, and the filesystem
			// type set to exactly the quoted EMRFS_FS literal.
			boolean enableEMRFS = useYarnClusterMode() && ElementParameterParser.getBooleanValue(pNode, "__INHERIT_CREDENTIALS__")
					&& "\"EMRFS_FS\"".equals(ElementParameterParser.getValue(pNode, "__FS_TYPE__"));

			Map<String, String> s3TempProperty = null;

			// Used below for both the s3a and s3 schemes; only the s3n scheme takes s3FileSystem,
			// so without EMRFS s3 and s3n resolve to different classes.
			String s3aFileSystem = enableEMRFS ? "\"com.amazon.ws.emr.hadoop.fs.EmrFileSystem\""
					: "\"org.apache.hadoop.fs.s3a.S3AFileSystem\"";

			String s3FileSystem = enableEMRFS ? "\"com.amazon.ws.emr.hadoop.fs.EmrFileSystem\""
					: "\"org.apache.hadoop.fs.s3native.NativeS3FileSystem\"";

			// tS3Configuration UserAgent
			if (!enableEMRFS) {
				s3TempProperty = new HashMap<String, String>();
				// For bucket my-bucket the key expression is "spark.hadoop.fs.s3a.bucket." +
				// "my-bucket" +".user.agent.prefix", which evaluates to one per-bucket key at job
				// runtime.
				s3TempProperty.put("PROPERTY", "\"spark.hadoop.fs.s3a.bucket.\" + " + "\"" + bucketName + "\"" + " +\".user.agent.prefix\"");
				s3TempProperty.put("VALUE", "routines.system.Constant.getUserAgent(\"" + studioVersion + "\")");
				sparkAdvancedProperties.add(s3TempProperty);
			}

			boolean isDatabricksDistribution = structuredStreamingComponent.isDatabricksDistribution();

			// Databricks skips every encryption and filesystem-implementation entry below.
			if (!isDatabricksDistribution) {
				Boolean useAwsSseKms = ElementParameterParser.getBooleanValue(pNode, "__USE_AWS_SSE_KMS__");
				String bucketEncryption = ElementParameterParser.getValue(pNode, "__BUCKET_ENCRYPTION__");
				Boolean useInTransitEncryption = ElementParameterParser.getBooleanValue(pNode, "__USE_IN_TRANSIT_ENCRYPTION__");

				// Unused at that time
				String kmsName = ElementParameterParser.getValue(pNode, "__KMS_KEY_ID__");
				String nameEMRFSMetaDataTable = ElementParameterParser.getValue(pNode, "__METADATA_TABLE__");

				// In-transit RPC protection is only written when SSE-KMS is also enabled; setting
				// it alone has no effect here.
				if (useAwsSseKms) {
					if (useInTransitEncryption) {
						s3TempProperty = new HashMap<String, String>();
						s3TempProperty.put("PROPERTY", "\"spark.hadoop.hadoop.rpc.protection\"");
						s3TempProperty.put("VALUE", "\"privacy\"");
						sparkAdvancedProperties.add(s3TempProperty);
					}

					s3TempProperty = new HashMap<String, String>();
					s3TempProperty.put("PROPERTY", "\"spark.hadoop.fs.s3a.enableServerSideEncryption\"");
					// Always yields the literal "true" here, since this branch only runs when the
					// flag is true.
					s3TempProperty.put("VALUE", "\"" + useAwsSseKms + "\"");
					sparkAdvancedProperties.add(s3TempProperty);

					s3TempProperty = new HashMap<String, String>();
					s3TempProperty.put("PROPERTY", "\"spark.hadoop.fs.s3a.server-side-encryption-algorithm\"");
					// Passed through unquoted because the parameter value is already a source
					// expression.
					s3TempProperty.put("VALUE", bucketEncryption);
					sparkAdvancedProperties.add(s3TempProperty);
				}

				// Nodes used with S3 Select keep the cluster's own filesystem implementations and
				// committer setting.
				if (!storage.isUsedWithS3Select()) {
					s3TempProperty = new HashMap<String, String>();
					s3TempProperty.put("PROPERTY", "\"spark.hadoop.fs.s3a.impl\"");
					s3TempProperty.put("VALUE", s3aFileSystem);
					sparkAdvancedProperties.add(s3TempProperty);

					s3TempProperty = new HashMap<String, String>();
					s3TempProperty.put("PROPERTY", "\"spark.hadoop.fs.s3.impl\"");
					s3TempProperty.put("VALUE", s3aFileSystem);
					sparkAdvancedProperties.add(s3TempProperty);

					s3TempProperty = new HashMap<String, String>();
					s3TempProperty.put("PROPERTY", "\"spark.hadoop.fs.s3n.impl\"");
					s3TempProperty.put("VALUE", s3FileSystem);
					sparkAdvancedProperties.add(s3TempProperty);

					// tS3Configuration Committer
					s3TempProperty = new HashMap<String, String>();
					s3TempProperty.put("PROPERTY", "\"spark.hadoop.fs.s3a.committer.magic.enabled\"");
					s3TempProperty.put("VALUE", "\"false\"");
					sparkAdvancedProperties.add(s3TempProperty);
				}
			}

			// When the secret can be encrypted, the generated code decrypts it at job runtime
			// through the routine call. Otherwise the parameter expression is used as is.
			String password = "";
			if (ElementParameterParser.canEncrypt(pNode, passwordFieldName)) {
				password = ElementParameterParser.getEncryptedValue(pNode, passwordFieldName);
				password = "routines.system.PasswordEncryptUtil.decryptPassword(" + password + ")";
			} else {
				password = ElementParameterParser.getValue(pNode, passwordFieldName);
			}

			// tS3Configuration Credentials
			final boolean inheritCredentials = ElementParameterParser.getBooleanValue(pNode, "__INHERIT_CREDENTIALS__");
			// The same key pair is written under the s3a, s3 and s3n property names so any of the
			// three schemes can authenticate.
			if (!inheritCredentials && !isDatabricksDistribution) {
				s3TempProperty = new HashMap<String, String>();
				s3TempProperty.put("PROPERTY", "\"spark.hadoop.fs.s3a.access.key\"");
				s3TempProperty.put("VALUE", ElementParameterParser.getValue(pNode, "__ACCESS_KEY__"));
				sparkAdvancedProperties.add(s3TempProperty);

				s3TempProperty = new HashMap<String, String>();
				s3TempProperty.put("PROPERTY", "\"spark.hadoop.fs.s3a.secret.key\"");
				s3TempProperty.put("VALUE", password);
				sparkAdvancedProperties.add(s3TempProperty);

				s3TempProperty = new HashMap<String, String>();
				s3TempProperty.put("PROPERTY", "\"spark.hadoop.fs.s3a.awsAccessKeyId\"");
				s3TempProperty.put("VALUE", ElementParameterParser.getValue(pNode, "__ACCESS_KEY__"));
				sparkAdvancedProperties.add(s3TempProperty);

				s3TempProperty = new HashMap<String, String>();
				s3TempProperty.put("PROPERTY", "\"spark.hadoop.fs.s3a.awsSecretAccessKey\"");
				s3TempProperty.put("VALUE", password);
				sparkAdvancedProperties.add(s3TempProperty);

				s3TempProperty = new HashMap<String, String>();
				s3TempProperty.put("PROPERTY", "\"spark.hadoop.fs.s3.awsAccessKeyId\"");
				s3TempProperty.put("VALUE", ElementParameterParser.getValue(pNode, "__ACCESS_KEY__"));
				sparkAdvancedProperties.add(s3TempProperty);

				s3TempProperty = new HashMap<String, String>();
				s3TempProperty.put("PROPERTY", "\"spark.hadoop.fs.s3.awsSecretAccessKey\"");
				s3TempProperty.put("VALUE", password);
				sparkAdvancedProperties.add(s3TempProperty);

				s3TempProperty = new HashMap<String, String>();
				s3TempProperty.put("PROPERTY", "\"spark.hadoop.fs.s3n.awsAccessKeyId\"");
				s3TempProperty.put("VALUE", ElementParameterParser.getValue(pNode, "__ACCESS_KEY__"));
				sparkAdvancedProperties.add(s3TempProperty);

				s3TempProperty = new HashMap<String, String>();
				s3TempProperty.put("PROPERTY", "\"spark.hadoop.fs.s3n.awsSecretAccessKey\"");
				s3TempProperty.put("VALUE", password);
				sparkAdvancedProperties.add(s3TempProperty);

				s3TempProperty = new HashMap<String, String>();
				s3TempProperty.put("PROPERTY", "\"spark.yarn.access.hadoopFileSystems\"");
				s3TempProperty.put("VALUE", "\"s3a://" + bucketName + "\"");
				sparkAdvancedProperties.add(s3TempProperty);
			} else if (isDatabricksDistribution) {
				s3TempProperty = new HashMap<String, String>();
				s3TempProperty.put("PROPERTY", "\"spark.hadoop.fs.s3a.access.key\"");
				s3TempProperty.put("VALUE", ElementParameterParser.getValue(pNode, "__ACCESS_KEY__"));
				sparkAdvancedProperties.add(s3TempProperty);

				s3TempProperty = new HashMap<String, String>();
				s3TempProperty.put("PROPERTY", "\"spark.hadoop.fs.s3a.secret.key\"");
				s3TempProperty.put("VALUE", password);
				sparkAdvancedProperties.add(s3TempProperty);
			}

			// tS3Configuration Endpoint
			Boolean setEndpoint = ElementParameterParser.getBooleanValue(pNode, "__SET_ENDPOINT__");
			Boolean setRegion = ElementParameterParser.getBooleanValue(pNode, "__SET_REGION__");
			Boolean useMiniIO = ElementParameterParser.getBooleanValue(pNode, "__USE_MINIIO__");

			// for local mode, SparkDistribution do not require support S3V4
			boolean useLocalMode = ESparkMode.SPARK_LOCAL.name().equals(codeGeneratorArgument.getSparkConfigurationStringParameterValue("SPARK_MODE"));

			// MinIO with region set: only the S3 endpoint is configured
			if (setRegion && useMiniIO) {
				s3TempProperty = new HashMap<String, String>();
				s3TempProperty.put("PROPERTY", "\"spark.hadoop.fs.s3.endpoint\"");
				s3TempProperty.put("VALUE", ElementParameterParser.getValue(pNode, "__ENDPOINT__"));
				sparkAdvancedProperties.add(s3TempProperty);
			} else if (setEndpoint || setRegion) {
				HadoopComponent s3Distrib = null;
				String sparkDistribution = structuredStreamingComponent.getDistribution();
				String sparkDistribVersion = structuredStreamingComponent.getVersion();
				// In local mode no distribution is built; s3Distrib stays null and the check below
				// passes through useLocalMode instead.
				if (!useLocalMode) {
					try {
						s3Distrib = DistributionFactory.buildDistribution(sparkDistribution, sparkDistribVersion);
					} catch (Exception e) {
						e.printStackTrace();
						// Ends the whole method, so later nodes get no entries, while entries
						// already appended to the list stay.
						return;
					}
				}
				// A non-local distribution that reports no S3V4 support gets no endpoint entries
				// at all.
				if ((s3Distrib != null && s3Distrib.doSupportS3V4()) || useLocalMode) {
					// ENDPOINT option by default
					String endpoint = ElementParameterParser.getValue(pNode, "__ENDPOINT__");

					// REGION option takes precedence when set
					if (setRegion) {
						// With both flags set, the region value replaces the endpoint; for
						// example, region set with endpoint unset still writes the region.
						endpoint = ElementParameterParser.getValue(pNode, "__REGION__");
					}

					// EMRFS takes global s3 endpoint keys, while S3A takes per-bucket keys built
					// like the user-agent key.
					if (enableEMRFS) {
						s3TempProperty = new HashMap<String, String>();
						s3TempProperty.put("PROPERTY", "\"spark.hadoop.fs.s3.endpoint\"");
						s3TempProperty.put("VALUE", endpoint);
						sparkAdvancedProperties.add(s3TempProperty);

						s3TempProperty = new HashMap<String, String>();
						s3TempProperty.put("PROPERTY", "\"hadoop.fs.s3.endpoint\"");
						s3TempProperty.put("VALUE", endpoint);
						sparkAdvancedProperties.add(s3TempProperty);
					} else {
						// Per-bucket endpoint, Spark property
						s3TempProperty = new HashMap<String, String>();
						s3TempProperty.put("PROPERTY", "\"spark.hadoop.fs.s3a.bucket.\" + " + "\"" + bucketName + "\"" + " +\".endpoint\"");
						s3TempProperty.put("VALUE", endpoint);
						sparkAdvancedProperties.add(s3TempProperty);

						// Per-bucket endpoint, Hadoop property
						s3TempProperty = new HashMap<String, String>();
						s3TempProperty.put("PROPERTY", "\"hadoop.fs.s3a.bucket.\" + " + "\"" + bucketName + "\"" + " + \".endpoint\"");
						s3TempProperty.put("VALUE", endpoint);
						sparkAdvancedProperties.add(s3TempProperty);
					}
				}
			}

			final boolean assumeRole = ElementParameterParser.getBooleanValue(pNode, "__ASSUME_ROLE__");
			// Inherited credentials without assume-role select the instance-profile provider for
			// this bucket only.
			if (inheritCredentials && !assumeRole) {
				sparkConfiguration.put(
						"spark.hadoop.fs.s3a.bucket.\" + \"" + bucketName + "\" +\".aws.credentials.provider",
						"com.amazonaws.auth.InstanceProfileCredentialsProvider");
			}

			if (assumeRole) {
				// With two or more configuration nodes, the assume-role properties are scoped per
				// bucket so the nodes do not overwrite each other; with one node they are global.
				boolean usePerBucketConf = nodes.size() > 1;
				for (Map.Entry<String, String> entry : storage.assumeRoleSparkProperties(usePerBucketConf).entrySet()) {
					final Map.Entry<String, String> entryFinal = entry;
					// Each property becomes its own map, filled through an instance-initializer
					// block of an anonymous HashMap subclass.
					sparkAdvancedProperties.add(new HashMap<String, String>() {
						{
							put("PROPERTY", entryFinal.getKey());
							put("VALUE", entryFinal.getValue());
						}
					});
				}
				if (isLog4jEnabled) {
					String msg = "STS params: s3AccessKey=" + storage.s3AccessKey()
					+ ", assumeRole=" + assumeRole
					+ ", setStsRegion=" + storage.setStsRegion()
					+ ", stsRegion=" + storage.stsRegion()
					+ ", setsStsEndpoint=" + storage.setStsEndpoint()
					+ ", stsEndpoint=" + storage.resultingStsEndpoint();
					// Escapes quotes so a value such as a"b is stored as a\"b.
					logMessages.add(msg.replace("\"", "\\\""));

					msg = "STS Assume Role params: External Id=" + storage.externalId()
					+ ", Session Duration=" + storage.sessionDurationStr()
					+ ", Policy=" + storage.policy()
					+ ", Policy ARNs=" + storage.policyArnsSerialized()
					+ ", Serial Number=" + storage.serialNumber()
					+ ", Tags=" + storage.tagsSerialized()
					+ ", Token Code=" + storage.tokenCode()
					+ ", Transitive Tag Keys=" + storage.transitiveTagKeysSerialized();
					logMessages.add(msg.replace("\"", "\\\""));
				}
			} if (!inheritCredentials && !assumeRole && !isDatabricksDistribution) {
				sparkConfiguration.put(
						"spark.hadoop.fs.s3a.bucket.\" + \"" + bucketName + "\" +\".aws.credentials.provider",
						"org.apache.hadoop.fs.s3a.SimpleAWSCredentialsProvider");
			}
		}
	}
}
