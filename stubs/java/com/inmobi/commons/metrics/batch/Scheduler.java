// Stand-in for InMobi Commons 3.7.1 com.inmobi.commons.metrics.batch.Scheduler; no metrics are ever sent.
package com.inmobi.commons.metrics.batch;

public class Scheduler {
	public static void schedule() {
	}
}
