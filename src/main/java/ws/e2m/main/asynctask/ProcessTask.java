package ws.e2m.main.asynctask;

/**
 * Callback of a task that only reports that it has finished.
 */
public interface ProcessTask {

	void completeTask();
}
