// Stand-in for InMobi Commons 3.7.1's command runner, missing from com.inmobi.config; runs nothing.
package com.inmobi.config;

import com.inmobi.commons.metrics.batch.Item;
import java.util.List;

public class CommandRunner {
	public static void execMultiple(String commands) {
	}

	public static void fireSchedulerChange(List<Item> items) {
	}
}
