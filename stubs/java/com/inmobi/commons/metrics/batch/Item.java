// Stand-in for InMobi Commons 3.7.1 com.inmobi.commons.metrics.batch.Item (one metrics record of a batch).
package com.inmobi.commons.metrics.batch;

public class Item {
}
