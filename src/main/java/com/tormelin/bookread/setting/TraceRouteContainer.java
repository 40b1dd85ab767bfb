/*
 * Holds one traceroute hop's IP, packet loss and delay, with a comparator that orders null entries
 * last.
 */
package com.tormelin.bookread.setting;

import java.util.Comparator;

public class TraceRouteContainer {
	public String ip;
	public float loss;
	public float delay;

	public TraceRouteContainer(String ip, float loss, float delay) {
		super();
		this.ip = ip;
		this.loss = loss;
		this.delay = delay;
	}

	@Override
	public String toString() {
		return ip + " Loss:" + loss + " Delay:" + delay;
	}

	protected static class TraceRouteContainerComparator implements
			Comparator<TraceRouteContainer> {

		@Override
		public int compare(TraceRouteContainer c1, TraceRouteContainer c2) {
			if (c1 == null)
				return 1;

			if (c2 == null)
				return -1;

			return 0;
		}

	}
}
