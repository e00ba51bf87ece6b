/*
 * Represents the id operation with an optional key subscript, and builds chains of SubScriptNode
 * over an IdNode from a slash-separated path.
 */
package org.bratanix.aql.plan;

public class IdNode extends AQLNode.Leaf {

	public IdNode() {
		this(null);
	}
	
	public IdNode(String view) {
		super(operationType.ID);
		// The view argument becomes the subscript key, not viewName, which stays null until
		// setViewName is called. The no-argument constructor passes null, so that node prints as
		// plain id.
		idSubscript = new PrimitiveValueNode.KeyPrimitiveValue(view);
	}
	
	protected PrimitiveValueNode.KeyPrimitiveValue idSubscript;

	protected String viewName;
	

	public PrimitiveValueNode.KeyPrimitiveValue getIdSubscript() {
		return idSubscript;
	}

	public void setIdSubscript(PrimitiveValueNode.KeyPrimitiveValue idSubscript) {
		this.idSubscript = idSubscript;
	}
	public String getViewName() {
		return viewName;
	}

	public void setViewName(String viewName) {
		this.viewName = viewName;
	}	
	
	public String toString() {
		String subscript = idSubscript.getKeyValue();
		if(subscript == null) {
			return "id";
		} else {
			return "id"+"."+subscript;
		}
	}
	
	public static AQLNode idForSubscript(String path, String view) {
		// An empty path gives a bare IdNode. Otherwise, splitting on / wraps one SubScriptNode per
		// part, so a/b becomes SubScriptNode(SubScriptNode(id, a), b), and a leading / adds an
		// empty first part.
		if(path.equals("")) {
			return new IdNode(view);
		}
		return idForSubscript(path.split("/"), view);
	}
	
	public static AQLNode idForSubscript(String[] path, String view) {
		AQLNode id = new IdNode(view);
		for (String key : path) {
			id = new SubScriptNode(id, key);
		}
		return id;
	}

}
