/*
 * Represents a path := operation assignment, keeping its two parts in their own fields rather than
 * in the inherited lhs and rhs.
 */
package org.bratanix.aql.plan;

public class AssignmentNode extends AQLNode.Binary {
	
	protected PathNode assignmentPath;
	protected AQLNode assignmentOperation;
	
	public AssignmentNode(PathNode assignmentPath, AQLNode assignmentOperation) {
		super(operationType.ASSIGNMENT);
		this.assignmentPath = assignmentPath;
		this.assignmentOperation = assignmentOperation;
	}
	
	public AssignmentNode() {
		super(operationType.ASSIGNMENT);
	}
	
	public void setAssignmentPath(PathNode p) {
		assignmentPath = p;
	}
	
	public PathNode getAssignmentPath() {
		return assignmentPath;
	}
	
	public void setAssignmentOperation(AQLNode n) {
		assignmentOperation = n;
	}
	
	public AQLNode getAssignmentOperation() {
		return assignmentOperation;
	}
	
	/**
	 * Both parts must be set before printing; a path /a with an operation printing as x gives
	 * /a:=x.
	 */
	public String toString() {
		return getAssignmentPath().toString() + ":=" + getAssignmentOperation().toString();
	}
		
}
