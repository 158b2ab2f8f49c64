package com.dordatro.worker;

public final class Manifest {
	public Manifest() {
	}

	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.dordatro.worker.permission.JPUSH_MESSAGE";

		public permission() {
		}
	}
}
