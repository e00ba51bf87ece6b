/*
 * Addresses part of an AQL value by a path of key strings. It tests overlap with other paths,
 * prints itself as a slash-separated string and turns the path into subscript or assignment plans.
 * extract runs the subscript chain on a datum's value.
 */
package org.bratanix.log;

import java.util.ArrayList;

import org.bratanix.AstralException;
import org.bratanix.aql.EvaluatorException;
import org.bratanix.aql.plan.AQLNode;
import org.bratanix.aql.plan.AssignmentNode;
import org.bratanix.aql.plan.IdNode;
import org.bratanix.aql.plan.PathNode;
import org.bratanix.aql.plan.PrimitiveValueNode;
import org.bratanix.aql.plan.SubScriptNode;

public class AQLSlice implements Slice {
	public final String[] path;

	public AQLSlice(String[] path) {
		this.path = path;
	}

	public AQLSlice(String path) {
		// Example: "/a/b" and "a/b" both give [a,b], while "/" and "" give an empty path. A null
		// string throws.
		this(!"/".equals(path) && path.length() != 0 ? path.substring(path.charAt(0) == '/' ? 1 : 0).split("/") : new String[0]);
	}

	@Override
	public boolean intersects(Slice sOther) {
		AQLSlice other = (AQLSlice) sOther;

		for(int i = 0; i < path.length && i < other.path.length; i++) {
			if( ! path[i].equals( other.path[i] )) {
				return false;
			}
		}
		return true;
	}

	public String[] getPath() {
		return path;
	}

	public String getPathString() {
		if(this.path.length == 0) {
			return "/";
		}
		StringBuilder sb = new StringBuilder("");
		for(String s : this.path) {
			sb.append("/" + s);
		}
		return sb.toString();
	}

	public ArrayList<AQLNode> getPathKeys() {
		ArrayList<AQLNode> keys = new ArrayList<>();
		for(String s : this.path) {
			keys.add(new PrimitiveValueNode.KeyPrimitiveValue(s));
		}
		return keys;
	}

	@Override
	public String toString() {
		return getPathString();
	}

	/**
	 * For [a,b] this yields SubScript(SubScript(n,a),b).
	 */
	public AQLNode subscript(AQLNode n) {
		for(String p : path) {
			n = new SubScriptNode(n, p);
		}
		return n;
	}

	@Override
	public Datum extract(Datum in) throws AstralException {
		try {
			return new AQLDatum(AQLFunction.eval.evaluate(subscript(new IdNode()), ((AQLDatum) in).v));
		} catch (EvaluatorException e) {
			throw new AstralException("Evaluator Exception", e);
		}
	}

	public AQLNode assign(AQLNode n) {
		return new AssignmentNode(new PathNode(getPathKeys()), n);
	}

}
