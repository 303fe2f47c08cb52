/*
 * Decides whether an HDFS input format node passes by combining its field separator, row separator
 * and header settings with the Spark version of the first tSparkConfiguration. A
 * NullPointerException at any step makes the node fail.
 */
package org.talend.designer.bigdata.conditions.component;

import java.util.Arrays;

import org.talend.core.model.process.ElementParameterParser;
import org.talend.core.model.process.INode;
import org.talend.hadoop.distribution.ESparkVersion;
import org.talend.hadoop.distribution.spark.SparkVersionUtil;

public class tHDFSInputFormatCondition implements ComponentCondition {

	@Override
	public boolean isValid(INode node) {
		try {
			String rowSeparator = ElementParameterParser.getValue(node, "__ROWSEPARATOR__");
			final Boolean csvOptions = ElementParameterParser.getBooleanValue(node, "__CSV_OPTION__");
			// When CSV options are on, the CSV row separator replaces the plain one.
			rowSeparator = csvOptions ? ElementParameterParser.getValue(node, "__CSVROWSEPARATOR__") : rowSeparator;
			final String header = ElementParameterParser.getValue(node, "__HEADER__");
			final String fieldSeparator = ElementParameterParser.getValue(node, "__FIELDSEPARATOR__");
			// The raw length is tested, quotes and backslashes included.
			if (fieldSeparator.length() > 3) {
				return false;
			}
			int rows = 0;
			try {
				rows = Integer.valueOf(header);
			} catch (NumberFormatException e) {
				// A non numeric header counts as no header row
			}
			// A header of 2 or more, or one referring to a context. variable, fails regardless of
			// the other settings.
			final boolean isContextOrMultilineHeader = header.startsWith("context.") || rows > 1;
			// Only the quoted literals for \n, \r and \r\n count as standard; any other row
			// separator is custom.
			final boolean isCustomSeparator = !Arrays.asList("\"\\n\"", "\"\\r\"", "\"\\r\\n\"").contains(rowSeparator);
			final boolean isSpark24xOrLower = SparkVersionUtil.getSparkVersion(
					node.getProcess().getNodesOfType("tSparkConfiguration").get(0))
					.compareTo(ESparkVersion.SPARK_2_4) <= 0;
			// Worked case: header 1 with row separator "|" fails on Spark 2.4 and passes on Spark
			// 3.0, while a standard row separator passes on any version.
			return !isContextOrMultilineHeader && (!isCustomSeparator || !isSpark24xOrLower);
		} catch (NullPointerException e) {
			return false;
		}
	}
}
