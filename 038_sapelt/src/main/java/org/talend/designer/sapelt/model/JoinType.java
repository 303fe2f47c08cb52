/*
 * Lists the join kinds, each with its display label.
 */
package org.talend.designer.sapelt.model;

public enum JoinType {

	NO_JOIN("(IMPLICIT JOIN)"),
	INNER_JOIN("INNER JOIN"),
	LEFT_OUTER_JOIN("LEFT OUTER JOIN");
	
	String label;
	
	private JoinType(String label){
		this.label = label;
	}
	
	public String getLabel(){
		return label;
	}
	
	public static JoinType getJoin(String joinType){
		// A missing join type maps to NO_JOIN. Any other string must be an exact constant name
		// such as "INNER_JOIN", or valueOf throws IllegalArgumentException.
		if (joinType == null){
			return NO_JOIN;
		}
		else{
			return valueOf(joinType);
		}
	}
	
	public static JoinType[] getAvailableJoinTypes()
	{
		// NO_JOIN is left out of the choices offered.
		return new JoinType[] {INNER_JOIN, LEFT_OUTER_JOIN};
	}
}
