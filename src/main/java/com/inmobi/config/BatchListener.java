/*
 * When a metrics batch arrives, hands its items to CommandRunner.fireSchedulerChange first, then
 * calls Scheduler.schedule.
 */
package com.inmobi.config;

import com.inmobi.commons.metrics.batch.Item;
import com.inmobi.commons.metrics.batch.Listener;
import com.inmobi.commons.metrics.batch.Scheduler;
import java.util.List;

final class BatchListener implements Listener {
    BatchListener() {
    }

    @Override
    public void onBatch(List<Item> list) {
        CommandRunner.fireSchedulerChange(list);
        Scheduler.schedule();
    }
}
