package com.tortatix.template.app;

public final class R {
	private R() {
	}

	public static final class string {
		private string() {
		}

		public static final int perm_cancel = 0x7f0e00ba;
		public static final int perm_confirm = 0x7f0e00bb;
		public static final int perm_retry = 0x7f0e00bc;
		public static final int perm_setting = 0x7f0e00bd;
		public static final int perm_warn = 0x7f0e00be;
	}

	public static final class layout {
		private layout() {
		}

		public static final int activity_permission_support = 0x7f0b002a;
	}
}
