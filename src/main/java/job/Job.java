package job;

/**
 * Defines a job that can be started, cancelled, stopped and cleared.
 */
public interface Job {

	/**
	 * Start the Job.
	 */
	public void start();
	
	/**
	 * Cancel the Job.
	 */
	public boolean cancel();
	
	/**
	 * Clear the Job.
	 */
	public void clear();
	
	/**
	 * Stop the Job.
	 */
	public void stop();
	
	/**
	 * Check if the Job is complete.
	 * @return True if the job is complete.
	 */
	public boolean isComplete();
	
	/**
	 * Check if the Job is running.
	 * @return True if the job is running.
	 */
	public boolean isRunning();
}
