// Stand-in for InMobi Commons 3.7.1 com.inmobi.commons.metrics.batch.Listener (told when a metrics batch is ready).
package com.inmobi.commons.metrics.batch;

import java.util.List;

public interface Listener {
	void onBatch(List<Item> list);
}
