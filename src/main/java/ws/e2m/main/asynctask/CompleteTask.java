package ws.e2m.main.asynctask;

/**
 * Callback of a task that hands back its result.
 */
public interface CompleteTask {

	void completeTask(Object result);
}
