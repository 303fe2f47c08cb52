/*
 * Builds Spark Column join conditions as Java source text for a tMap lookup. makeRegularSqlJoin
 * joins two parts: a condition parsed from the lookup's filter expression, used only when the
 * predicate marks it as a join expression, and equality tests over the adapter's join keys. Each
 * column is written as org.apache.spark.sql.functions.col("<table>_<column>").
 */
package org.talend.designer.common.tmap;

import java.util.Arrays;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class TMapJoinConditionBuilder {

	static final String NO_CONDITION = "null";
	private static final Pattern SIMPLE_PATTERN_FILTER = Pattern.compile(
			"\\s*(?<mainds>\\w+)(\\.)(?<maincol>\\w+)\\s*(?<operator>[<>=]+)\\s*(?<lookupds>\\w+)(\\.)(?<lookupcol>\\w+)\\s*");
	/**
	 * The left group stops at the first & or |, so the split happens at the first && or ||. The
	 * right group keeps the rest for recursion.
	 */
	private static final Pattern NESTED_PATTERN_FILTER = Pattern.compile("(?<left>[^&\\|]+)(?<operator>&&|\\|\\|)(?<right>[^&\\|]+.*)");
	private static final String COL_FUNCTION= "org.apache.spark.sql.functions.col(\"";
	private final TMapAdapter tMapAdapter;
	private final Predicate<String> isJoinExpression;

	TMapJoinConditionBuilder(TMapAdapter tMapAdapter, Predicate<String> isJoinExpression) {
		this.tMapAdapter = tMapAdapter;
		this.isJoinExpression = isJoinExpression;
	}

	String makeRegularSqlJoin(String tableLeft, String tableRight) {
		String customCondition = null;
		final String filterExpression = tMapAdapter.getFilterExpression(tableRight);
		if (filterExpression != null && isJoinExpression.test(filterExpression)) {
			customCondition = buildCustomJoinConditionFromFilter(tMapAdapter.getFilterExpression(tableRight), tableLeft, tableRight);
		}
		final String basicJoinCondition = generateSqlCondition(tableLeft, tableRight);

		if (customCondition == null) {
			// With neither a filter condition nor join keys, the result is the text null, which
			// generated code receives as a null literal.
			return basicJoinCondition.isEmpty() ? NO_CONDITION : basicJoinCondition;
		} else {
			return basicJoinCondition.isEmpty() ? customCondition : customCondition + ".and(" + basicJoinCondition + ")";
		}
	}

	String buildCustomJoinConditionFromFilter(String customJoinExpression, String firstTable, String tableRight) {
		final Matcher complexExprMatcher = NESTED_PATTERN_FILTER.matcher(customJoinExpression);

		if (!complexExprMatcher.matches()) {
			return buildSimpleJoinCondition(customJoinExpression, firstTable, tableRight);
		}
		// Split on the first && or || and handle both sides recursively
		String combinator = "||".equals(complexExprMatcher.group("operator")) ? ".or(" :  ".and(";
		return buildCustomJoinConditionFromFilter(complexExprMatcher.group("left"), firstTable, tableRight)
				+ combinator
				+ buildCustomJoinConditionFromFilter(complexExprMatcher.group("right"), firstTable, tableRight) + ")";
	}

	private static String buildSimpleJoinCondition(String expression, String firstTable, String tableRight) {
		final Matcher simpleExprMatcher = SIMPLE_PATTERN_FILTER.matcher(expression);

		if (!simpleExprMatcher.matches()) {
			throw new IllegalArgumentException("Bad or unsupported expression syntax for :" + expression);
		}
		// Dataset names written in the expression are ignored, and columns are always bound to
		// firstTable and tableRight. With tables main and lookup, "row1.id = row2.id" gives
		// col("main_id").equalTo(col("lookup_id")).
		final String leftColumn = column(firstTable, simpleExprMatcher.group("maincol"));
		final String rightColumn = column(tableRight, simpleExprMatcher.group("lookupcol"));
		return leftColumn + "." + toColumnOperator(simpleExprMatcher.group("operator")) + "(" + rightColumn + ")";
	}

	private static String toColumnOperator(String operator) {
		final String s;
		switch(operator) {
			case "<":  s = "lt"; break;
			case ">":  s = "gt"; break;
			case "<=": s = "leq"; break;
			case ">=": s = "geq"; break;
			case "<>": s = "notEqual"; break;
			// Any run of <, > and = not listed above, such as "=" or "==", maps to equalTo.
			default:   s = "equalTo"; break;
		}
		return s;
	}

	String generateSqlCondition(String firstTable, String tableRight) {
		final String[] keysLeft = adaptJoinKeys(tMapAdapter.getJoinKeys(firstTable));
		final String[] keysRight = adaptJoinKeys(tMapAdapter.getJoinKeys(tableRight));

		if (keysLeft.length == 0) {
			return "";
		}
		final StringBuilder result = new StringBuilder(keyEquality(firstTable, keysLeft[0], tableRight, keysRight[0]));
		// The loop runs to the adapter's join key size, so both key arrays must hold at least that
		// many entries. keysRight must also be non-empty whenever keysLeft is.
		for (int i = 1; i < tMapAdapter.getJoinKeySize(); i++) {
			result.append(".and(")
					.append(keyEquality(firstTable, keysLeft[i], tableRight, keysRight[i]))
					.append(")");
		}
		return result.toString();
	}
	private static String keyEquality(String firstTable, String keyLeft, String tableRight, String keyRight) {
		return column(firstTable, keyLeft) + ".equalTo(" + column(tableRight, keyRight) + ")";
	}
	private static String column(String table, String columnName) {
		return COL_FUNCTION + table + "_" + columnName + "\")";
	}
	private static String[] adaptJoinKeys(String[] keys) {
		// Keeps the part after the first dot: "row1.id" becomes "id" and "a.b.c" becomes "b". Keys
		// without a dot pass through unchanged.
		return Arrays.stream(keys)
	            .map(s -> s.contains(".")? s.split("\\.")[1]:s)
	            .toArray(String[]::new);
	}
}
