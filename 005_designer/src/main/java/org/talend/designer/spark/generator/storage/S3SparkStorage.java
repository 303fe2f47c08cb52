/*
 * Reads a tS3Configuration node's settings and turns them into Java source fragments for generated
 * Spark code: the bucket URI, comma-joined role options and the assume-role Spark properties. Most
 * getters return the stored parameter as it is, which is itself an expression such as a quoted
 * literal. getURI depends on the mutable scheme, so setScheme must run first to change it.
 * assumeRoleSparkProperties combines the STS getters with the bucket name.
 */
package org.talend.designer.spark.generator.storage;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.talend.core.model.process.INode;
import org.talend.designer.JobDesigner;

/**
 * A tS3Configuration node: the bucket (s3a scheme unless set), whether a component reads it with S3
 * Select, and the STS assume-role settings.
 */
public class S3SparkStorage extends AbstractSparkStorage {

    /**
     * Written before "://" in getURI; it stays s3a until setScheme replaces it.
     */
    private String scheme = "s3a";

    public S3SparkStorage(INode node) {
        super(node);
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String bucketName() {
        return parameter("__BUCKET_NAME__", "");
    }

    public boolean isBucketNameSpecified() {
        String bucket = bucketName().trim();
        // The bucket counts as unset when it is blank after trimming or is exactly the empty
        // literal "".
        return !bucket.isEmpty() && !"\"\"".equals(bucket);
    }

    @Override
    public String getURI() {
        return isBucketNameSpecified() ? "\"" + scheme + "://\" + " + bucketName() : "\"" + scheme + "://\"";
    }

    /** Whether a component of the job reads this storage with S3 Select. */
    public boolean isUsedWithS3Select() {
        // With no process there are no nodes to scan, so false is returned.
        if (node.getProcess() == null) {
            return false;
        }
        // A graphical node matches only if it defines a storage configuration, names this node's
        // unique name as that configuration and enables S3 Select; one match is enough.
        return node.getProcess().getGraphicalNodes().stream()
                .anyMatch(n -> JobDesigner.parameter(n, "__DEFINE_STORAGE_CONFIGURATION__", false)
                        && node.getUniqueName().equals(JobDesigner.parameter(n, "__STORAGE_CONFIGURATION__", ""))
                        && JobDesigner.parameter(n, "__USE_S3_SELECT__", false));
    }

    public String s3AccessKey() {
        return parameter("__ACCESS_KEY__", "");
    }

    public String roleArn() {
        return parameter("__ROLE_ARN__", "");
    }

    public String roleSessionName() {
        return parameter("__ROLE_SESSION_NAME__", "");
    }

    public boolean setStsRegion() {
        return parameter("__SET_STS_REGION__", false);
    }

    public String stsRegion() {
        return parameter("__STS_REGION__", "");
    }

    public boolean setStsEndpoint() {
        return parameter("__SET_STS_ENDPOINT__", false);
    }

    public String stsEndpoint() {
        return parameter("__STS_ENDPOINT__", "");
    }

    /** The STS endpoint set, else the regional one when a region is set, else the global one. */
    public String resultingStsEndpoint() {
        // An explicit endpoint wins even when a region is set; with region "eu-west-1" and no
        // endpoint, the result is "sts." + "eu-west-1" + ".amazonaws.com".
        if (setStsEndpoint()) {
            return stsEndpoint();
        }
        return setStsRegion() ? "\"sts.\" + " + stsRegion() + " + \".amazonaws.com\"" : "\"sts.amazonaws.com\"";
    }

    public String externalId() {
        return parameter("__EXTERNAL_ID__", "");
    }

    /** The session duration in minutes, e.g. "15m". */
    public String sessionDurationStr() {
        // The stored value is concatenated unchanged, so the default gives "15m".
        return parameter("__SESSION_DURATION__", "15") + "m";
    }

    public String policy() {
        return parameter("__POLICY__", "");
    }

    private List<Map<String, String>> table(String code) {
        return JobDesigner.tableParameter(node, code, Collections.emptyList());
    }

    public String policyArnsSerialized() {
        // Each row's POLICY_ARN cell is joined with commas in table order; an empty table gives an
        // empty string.
        return table("__POLICY_ARNS__").stream().map(row -> row.get("POLICY_ARN")).collect(Collectors.joining(","));
    }

    public String serialNumber() {
        return parameter("__SERIAL_NUMBER__", "");
    }

    public String tokenCode() {
        return parameter("__TOKEN_CODE__", "");
    }

    public String tagsSerialized() {
        return table("__TAGS__").stream().map(row -> row.get("TAG_KEY") + "=" + row.get("TAG_VALUE"))
                .collect(Collectors.joining(","));
    }

    public String transitiveTagKeysSerialized() {
        // Only rows whose TAG_TRANSITIVE cell is exactly the string "true" contribute their key.
        return table("__TAGS__").stream().filter(row -> "true".equals(row.get("TAG_TRANSITIVE")))
                .map(row -> row.get("TAG_KEY")).collect(Collectors.joining(","));
    }

    /**
     * The Spark properties that make s3a assume the role: for all buckets, or only for this bucket when
     * several buckets hold different roles.
     */
    public Map<String, String> assumeRoleSparkProperties(boolean perBucket) {
        // Quotes are stripped so the bucket can sit inside the property name: a bucket stored as
        // "data" in quotes gives spark.hadoop.fs.s3a.bucket.data.
        String prefix = perBucket ? "spark.hadoop.fs.s3a.bucket." + bucketName().replace("\"", "") + "." : "spark.hadoop.fs.s3a.";
        // Insertion order is kept; keys become quoted Java literals, while values stay the node's
        // expressions.
        Map<String, String> properties = new LinkedHashMap<>();
        properties.put("\"" + prefix + "aws.credentials.provider\"", "\"org.apache.hadoop.fs.s3a.auth.AssumedRoleCredentialProvider\"");
        properties.put("\"" + prefix + "assumed.role.arn\"", roleArn());
        properties.put("\"" + prefix + "assumed.role.session.name\"", roleSessionName());
        // Quoted here because sessionDurationStr yields raw text such as 15m, not an expression.
        properties.put("\"" + prefix + "assumed.role.session.duration\"", "\"" + sessionDurationStr() + "\"");
        properties.put("\"" + prefix + "assumed.role.sts.endpoint\"", resultingStsEndpoint());
        // Region and policy entries are added only when set, so a bare configuration yields five
        // entries.
        if (setStsRegion()) {
            properties.put("\"" + prefix + "assumed.role.sts.endpoint.region\"", stsRegion());
        }
        if (!policy().isEmpty()) {
            properties.put("\"" + prefix + "assumed.role.policy\"", policy());
        }
        return properties;
    }
}
