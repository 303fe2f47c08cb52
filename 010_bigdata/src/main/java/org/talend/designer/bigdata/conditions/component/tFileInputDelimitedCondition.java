/*
 * Accepts a delimited file input node only when its field separator is short and at most one
 * header line is skipped. Any exception raised during the check is rethrown wrapped in a
 * RuntimeException.
 */
package org.talend.designer.bigdata.conditions.component;

import org.apache.commons.lang.StringUtils;
import org.talend.core.model.process.ElementParameterParser;
import org.talend.core.model.process.INode;
import org.talend.core.model.process.IProcess2;
import org.talend.designer.bigdata.utils.BigDataUtil;

public class tFileInputDelimitedCondition implements ComponentCondition {

	@Override
	public boolean isValid(INode node) {
		try {
			final String fieldSeparator = ElementParameterParser.getValue(node, "__FIELDSEPARATOR__");
			// Backslashes are removed before measuring, so a quoted tab "\t" (four characters)
			// counts as three and passes. Separators starting with context skip the length check.
			if (fieldSeparator.replaceAll("\\\\", "").length() > 3 && !fieldSeparator.startsWith("context")) { // Minor
																												// trick
																												// for
																												// special
																												// escape
																												// char
																												// like
																												// \";\
				return false;
			}					final String header = ElementParameterParser.getValue(node, "__HEADER__");
			// A blank header means no skipped lines, so the node passes.
			if (StringUtils.isBlank(header)) { // Always ignore if empty
				return true;
			} else {
				final String headerValue = BigDataUtil.getParameterValue(header, (IProcess2) node.getProcess());
				// The header is resolved through the process first. A resolved 0 or 1 passes,
				// while 2 or a non-numeric value such as -1 falls through to false. Digits beyond
				// the int range make parseInt throw, and the catch wraps that exception.
				if (StringUtils.isNumeric(headerValue) && Integer.parseInt(headerValue) < 2) { // Ignore if 1 or 0 skipped line
					return true;
				} 
			}			return false;
		} catch (Exception e) {
			throw new RuntimeException(e.getLocalizedMessage(), e);
		}
	}
}
