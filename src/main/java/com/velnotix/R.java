package com.velnotix;

public final class R {
	public static final class style {
		public static final int AppBaseTheme = 0x7f0b0005;
		public static final int AppTheme = 0x7f0b0006;
	}
	public static final class xml {
		public static final int changelog = 0x7f050000;
	}
	public static final class string {
		public static final int changelog_close = 0x7f0c0001;
		public static final int title_changelog = 0x7f0c0000;
	}
}
