package net.brarara.util;

/**
 * this class provides some simple profiling methods
 */
public class SimpleProfiler {

	// members
	private long   millisAtStart = 0;
	private String profilerName;

	
	/**
	 * standard constructor
	 */
	public SimpleProfiler () {
		// Construction starts the timer and prints a start line.
		this("Default Profiler");
	}
	
	/**
	 * constructor with name
	 * 
	 * @param profilerName
	 */
	public SimpleProfiler (final String profilerName) {
		this.profilerName   = new String(profilerName);
		this.millisAtStart  = System.currentTimeMillis();
		System.out.println(this.profilerName + " started.");
	}

	/**
	 * dumps current time to system out
	 */
	public void dump() {
		// Elapsed milliseconds since construction or the last reset.
		System.out.println(this.profilerName + " running since " + (System.currentTimeMillis() - millisAtStart)  + " millis.");
	}

	
	/**
	 * reset timer
	 * 
	 */
	public void reset() {
		millisAtStart  = System.currentTimeMillis();
		System.out.println(this.profilerName + " reseted.");
	}

	/**
	 * standard toString method
	 * 
	 */
	public String toString() {
		return this.profilerName + " " + this.millisAtStart;
	}

}
