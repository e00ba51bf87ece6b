/*
 * Keeps functions keyed by allocated ids, joined by sorted dependency edges, and evaluates or
 * slices them from a fixed head node. Appending allocates a node, hands it every edge the head had
 * and points the head at it, so successive appends form a chain head→newest→…→oldest. Evaluation
 * follows the edges whose input label meets the requested slice. Slicing collects those same edges
 * but does not go below nodes that a cache summary marks as cached.
 */
package org.bratanix.log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bratanix.AstralException;
import org.bratanix.util.SystemStats;

public class DynamicLog {
	private static Logger logger = LogManager.getLogger();

	/**
	 * Sorted by Dependency.compareTo, which orders by source id first, so each node's edges sit
	 * together.
	 */
	SortedSet<Dependency> edges = Collections.synchronizedSortedSet(new TreeSet<Dependency>());
	Map<Long, Function> nodes = Collections.synchronizedMap(new TreeMap<Long, Function>());
	AtomicLong nextId = new AtomicLong(0);
	final long head;

	public DynamicLog() {
		// As the first allocation, the head always gets id 0.
		head = allocate(new DefaultFunction());
	}

	public long allocate(Function f) {
		long id = nextId.getAndIncrement();
		nodes.put(id, f);
		f.loadedIntoLog(this, id);
		logger.trace("Allocated Node {} for {}", id, f);
		return id;
	}

	public Function get(long node) {
		return nodes.get(node);
	}

	public synchronized void rewrite(Collection<Dependency> addDeps, Collection<Dependency> rmDeps) {
		for(Dependency dep : rmDeps) {
			edges.remove(dep);
		}
		for(Dependency dep : addDeps) {
			edges.add(dep);
		}
	}

	/**
	 * The lowest possible key for a source. No allocated id is below 0, so a target of -1 sorts
	 * before every real edge of that node.
	 */
	protected Dependency firstDepFor(long node) {
		return new Dependency(node, -1, null, null);
	}

	public Collection<Dependency> getDeps(long node) {
		return getDeps(node, null);
	}

	/**
	 * A null slice keeps every edge, and an edge with a null input label is always kept. The
	 * result is a copy, so callers may change edges while looping over it.
	 */
	public Collection<Dependency> getDeps(long node, Slice s) {
		ArrayList<Dependency> deps = new ArrayList<>();

		for(Dependency edge : edges.subSet(firstDepFor(node), firstDepFor(node+1))) {
			if( (s == null)
					|| (edge.getInLabel() == null)
					|| (s.intersects(edge.getInLabel()))){
				deps.add(edge);
			}
		}
		return deps;
	}

	public void append(Function f) {
		long start_time = System.nanoTime();
		append(allocate(f));
		SystemStats.addToStat("append_time", System.nanoTime() - start_time);
		SystemStats.addToStat("append_count", 1);
	}

	/**
	 * Each edge is removed before its source changes and added again afterwards, because the
	 * sorted set places it by source. Example: with head→1, appending node 2 turns that edge into
	 * 2→1 and adds head→2.
	 */
	public synchronized void append(long n) {
		for(Dependency e : getDeps(head)) {
			edges.remove(e);
			e.setSrc(n);
			edges.add(e);
		}
		edges.add(new Dependency(head, n, null, null));
	}

	public Datum eval(Slice ctx) throws AstralException {
		long start_time = System.nanoTime();
		try {
			return eval(ctx, head);
		} finally {
			SystemStats.addToStat("eval_time", System.nanoTime() - start_time);
			SystemStats.addToStat("eval_count", 1);
		}
	}

	/**
	 * Dependencies are evaluated depth-first before this node runs. Head edges carry null labels,
	 * so the target runs with no slice, and the requested slice is then applied through extract.
	 */
	public synchronized Datum eval(Slice ctx, long node) throws AstralException {
		ArrayList<Function.Argument> args = new ArrayList<>();
		for(Dependency d : getDeps(node, ctx)) {
			args.add(new Function.Argument(d.inLabel, d.outLabel, eval(d.outLabel, d.dst)));
		}
		Datum ret =  nodes.get(node).apply(ctx, args);
		if(ctx != null) {
			ret = ctx.extract(ret);
		}
		return ret;
	}



	public TreeSet<Dependency> slice(Slice ctx) {
		return slice(ctx, null);
	}

	public TreeSet<Dependency> slice(Slice ctx, CacheSummary cache) {
		long start_time = System.nanoTime();
		try {
			return slice(ctx, cache, head);
		} finally {
			SystemStats.addToStat("slice_time", System.nanoTime() - start_time);
			SystemStats.addToStat("slice_count", 1);
		}
	}

	public synchronized TreeSet<Dependency> slice(Slice ctx, CacheSummary cache, long node) {
		TreeSet<Dependency> dep = new TreeSet<>();
		slice(ctx, cache, node, dep);
		return dep;
	}

	/**
	 * An edge already collected is not followed again. A cached node's incoming edge is still
	 * recorded, but its own edges are skipped.
	 */
	protected void slice(Slice ctx, CacheSummary cache, long node, TreeSet<Dependency> accum) {
		if(cache == null || ! cache.isCached(get(node))) {
			for(Dependency d : getDeps(node, ctx)) {
				if(!accum.contains(d)){
					accum.add(d);
					slice(d.outLabel, cache, d.dst, accum);
				}
			}
		}
	}

	public class DefaultFunction implements Function {

		@Override
		public void loadedIntoLog(DynamicLog log, long id) {

		}

		@Override
		public Datum apply(Slice ctx, List<Function.Argument> args) throws AstralException {
			if(args.size() != 1) {
				if(args.size() < 1) {
					throw new AstralException("The log is empty");
				} else {
					throw new AstralException("Invalid Rewrites: Head must have exactly 1 dependency");
				}
			}
			return args.get(0).value;
		}

		@Override
		public String toString() {
			return "HEAD NODE";
		}
	}

	public static class Dependency implements Comparable<Dependency> {
		long src;
		long dst;
		final Slice inLabel;
		final Slice outLabel;

		public Dependency(long src, long dst, Slice inLabel, Slice outLabel) {
			this.src = src;
			this.dst = dst;
			this.inLabel = inLabel;
			this.outLabel = outLabel;
		}

		public void setSrc(long src) {
			this.src = src;
		}

		public void setDst(long dst) {
			this.dst = dst;
		}

		public long getSrc() {return src;}
		public long getDst() {return dst;}
		public Slice getInLabel() {return inLabel;}
		public Slice getOutLabel() {return outLabel;}

		/**
		 * Labels compare by their string form, with null as "null". Two label objects that print
		 * the same therefore count as the same edge.
		 */
		@Override
		public int compareTo(Dependency other) {
			int ret = Long.compare(src, other.src);
			if(ret != 0) return ret;
			ret = Long.compare(dst, other.dst);
			if(ret != 0) return ret;
			ret = (""+this.inLabel).compareTo(""+other.inLabel);
			if(ret != 0) return ret;
			ret = (""+this.outLabel).compareTo(""+other.outLabel);
			if(ret != 0) return ret;
			return 0;
		}

		@Override
		public String toString() {
			return "" + src + ";" + dst + ";" + (inLabel == null ? "" : inLabel) + ";" + (outLabel == null ? "" : outLabel);
		}

	}
}
