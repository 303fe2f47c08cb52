/*
 * Looks up operators from the SapOperatorValues instance each manager creates. An operator is
 * found by matching its token, or the default one is returned.
 */
package org.talend.designer.sapelt.language.operator;

public class SapOperatorManager {

	private SapOperatorValues operatorValues;

	public SapOperatorManager() {
		operatorValues = new SapOperatorValues();
	}

	public SapOperator getDefaultEqualOperator() {
		return operatorValues.getDefaultOperator();
	}

	public SapOperator getOperatorFromValue(String operatorValue) {
		for (SapOperator operator : getOperators()) {
			// Linear scan where the first match wins, so duplicate tokens resolve to the earlier
			// entry. An unknown or null token yields null.
			if (operator.getOperator().equals(operatorValue)) {
				return operator;
			}
		}
		return null;
	}

	public SapOperator[] getOperators() {
		return operatorValues.getValues();
	}

}
