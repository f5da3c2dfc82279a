package com.white.countdownbutton;

public final class R {
	public static final class attr {
		public static final int countDown = 0x7f01003f;
		public static final int countDownFormat = 0x7f01003e;
		public static final int countDownInterval = 0x7f010040;
		public static final int enableCountDown = 0x7f010041;
	}

	public static final class string {
		public static final int app_name = 0x7f09003b;
	}

	public static final class styleable {
		public static final int[] CountDownButton = { 0x7f01003e, 0x7f01003f, 0x7f010040, 0x7f010041 };
		public static final int CountDownButton_countDown = 1;
		public static final int CountDownButton_countDownFormat = 0;
		public static final int CountDownButton_countDownInterval = 2;
		public static final int CountDownButton_enableCountDown = 3;
	}
}
