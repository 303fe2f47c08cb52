/*
 * Holds one operator: a display name, the operator token, an optional expression pattern and
 * whether it takes a single operand. It has no setters, and only the last three values can be read
 * back.
 */
package org.talend.designer.sapelt.language.operator;

public class SapOperator {

	private String name;

	private String operator;

	private String associatedExpression;

	private boolean monoOperand;

	public SapOperator(String name, String operator) {
		// The two-argument form leaves the expression pattern null and treats the operator as
		// taking two operands.
		this(name, operator, null, false);
	}

	public SapOperator(String name, String operator, String expressionPattern, boolean monoOperand) {
		super();
		this.name = name;
		this.operator = operator;
		this.associatedExpression = expressionPattern;
		this.monoOperand = monoOperand;
	}

	public String getOperator() {
		return operator;
	}

	public String getAssociatedExpression() {
		return associatedExpression;
	}

	public boolean isMonoOperand() {
		return monoOperand;
	}

}
