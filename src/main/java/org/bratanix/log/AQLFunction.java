/*
 * Runs an AQL plan as a log function. apply merges its arguments' values into one nested input
 * tree, keyed by each argument's output path, and evaluates the plan on that tree with the shared
 * evaluator. The result comes back wrapped as a datum, and evaluator failures become
 * AstralException with the plan and input text. The timestamp starts at -1 and becomes the node id
 * when the log allocates the function.
 */
package org.bratanix.log;

import java.util.HashMap;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bratanix.AstralException;
import org.bratanix.aql.ElementNotFoundException;
import org.bratanix.aql.EvaluatorException;
import org.bratanix.aql.InvalidAssignmentException;
import org.bratanix.aql.evaluator.Evaluator;
import org.bratanix.aql.plan.AQLNode;
import org.bratanix.aql.plan.CollectionValueNode;
import org.bratanix.aql.plan.ValueNode;

public class AQLFunction implements Function {
	private static Logger logger = LogManager.getLogger();
	/**
	 * Shared by every instance and by AQLSlice.extract.
	 */
	public static Evaluator eval = new Evaluator();

	AQLNode aql;
	long timestamp;
	public AQLFunction(AQLNode aql) {
		this(aql, -1);
	}
	public AQLFunction(AQLNode aql, long timestamp) {
		this.aql = aql;
		this.timestamp = timestamp;
	}
	public long getTimestamp() {
		return timestamp;
	}
	/* (non-Javadoc)
	 * @see org.bratanix.log.Function#loadedIntoLog(org.bratanix.log.DynamicLog, long)
	 */
	@Override
	public void loadedIntoLog(DynamicLog log, long id) {
		this.timestamp = id;
	}

	/* (non-Javadoc)
	 * @see org.bratanix.log.Function#apply(org.bratanix.log.Slice, java.util.List)
	 */
	@Override
	public AQLDatum apply(Slice ctx, List<Argument> scope) throws AstralException {
		ValueNode input = buildInput(scope);
		try {
			logger.trace("Apply {}({}) @ {} ", aql, input, ctx);
			return new AQLDatum(eval.evaluate(aql, input));
		} catch (ElementNotFoundException e) {
			throw new AstralException("Error applying: "  + aql + "\nto:" +  input, e);
		} catch (InvalidAssignmentException e) {
			throw new AstralException("Error applying: "  + aql + "\nto:" +  input, e);
		} catch (EvaluatorException e) {
			throw new AstralException("Error applying: "  + aql + "\nto:" +  input, e);
		}

	}

	/**
	 * An empty scope yields null as input. Arguments merge in list order, so a later argument at
	 * the same path, or at an enclosing one, replaces the earlier value.
	 */
	ValueNode buildInput(List<Argument> scope) {
		ValueNode root = null;
		for(Argument arg : scope) {
			root = insertArgument(root, (AQLSlice) arg.outSlice, (AQLDatum) arg.value, 0);
		}
		return root;
	}

	/**
	 * Example: path [a,b] with value v into a null root gives {a:{b:v}}, and a later argument at
	 * [a,c] with w then gives {a:{b:v,c:w}}. A null slice or an empty path returns the value
	 * itself. Arguments must hold an AQLSlice, or null, and an AQLDatum, or the casts fail.
	 */
	ValueNode insertArgument(ValueNode n, AQLSlice s, AQLDatum d, int depth) {
		if(s == null || depth >= s.path.length) {
			return d.v;
		}
		if(n == null) {
			n = new CollectionValueNode(new HashMap<>());
		}
		String component = s.path[depth];
		HashMap<String, ValueNode> existing = n.getCollectionElements();
		existing.put(component,  insertArgument(existing.get(component), s, d, depth+1));
		return n;
	}

	@Override
	public String toString() {
		return aql.toString();
	}

}
