// Stand-in for InMobi Commons 3.7.1 com.inmobi.commons.tasks.Action (a task run by the SDK).
package com.inmobi.commons.tasks;

public interface Action {
	void execute() throws Exception;

	void cancel();
}
