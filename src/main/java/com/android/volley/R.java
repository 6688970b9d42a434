package com.android.volley;

public final class R {

	private R() {}
	
	public static final class color {
		public static final int photo_crop_dim_color = 0x7f05007f;
		public static final int photo_crop_highlight_color = 0x7f050080;
		public static final int solid_black = 0x7f05008f;

		private color() {}
	}

	public static final class dimen {
		public static final int photo_crop_stroke_width = 0x7f0600d2;
		public static final int photo_crop_width = 0x7f0600d3;
		public static final int photo_preview_size = 0x7f0600d4;

		private dimen() {}
	}

	public static final class string {
		public static final int auth_failed = 0x7f0f002b;
		public static final int generic_error = 0x7f0f0047;
		public static final int generic_server_down = 0x7f0f0048;
		public static final int generic_server_timeout = 0x7f0f0049;
		public static final int no_internet = 0x7f0f0050;
		public static final int no_network_connection = 0x7f0f0051;
		public static final int parsing_failed = 0x7f0f0052;

		private string() {}
	}
}
