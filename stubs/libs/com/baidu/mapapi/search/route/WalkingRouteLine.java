/*
 * Stand-in of the Baidu map SDK's com.baidu.mapapi.search.route.WalkingRouteLine: one walking route,
 * its length in metres, its time in seconds and its steps.
 */
package com.baidu.mapapi.search.route;

import java.util.ArrayList;
import java.util.List;

public class WalkingRouteLine {
	private final int distance;
	private final int duration;
	private final List<WalkingStep> steps = new ArrayList<WalkingStep>();

	WalkingRouteLine(int distance, int duration, String instructions) {
		this.distance = distance;
		this.duration = duration;
		steps.add(new WalkingStep(instructions));
	}

	public int getDistance() {
		return distance;
	}

	public int getDuration() {
		return duration;
	}

	public List<WalkingStep> getAllStep() {
		return steps;
	}

	/** One step of the route and what to do there. */
	public static class WalkingStep {
		private final String instructions;

		WalkingStep(String instructions) {
			this.instructions = instructions;
		}

		public String getInstructions() {
			return instructions;
		}
	}
}
