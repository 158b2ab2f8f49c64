package com.dordatro.worker;

public final class R {
	public static final class anim {
		public static final int close_activity = 0x7f040000;
		public static final int close_popupwindow = 0x7f040001;
		public static final int open_activity = 0x7f040002;
		public static final int open_popupwindow = 0x7f040003;
	}

	public static final class attr {
		public static final int hasStickyHeaders = 0x7f010000;
		public static final int isDrawingListUnderStickyHeader = 0x7f010001;
	}

	public static final class color {
		public static final int title_bar_background = 0x7f080000;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f060000;
		public static final int activity_vertical_margin = 0x7f060001;
	}

	public static final class drawable {
		public static final int android_back = 0x7f020000;
		public static final int arrow = 0x7f020001;
		public static final int back_button_selector = 0x7f020002;
		public static final int bottom_arrow = 0x7f020003;
		public static final int but_shape = 0x7f020004;
		public static final int but_shape_clicked_left = 0x7f020005;
		public static final int but_shape_clicked_right = 0x7f020006;
		public static final int but_shape_gray = 0x7f020007;
		public static final int but_shape_normal_left = 0x7f020008;
		public static final int but_shape_normal_right = 0x7f020009;
		public static final int clear_but = 0x7f02000a;
		public static final int dordatro = 0x7f02000b;
		public static final int et_bg = 0x7f02000c;
		public static final int gary_button_shape = 0x7f02000d;
		public static final int head = 0x7f02000e;
		public static final int hollow_star = 0x7f02000f;
		public static final int ic_launcher = 0x7f020010;
		public static final int jiantou = 0x7f020011;
		public static final int launch_bg = 0x7f020012;
		public static final int left_arrow = 0x7f020013;
		public static final int login_checkbox_normal = 0x7f020014;
		public static final int login_checkbox_selected = 0x7f020015;
		public static final int login_checkbox_selector = 0x7f020016;
		public static final int pogesstion_fail = 0x7f020017;
		public static final int pogesstion_successful = 0x7f020018;
		public static final int solid_star = 0x7f020019;
		public static final int toast_shape = 0x7f02001a;
		public static final int top_arrow = 0x7f02001b;
		public static final int waiting_order = 0x7f02001c;
		public static final int warn_view_shape = 0x7f02001d;
		public static final int yellow_button_shape = 0x7f02001e;
	}

	public static final class id {
		public static final int action_settings = 0x7f0b0000;
	}

	public static final class layout {
		public static final int test = 0x7f030000;
	}

	public static final class menu {
		public static final int main = 0x7f0a0000;
	}

	public static final class raw {
		public static final int message = 0x7f050000;
	}

	public static final class string {
		public static final int action_settings = 0x7f090000;
		public static final int app_name = 0x7f090001;
	}

	public static final class style {
		public static final int ActivityTheme = 0x7f070001;
		public static final int AnimationFade = 0x7f070002;
		public static final int AppBaseTheme = 0x7f070000;
		public static final int AppTheme = 0x7f070003;
	}

	public static final class styleable {
		public static final int[] StickyListHeadersListView = {
				0x0101007f, 0x010100d5, 0x010100d6, 0x010100d7, 0x010100d8,
				0x010100d9, 0x010100de, 0x010100e0, 0x010100eb, 0x010100fb,
				0x010100fc, 0x010100fe, 0x01010100, 0x01010101, 0x01010129,
				0x0101012a, 0x0101012b, 0x01010226, 0x010102c1, 0x01010335,
				0x010103a5, 0x7f010000, 0x7f010001 };
		public static final int StickyListHeadersListView_android_cacheColorHint = 13;
		public static final int StickyListHeadersListView_android_choiceMode = 16;
		public static final int StickyListHeadersListView_android_clipToPadding = 8;
		public static final int StickyListHeadersListView_android_divider = 14;
		public static final int StickyListHeadersListView_android_dividerHeight = 15;
		public static final int StickyListHeadersListView_android_drawSelectorOnTop = 10;
		public static final int StickyListHeadersListView_android_fadingEdgeLength = 7;
		public static final int StickyListHeadersListView_android_fastScrollAlwaysVisible = 19;
		public static final int StickyListHeadersListView_android_fastScrollEnabled = 17;
		public static final int StickyListHeadersListView_android_listSelector = 9;
		public static final int StickyListHeadersListView_android_overScrollMode = 18;
		public static final int StickyListHeadersListView_android_padding = 1;
		public static final int StickyListHeadersListView_android_paddingBottom = 5;
		public static final int StickyListHeadersListView_android_paddingLeft = 2;
		public static final int StickyListHeadersListView_android_paddingRight = 4;
		public static final int StickyListHeadersListView_android_paddingTop = 3;
		public static final int StickyListHeadersListView_android_requiresFadingEdge = 20;
		public static final int StickyListHeadersListView_android_scrollbarStyle = 0;
		public static final int StickyListHeadersListView_android_scrollbars = 6;
		public static final int StickyListHeadersListView_android_scrollingCache = 11;
		public static final int StickyListHeadersListView_android_transcriptMode = 12;
		public static final int StickyListHeadersListView_hasStickyHeaders = 21;
		public static final int StickyListHeadersListView_isDrawingListUnderStickyHeader = 22;
	}

}
