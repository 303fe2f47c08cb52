/*
 * Builds the Spark property map that configures Google Cloud Storage access for a streaming job,
 * using every tGSConfiguration node found in the process. The constructor stores the generator
 * argument and casts its payload to a Vector, which the accessors expose. initConfigurations is
 * the entry point: it creates an empty map, lets createConfigurations fill it, and returns it.
 * Every key and constant value carries its own double quotes inside the string. Which entries are
 * added depends on whether the structured-stream distribution is Databricks and on each node's
 * credential settings.
 */
package org.talend.designer.spark.generator.storage.streaming;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.talend.core.model.process.ElementParameterParser;
import org.talend.core.model.process.INode;
import org.talend.designer.common.BigDataCodeGeneratorArgument;
import org.talend.designer.spark.resources.BigDataCodeGeneratorResourceDesigner;
import org.talend.hadoop.distribution.component.StructuredStreamComponent;

public class TGSConfigurationFooter implements BigDataCodeGeneratorResourceDesigner {
  
  private final BigDataCodeGeneratorArgument codeGeneratorArgument;
  
  private final Vector argumentVector;
  
  public TGSConfigurationFooter(BigDataCodeGeneratorArgument codeGeneratorArgument) {
    this.codeGeneratorArgument = codeGeneratorArgument;
    // The payload must be a Vector; any other type fails this cast when the object is built.
    this.argumentVector = (Vector) codeGeneratorArgument.getArgument();
  }
  
  public BigDataCodeGeneratorArgument codeGeneratorArgument() {
    return codeGeneratorArgument;
  }

  public Vector argumentVector() {
    return argumentVector;
  }
  
  /**
   * Returns a new map on each call, so callers can change it without affecting later calls; it is
   * empty when the process has no tGSConfiguration node.
   */
  public Map<String, String> initConfigurations() {
    Map<String, String> sparkAdvancedProperties = new HashMap<>();
    createConfigurations(sparkAdvancedProperties);
    return sparkAdvancedProperties;
  }


  private void createConfigurations(Map<String, String> sparkAdvancedProperties) {
    if (sparkAdvancedProperties == null) {
      return;
    }
    // If there are several nodes, later ones overwrite the same keys in the map, so the last node
    // in list order wins; for example, buckets "a" then "b" leave "b".
    List<INode> afsNodes = (List<INode>) getProcess().getNodesOfType("tGSConfiguration");

    // The distribution is read once, before the loop, because it is the same for every node.
    StructuredStreamComponent streamComponent = getStructuredStreamDistributionComponent();
    boolean isDatabricks = streamComponent.isDatabricksDistribution();
    for (INode node : afsNodes) {
      // The file system implementation classes are only set outside Databricks.
      if(!isDatabricks) {
        sparkAdvancedProperties.put("\"spark.hadoop.fs.gs.impl\"", "\"com.google.cloud.hadoop.fs.gcs.GoogleHadoopFileSystem\"");
        sparkAdvancedProperties.put("\"spark.hadoop.fs.AbstractFileSystem.gs.impl\"", "\"com.google.cloud.hadoop.fs.gcs.GoogleHadoopFS\"");
      }

      // Bucket and project id are copied as the node's raw parameter text, without adding quotes.
      sparkAdvancedProperties.put("\"spark.hadoop.fs.gs.system.bucket\"", ElementParameterParser.getValue(node, "__BUCKET_NAME__"));
      sparkAdvancedProperties.put("\"spark.hadoop.fs.gs.project.id\"", ElementParameterParser.getValue(node, "__GOOGLE_PROJECT_ID__"));
      sparkAdvancedProperties.put("\"spark.hadoop.google.cloud.auth.service.account.enable\"", "\"true\"");
      boolean useP12CredentialsFileFormat = ElementParameterParser.getBooleanValue(node, "__SET_P12_CREDENTIALS_FILE__");
      
      // With P12, the account email and key file are set on any distribution; otherwise the JSON
      // key path is set only outside Databricks, so a Databricks job without P12 gets no key file
      // entry.
      if (useP12CredentialsFileFormat) {
        sparkAdvancedProperties.put("\"spark.hadoop.google.cloud.auth.service.account.email\"", ElementParameterParser.getValue(node, "__SERVICE_ACCOUNT_ID__"));
        sparkAdvancedProperties.put("\"spark.hadoop.google.cloud.auth.service.account.keyfile\"", ElementParameterParser.getValue(node, "__SERVICE_ACCOUNT_P12_KEYFILE__"));
      } else {
        if(!isDatabricks) {
          sparkAdvancedProperties.put("\"spark.hadoop.google.cloud.auth.service.account.json.keyfile\"", ElementParameterParser.getValue(node, "__PATH_TO_GOOGLE_CREDENTIALS__"));
        }
      }
     }
  }
}
